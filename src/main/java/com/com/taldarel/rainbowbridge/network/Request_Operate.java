package com.com.taldarel.rainbowbridge.network;

/**
 * The result of one heartbeat command (heartbeat/strategy/callback.do). Gson sends each field
 * under its own name and leaves null fields out.
 */
public class Request_Operate {
    private String id;
    private Integer status;
    private String reason;
    private String filePath;
    private String batchId;
    private int type;

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
