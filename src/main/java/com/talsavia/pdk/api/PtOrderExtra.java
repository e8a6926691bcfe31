package com.talsavia.pdk.api;

/**
 * One way to pay an order (an entry of the order's extra): its kind, pay url and pay info.
 */
class PtOrderExtra {
	private String kind;
	private String payUrl;
	private String payInfo;

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
}
