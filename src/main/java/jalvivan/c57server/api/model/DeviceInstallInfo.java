/*
 * Bean holding a device id, three campaign strings and a report reason, built empty or through the
 * five-argument constructor. It has no Jackson annotations, so its JSON keys come straight from
 * the getter and setter names.
 */
package jalvivan.c57server.api.model;

/**
 * A POJO representing the install log details of a device. 
 * The class is used for Jackson json <--> POJO conversion. 
 *
 */
public class DeviceInstallInfo {
    private String deviceId;
    private String campaignName;
    private String campaignSource;
    private String campaignMedium;
    private InstallLogReportReason reason;

    /**
     * Jackson needs this no-argument constructor, since declaring the five-argument one stops Java
     * from generating it.
     */
    public DeviceInstallInfo() {}
    
    
    /**
     * Parameter order is id, name, source, medium, reason; the body assigns medium before name,
     * which is harmless because each field takes its own argument.
     */
    public DeviceInstallInfo(String deviceId, String campaignName,
			String campaignSource, String campaignMedium,
			InstallLogReportReason reason) {
		super();
		this.deviceId = deviceId;
		this.campaignMedium = campaignMedium;
		this.campaignName = campaignName;
		this.campaignSource = campaignSource;
		this.reason = reason;
	}


	public String getDeviceId() {
		return deviceId;
	}


	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


	public String getCampaignName() {
		return campaignName;
	}


	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}


	public String getCampaignSource() {
		return campaignSource;
	}


	public void setCampaignSource(String campaignSource) {
		this.campaignSource = campaignSource;
	}


	public String getCampaignMedium() {
		return campaignMedium;
	}


	public void setCampaignMedium(String campaignMedium) {
		this.campaignMedium = campaignMedium;
	}


	public InstallLogReportReason getReason() {
		return reason;
	}


	public void setReason(InstallLogReportReason reason) {
		this.reason = reason;
	}


	/**
	 * Prints all five fields, with null for unset ones.
	 */
	@Override
	public String toString() {
		return "DeviceInstallInfo [deviceId=" + deviceId + ", campaignName="
				+ campaignName + ", campaignSource=" + campaignSource
				+ ", campaignMedium=" + campaignMedium + ", reason=" + reason
				+ "]";
	}

	
}
