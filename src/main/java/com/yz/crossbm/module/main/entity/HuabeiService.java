/*
 * Serializable wrapper around one list of HUABEIAMORTIZEBean entries in the field HUABEI_AMORTIZE,
 * with a getter and setter that store and return that list.
 */
package com.yz.crossbm.module.main.entity;

import java.io.Serializable;
import java.util.List;

public class HuabeiService implements Serializable {
    private List<HUABEIAMORTIZEBean> HUABEI_AMORTIZE;

    public List<HUABEIAMORTIZEBean> getHUABEI_AMORTIZE() {
        return HUABEI_AMORTIZE;
    }

    public void setHUABEI_AMORTIZE(List<HUABEIAMORTIZEBean> HUABEI_AMORTIZE) {
        this.HUABEI_AMORTIZE = HUABEI_AMORTIZE;
    }
}
