/*
 * Read-only holder of the message centre's count reply: a total plus one count entry per message
 * type.
 */
package com.yz.crossbm.webview.entity;

import java.util.List;

/**
 * The message centre's counts (app/AppMsg/getCountForNewsCenter.do): the total and each type's.
 */
public class MsgCountBean {
    private int totalCount;
    /**
     * Stays null until something fills it, since nothing here creates the list.
     */
    private List<AppMsgVoListBean> appMsgVoList;

    public int getTotalCount() {
        return totalCount;
    }

    public List<AppMsgVoListBean> getAppMsgVoList() {
        return appMsgVoList;
    }

    public static class AppMsgVoListBean {
        private int type;
        private int count;

        public int getType() {
            return type;
        }

        public int getCount() {
            return count;
        }
    }
}
