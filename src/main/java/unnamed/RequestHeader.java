/*
 * Carries the app id and SDK version nested as an envelope header.
 */
package unnamed;

public class RequestHeader {
	private String appId;
	private String sdkVersion;


	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
}
