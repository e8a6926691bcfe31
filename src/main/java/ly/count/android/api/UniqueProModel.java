/*
 * Holds the device id and channel read from or written to the shared properties file; either may
 * be null when its key is absent.
 */
package ly.count.android.api;

/**
 * 唯一配置文件的内容：服务器分配的设备号和渠道
 */
public class UniqueProModel {
	private String device_id;
	private String pt_channel;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getPt_channel() {
		return pt_channel;
	}

	public void setPt_channel(String pt_channel) {
		this.pt_channel = pt_channel;
	}
}
