/*
 * Serializable record linking an operator, shop, device, QR code and supplier, with a status and
 * two times. The fields have no setters, so only code in this package or reflection can fill them.
 */
package com.yz.crossbm.module.settings.model;

import java.io.Serializable;

public class LimitCondition implements Serializable{

	String opId;            //人员ID
	String shopId;
	String deviceId;
	String qrCode;
	String mapId;
	String supplierId;
	String status;
	Long createTime;         //时间戳
	String updateTime;

	/**
	 * createTime is a boxed Long and may be null; unboxing it into a long then throws.
	 */
	public Long getCreateTime() {
		return createTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getMapId() {
		return mapId;
	}

	public String getOpId() {
		return opId;
	}

	public String getQrCode() {
		return qrCode;
	}

	public String getShopId() {
		return shopId;
	}

	public String getStatus() {
		return status;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
