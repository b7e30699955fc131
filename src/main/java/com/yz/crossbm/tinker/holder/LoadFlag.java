package com.yz.crossbm.tinker.holder;

public class LoadFlag {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

}
