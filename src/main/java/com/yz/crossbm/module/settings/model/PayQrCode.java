/*
 * Holds one payment QR code record: its ids, owning shop, supplier and cashier, the two image
 * URLs, and the timestamps as strings. Every field is read through a getter, and selected is the
 * only field that can be changed.
 */
package com.yz.crossbm.module.settings.model;

public class PayQrCode {

	String id;
	String supplierId;
	String shopId;
	String cashierId;
	String cashierName;
	String qrcodeId;
	String qrcodeName;
	String qrcodeType;
	String payQrCodeUrl; //原始收款码
	String composeQrCodeUrl; //合成后的收款码
	String createTime;
	String updateTime;

	/**
	 * Selection state for a list of codes; it starts false and is changed only through
	 * setSelected.
	 */
	boolean selected = false;

	public String getCashierId() {
		return cashierId;
	}

	public String getCashierName() {
		return cashierName;
	}

	public String getComposeQrCodeUrl() {
		return composeQrCodeUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public String getPayQrcodeUrl() {
		return payQrCodeUrl;
	}

	public String getQrcodeId() {
		return qrcodeId;
	}

	public String getQrcodeName() {
		return qrcodeName;
	}

	public String getQrcodeType() {
		return qrcodeType;
	}

	public String getShopId() {
		return shopId;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
