/*
 * Extends UserLocationLog with a report timestamp; latitude, longitude and metadata are passed to
 * the parent constructor.
 */
package jalvivan.c57server.api.model;

public class UserLocationReportInfo extends UserLocationLog {
    
    private Long reportTimestamp;

    /**
     * Leaves every field null, giving bean mappers a no-argument way to create an instance before
     * calling the setters.
     */
    public UserLocationReportInfo() {
    }

    public UserLocationReportInfo(Double latitude, Double longitude, String metadata, Long reportTimestamp) {
        super (latitude, longitude, metadata);
        this.reportTimestamp = reportTimestamp;
    }

    public Long getReportTimestamp() {
        return reportTimestamp;
    }

    public void setReportTimestamp(Long reportTimestamp) {
        this.reportTimestamp = reportTimestamp;
    }

    public String toString() {
        // Prints reportTimestamp first, then the inherited latitude, longitude and metadata fields
        // read directly.
        return "UserLocationReportInfo [reportTimestamp=" + reportTimestamp
                + ", latitude=" + latitude + ", longitude=" + longitude + ", metadata=" + metadata + "]";
    }

}
