/* Stand-in for the permission library com.lib.permission (not served by a registry). */
package com.lib.permission;

import java.util.List;

public interface PermissionCallback {
    /** The granted permissions, and whether all asked for were granted. */
    void hasPermission(List<String> granted, boolean isAllGranted);

    /** The denied permissions, and whether one of them is denied for good. */
    void noPermission(List<String> denied, boolean alwaysDenied);
}
