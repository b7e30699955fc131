package com.yz.crossbm.photo.permission;

import com.yz.crossbm.photo.model.InvokeParam;

/** Asked before each TakePhoto call whether its permissions are there. */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
