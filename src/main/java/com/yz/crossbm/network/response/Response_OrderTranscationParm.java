/*
 * Models the order-filter choices: pay-code entries with an id, a name and a select flag, and
 * device serial numbers as plain strings. Code entries can also be built by the client through
 * their constructor, and their flag changed in place.
 */
package com.yz.crossbm.network.response;

import java.util.List;

/**
 * The pay codes and device serial numbers an order can be filtered by.
 */
public class Response_OrderTranscationParm {
    private List<QrcodeBindModelsBean> qrcodeBindModels;
    /**
     * Plain strings with no id or name, unlike the pay-code entries.
     */
    private List<String> posSn;

    public List<QrcodeBindModelsBean> getQrcodeBindModels() {
        return qrcodeBindModels;
    }

    public List<String> getPosSn() {
        return posSn;
    }

    public static class QrcodeBindModelsBean {
        private String qrcodeId;
        private String qrcodeName;
        /**
         * The only mutable field; setSelect lets a filter screen tick or clear an entry without
         * rebuilding it.
         */
        private boolean select;

        /**
         * Lets the client build entries itself rather than only receiving them in a reply.
         */
        public QrcodeBindModelsBean(String qrcodeId, String qrcodeName, boolean select) {
            this.qrcodeId = qrcodeId;
            this.qrcodeName = qrcodeName;
            this.select = select;
        }

        public String getQrcodeId() {
            return qrcodeId;
        }

        public String getQrcodeName() {
            return qrcodeName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
