package com.yz.crossbm.tinker.app;

public class BaseBuildInfo {

    public static  String patchNotice = "I won't change with tinker patch!";

    public static  String baseVersion = "1.0.0";

}
