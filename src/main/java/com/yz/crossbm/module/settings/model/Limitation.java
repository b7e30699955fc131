/*
 * Serializable pair of a device ID and a QR code value, readable only through getters.
 */
package com.yz.crossbm.module.settings.model;

import java.io.Serializable;

public class Limitation implements Serializable{

	String deviceId;
	String qrCode;

	public String getDeviceId() {
		return deviceId;
	}

	public String getQrCode() {
		return qrCode;
	}
}
