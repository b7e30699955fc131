/* Stand-in for Tinker (no version of tinker-android-lib resolves from a registry). It applies no patch. */
package com.tencent.tinker.lib.service;

import java.io.Serializable;

/** The outcome of one patch attempt. */
public class PatchResult implements Serializable {
    public boolean isSuccess;
    public String rawPatchFilePath;
    public long costTime;

    @Override
    public String toString() {
        return "PatchResult{isSuccess=" + isSuccess + ", rawPatchFilePath=" + rawPatchFilePath + ", costTime=" + costTime + "}";
    }
}
