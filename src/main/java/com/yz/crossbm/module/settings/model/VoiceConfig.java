/*
 * Groups string codes in three nested classes: device types, voice types and the on/off state of a
 * voice switch. Each value is spelled the same as its constant name, except OPENNING, whose value
 * is "OPEN".
 */
package com.yz.crossbm.module.settings.model;

/**
 * The nested classes are not static, but their fields are compile-time constants, which Java
 * allows there. Callers read them as VoiceConfig.DeviceType.POS without any instance and can use
 * them as switch labels.
 */
public class VoiceConfig {

	/**
	 * 设备类型
	 */
	public class DeviceType{
		/**
		 * 智能收银
		 */
		public final static String POS = "POS";
		/**
		 * 金员宝盒子
		 */
		public final static String SMART_BOX = "SMART_BOX";
		public final static String MKL = "MKL";
		/**
		 * 快小盒
		 */
		public final static String FAST_BOX = "FAST_BOX";
	}
	/**
	 * 语音类型
	 */
	public class VoiceType{
		/**
		 *智能收银语音
		 */
		public final static String POS_COLLECTION_VOICE = "POS_COLLECTION_VOICE";
		/**
		 *盒子语音
		 */
		public final static String BOX_COLLECTION_VOICE = "BOX_COLLECTION_VOICE";
		public final static String MKL_COLLECTION_VOICE = "MKL_COLLECTION_VOICE";
		public final static String APP_COLLECTION_VOICE = "APP_COLLECTION_VOICE";
		public final static String PC_COLLECTION_VOICE = "PC_COLLECTION_VOICE";
		public final static String SMART_BOX_COLLECTION_VOICE = "SMART_BOX_COLLECTION_VOICE";
		public final static String QRCODE_VOICE = "QRCODE_VOICE";
	}

	/**
	 * 语音的开关设置
	 */
	public class SwitchSetStatus{
		/**
		 * 开启
		 */
		public static final String OPENNING = "OPEN";
		/**
		 * 关闭
		 */
		public static final String CLOSED = "CLOSED";
	}
}
