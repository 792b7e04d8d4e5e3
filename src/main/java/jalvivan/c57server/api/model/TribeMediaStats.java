/*
 * Holds media transfer statistics for a tribe in three groups (picture, audio and ecm) plus a
 * statsDuration value. Each group splits bytes by relay or direct path and by Rx or Tx. Picture
 * and audio also carry timing and packet-loss figures. The getters and setters copy values
 * unchanged and compute no totals or averages, and every field is boxed, so an unreported measure
 * stays null. Unlike the annotated model classes, it has no ignoreUnknown setting, so a Jackson
 * mapper left at its defaults rejects JSON holding properties this class lacks.
 */
package jalvivan.c57server.api.model;

public class TribeMediaStats {
        
    /**
     * Byte counters are Integer, so each one holds at most 2,147,483,647.
     */
    private Integer pictureRelayRxBytes;
    private Integer pictureRelayTxBytes;  
    private Integer pictureDirectRxBytes;
    private Integer pictureDirectTxBytes;  
    /**
     * The picture group alone carries a pipe size and send times; their units are not set by
     * anything in this class.
     */
    private Integer pictureAvgPipeSize;
    private Integer avgTimeToSendPicture;
    private Integer maxTimeToSendPicture;
    /**
     * A Float, unlike the counters, so fractional values are kept; nothing in this class bounds or
     * normalises it.
     */
    private Float avgPicturePktLoss;
    
    /**
     * Audio has the same four relay and direct counters as pictures, but reports latency and
     * packet loss instead of pipe size and send times.
     */
    private Integer audioRelayRxBytes;
    private Integer audioRelayTxBytes;  
    private Integer audioDirectRxBytes;
    private Integer audioDirectTxBytes;
    private Integer avgAudioLatency;
    private Float avgAudioPktLoss;
    
    /**
     * The ecm group has only the four byte counters, with no timing or loss figures.
     */
    private Integer ecmRelayRxBytes;
    private Integer ecmRelayTxBytes;  
    private Integer ecmDirectRxBytes;
    private Integer ecmDirectTxBytes;
    
    /**
     * Nothing here ties statsDuration to the counters, so any rate must be worked out by the
     * caller; for example, 10000 audioRelayRxBytes over a statsDuration of 10 gives 1000 per unit.
     */
    private Integer statsDuration;
    
    

    public Integer getPictureRelayRxBytes() {
        return pictureRelayRxBytes;
    }

    public void setPictureRelayRxBytes(Integer pictureRelayRxBytes) {
        this.pictureRelayRxBytes = pictureRelayRxBytes;
    }

    public Integer getPictureRelayTxBytes() {
        return pictureRelayTxBytes;
    }

    public void setPictureRelayTxBytes(Integer pictureRelayTxBytes) {
        this.pictureRelayTxBytes = pictureRelayTxBytes;
    }

    public Integer getPictureDirectRxBytes() {
        return pictureDirectRxBytes;
    }

    public void setPictureDirectRxBytes(Integer pictureDirectRxBytes) {
        this.pictureDirectRxBytes = pictureDirectRxBytes;
    }

    public Integer getPictureDirectTxBytes() {
        return pictureDirectTxBytes;
    }

    public void setPictureDirectTxBytes(Integer pictureDirectTxBytes) {
        this.pictureDirectTxBytes = pictureDirectTxBytes;
    }

    public Integer getPictureAvgPipeSize() {
        return pictureAvgPipeSize;
    }

    public void setPictureAvgPipeSize(Integer pictureAvgPipeSize) {
        this.pictureAvgPipeSize = pictureAvgPipeSize;
    }

    public Integer getAvgTimeToSendPicture() {
        return avgTimeToSendPicture;
    }

    public void setAvgTimeToSendPicture(Integer avgTimeToSendPicture) {
        this.avgTimeToSendPicture = avgTimeToSendPicture;
    }

    public Integer getMaxTimeToSendPicture() {
        return maxTimeToSendPicture;
    }

    public void setMaxTimeToSendPicture(Integer maxTimeToSendPicture) {
        this.maxTimeToSendPicture = maxTimeToSendPicture;
    }

    public Float getAvgPicturePktLoss() {
        return avgPicturePktLoss;
    }

    public void setAvgPicturePktLoss(Float avgPicturePktLoss) {
        this.avgPicturePktLoss = avgPicturePktLoss;
    }

    public Integer getAudioRelayRxBytes() {
        return audioRelayRxBytes;
    }

    public void setAudioRelayRxBytes(Integer audioRelayRxBytes) {
        this.audioRelayRxBytes = audioRelayRxBytes;
    }

    public Integer getAudioRelayTxBytes() {
        return audioRelayTxBytes;
    }

    public void setAudioRelayTxBytes(Integer audioRelayTxBytes) {
        this.audioRelayTxBytes = audioRelayTxBytes;
    }

    public Integer getAudioDirectRxBytes() {
        return audioDirectRxBytes;
    }

    public void setAudioDirectRxBytes(Integer audioDirectRxBytes) {
        this.audioDirectRxBytes = audioDirectRxBytes;
    }

    public Integer getAudioDirectTxBytes() {
        return audioDirectTxBytes;
    }

    public void setAudioDirectTxBytes(Integer audioDirectTxBytes) {
        this.audioDirectTxBytes = audioDirectTxBytes;
    }

    public Integer getAvgAudioLatency() {
        return avgAudioLatency;
    }

    public void setAvgAudioLatency(Integer avgAudioLatency) {
        this.avgAudioLatency = avgAudioLatency;
    }

    public Float getAvgAudioPktLoss() {
        return avgAudioPktLoss;
    }

    public void setAvgAudioPktLoss(Float avgAudioPktLoss) {
        this.avgAudioPktLoss = avgAudioPktLoss;
    }

    public Integer getEcmRelayRxBytes() {
        return ecmRelayRxBytes;
    }

    public void setEcmRelayRxBytes(Integer ecmRelayRxBytes) {
        this.ecmRelayRxBytes = ecmRelayRxBytes;
    }

    public Integer getEcmRelayTxBytes() {
        return ecmRelayTxBytes;
    }

    public void setEcmRelayTxBytes(Integer ecmRelayTxBytes) {
        this.ecmRelayTxBytes = ecmRelayTxBytes;
    }

    public Integer getEcmDirectRxBytes() {
        return ecmDirectRxBytes;
    }

    public void setEcmDirectRxBytes(Integer ecmDirectRxBytes) {
        this.ecmDirectRxBytes = ecmDirectRxBytes;
    }

    public Integer getEcmDirectTxBytes() {
        return ecmDirectTxBytes;
    }

    public void setEcmDirectTxBytes(Integer ecmDirectTxBytes) {
        this.ecmDirectTxBytes = ecmDirectTxBytes;
    }

    
    public Integer getStatsDuration() {
        return statsDuration;
    }

    public void setStatsDuration(Integer statsDuration) {
        this.statsDuration = statsDuration;
    }

    public String toString(){
        return "TribeMediaStats [pictureRelayRxBytes=" + pictureRelayRxBytes
                + ", pictureRelayTxBytes=" + pictureRelayTxBytes
                + ", pictureDirectRxBytes=" + pictureDirectRxBytes
                + ", pictureDirectTxBytes=" + pictureDirectTxBytes
                + ", pictureAvgPipeSize=" + pictureAvgPipeSize
                + ", avgTimeToSendPicture=" + avgTimeToSendPicture
                + ", maxTimeToSendPicture=" + maxTimeToSendPicture
                + ", avgPicturePktLoss=" + avgPicturePktLoss
                + ", audioRelayRxBytes=" + audioRelayRxBytes
                + ", audioRelayTxBytes=" + audioRelayTxBytes
                + ", audioDirectRxBytes=" + audioDirectRxBytes
                + ", audioDirectTxBytes=" + audioDirectTxBytes
                + ", avgAudioLatency=" + avgAudioLatency + ", avgAudioPktLoss="
                + avgAudioPktLoss + ", ecmRelayRxBytes=" + ecmRelayRxBytes
                + ", ecmRelayTxBytes=" + ecmRelayTxBytes + ", ecmDirectRxBytes="
                + ecmDirectRxBytes + ", ecmDirectTxBytes=" + ecmDirectTxBytes
                + ", statsDuration=" + statsDuration + "]";
    }
}
