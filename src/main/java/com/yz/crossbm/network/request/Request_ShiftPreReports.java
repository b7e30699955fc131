/*
 * Carries a single change-shift id, kept private and exposed only through a setter.
 */
package com.yz.crossbm.network.request;

public class Request_ShiftPreReports {
    private String changeShiftId;

    public void setChangeShiftId(String changeShiftId) {
        this.changeShiftId = changeShiftId;
    }
}
