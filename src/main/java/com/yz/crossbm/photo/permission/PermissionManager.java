/*
 * Works out from a method's name which permissions a TakePhoto call needs, asks the activity for
 * the missing ones, and turns the answer into a TPermissionType. The order is checkPermission,
 * which returns WAIT after requesting, then onRequestPermissionsResult with the activity's answer,
 * then handlePermissionsResult with the held InvokeParam. handlePermissionsResult replays the call
 * on GRANTED or reports a failure message to the TakeResultListener. REQUEST_CODE ties each
 * request to its answer.
 */
package com.yz.crossbm.photo.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.yz.crossbm.photo.app.TakePhoto;
import com.yz.crossbm.photo.model.InvokeParam;
import com.yz.crossbm.photo.model.TContextWrap;
import com.yz.crossbm.photo.model.TResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The permissions that taking and picking pictures need: storage for all of them, the camera for
 * capture too.
 */
public class PermissionManager {
    /**
     * Sent with each request; onRequestPermissionsResult returns NOT_NEED for an answer carrying
     * any other code.
     */
    static final int REQUEST_CODE = 2000;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED, ONLY_CAMERA_DENIED, ONLY_STORAGE_DENIED
    }

    /**
     * Only names starting with onPick need anything. A name starting with onPickFromCapture needs
     * camera and storage, any other onPick name needs storage only, and every other method needs
     * none.
     */
    private static String[] needed(Method method) {
        String name = method.getName();
        if (!name.startsWith("onPick")) {
            return new String[0];
        }
        if (name.startsWith("onPickFromCapture")) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** GRANTED or NOT_NEED when the call may run; WAIT after asking the user for the rest. */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String[] needed = needed(method);
        if (needed.length == 0) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        // Only permissions not yet held are requested, so with storage already granted a capture
        // call asks just for the camera.
        List<String> missing = new ArrayList<>();
        for (String p : needed) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        // The request is answered later and asynchronously; WAIT makes TakePhotoInvocationHandler
        // hold the call back and return null for now.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.NOT_NEED;
        }
        // Both flags start true, so a permission absent from the answer counts as granted. For
        // example, if only CAMERA was requested and denied, storage stays true and the result is
        // ONLY_CAMERA_DENIED.
        boolean camera = true;
        boolean storage = true;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                camera = granted;
            } else {
                // Every non-camera permission is folded in with &=, so one denial among several
                // makes storage false.
                storage &= granted;
            }
        }
        if (camera && storage) {
            return TPermissionType.GRANTED;
        }
        if (!camera && !storage) {
            return TPermissionType.DENIED;
        }
        // Exactly one flag is false here: camera true means storage was denied.
        return camera ? TPermissionType.ONLY_STORAGE_DENIED : TPermissionType.ONLY_CAMERA_DENIED;
    }

    /** Runs the held-back call once granted; reports a failure when a permission is denied. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        switch (type) {
            case GRANTED:
                // With no held call, GRANTED does nothing.
                if (invokeParam != null) {
                    try {
                        // An exception thrown inside the replayed method arrives as
                        // InvocationTargetException, a ReflectiveOperationException, so it is
                        // reported through takeFail rather than thrown.
                        invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
                    } catch (ReflectiveOperationException e) {
                        listener.takeFail(TResult.of(null), e.toString());
                    }
                }
                break;
            case DENIED:
                listener.takeFail(TResult.of(null), "没有相机和存储权限");
                break;
            case ONLY_CAMERA_DENIED:
                listener.takeFail(TResult.of(null), "没有相机权限");
                break;
            case ONLY_STORAGE_DENIED:
                listener.takeFail(TResult.of(null), "没有存储权限");
                break;
            // WAIT and NOT_NEED report nothing.
            default:
                break;
        }
    }
}
