package com.yz.crossbm.tinker.app;

public class TinkerVersionInfo {

    public static  String tinkerVersion = "3.1.0";
    public static  int tinkerVersionCode = 310;
    public static  String baseApkMarker = "I am the base apk";

    public static  boolean baseApkFlag = false;

    public static  String appVersion = "1.0.0";

    public static  String patchScope = "all";

}
