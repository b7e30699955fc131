/*
 * Holds two string lists, accessList and functionList, exposed read-only and null until assigned.
 */
package com.yz.crossbm.network.response;

import java.util.List;

public class Response_access {
    private List<String> accessList;
    private List<String> functionList;

    public List<String> getAccessList() {
        return accessList;
    }

    public List<String> getFunctionList() {
        return functionList;
    }
}
