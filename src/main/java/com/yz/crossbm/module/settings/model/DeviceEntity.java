/*
 * One shop's devices as a data object; each DeviceList entry carries order, logistics and device
 * fields plus a selected flag used by the selection list.
 */
package com.yz.crossbm.module.settings.model;

import java.util.List;

public class DeviceEntity {

	public String shopId;
	public String shopName;
	public List<DeviceList> deviceList;

	public static class DeviceList {

		/**
		 * A non-empty value makes SelectDeviceAdapter draw this entry as a shop header instead of
		 * a device row.
		 */
		public String ShopNameLin;
		public String supplierId;
		public String shopId;
		public String orderId;
		public String orderDetailId;
		public int machineToolType;
		public String logisticsCode;
		public String logisticsName;
		public String machineToolSn;
		public String shopName;
		public String packageType;
		public int status;

		public boolean selected = false;

	}

}
