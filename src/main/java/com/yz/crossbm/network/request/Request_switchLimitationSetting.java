/*
 * Carries a switch type string and a list of code strings, each set through its own setter.
 * setCodeList keeps the caller's list by reference, so edits made after the call show through, and
 * null is stored unchanged.
 */
package com.yz.crossbm.network.request;

import java.util.List;

public class Request_switchLimitationSetting {
    String switchType;
    List<String> codeList;

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }
}
