/*
 * Tests the photo module through a TakePhoto proxy. This class serves as both the InvokeListener
 * that checks permissions before each call and the TakeResultListener that receives results. When
 * the permission answer is still pending, invoke keeps the call's InvokeParam so that the test can
 * replay it after granting. The capture test checks that only a permission request starts at
 * first, and then that the written photo is compressed to fit 40 by 40. The gallery test checks a
 * square crop, a cancelled pick and a storage denial. Successes and failure messages are collected
 * in two lists.
 */
package com.yz.crossbm.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.yz.crossbm.PngBytes;
import com.yz.crossbm.photo.app.TakePhoto;
import com.yz.crossbm.photo.app.TakePhotoImpl;
import com.yz.crossbm.photo.compress.CompressOptions;
import com.yz.crossbm.photo.model.CropOptions;
import com.yz.crossbm.photo.model.InvokeParam;
import com.yz.crossbm.photo.model.LubanOptions;
import com.yz.crossbm.photo.model.TContextWrap;
import com.yz.crossbm.photo.model.TResult;
import com.yz.crossbm.photo.permission.InvokeListener;
import com.yz.crossbm.photo.permission.PermissionManager;
import com.yz.crossbm.photo.permission.TakePhotoInvocationHandler;
import com.yz.crossbm.photo.utils.TImageFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest implements TakePhoto.TakeResultListener, InvokeListener {
    private Activity activity;
    private TakePhoto takePhoto;
    /**
     * Holds the call deferred while permission is pending. It is passed to handlePermissionsResult
     * so that the capture resumes.
     */
    private InvokeParam held;
    /**
     * Both lists accumulate over all steps of one test, so their sizes count how many of each
     * outcome happened.
     */
    private final List<TResult> results = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler wraps TakePhotoImpl so each call first goes through invoke. Results come
        // back to this same object.
        takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(activity, this));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // The check is made for the specific method being called. Only WAIT keeps the param; the
        // type is returned in every case.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(activity), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            held = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        results.add(result);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        failures.add(msg);
    }

    @Override
    public void takeCancel() {
        // A cancel is recorded as "cancel" in the failures list, so it counts toward
        // failures.size().
        failures.add("cancel");
    }

    @Test
    public void captureWaitsForPermissionsThenCompressesThePhoto() throws Exception {
        // The 40 by 40 limits are what the final width and height assertions are measured against.
        takePhoto.onEnableCompress(CompressOptions.ofLuban(new LubanOptions.Builder().setMaxWidth(40).setMaxHeight(40).create()), true);
        Uri out = TImageFiles.getTempFileUri();
        // The needed permissions are not yet granted, so this call only starts a permission
        // request, and invoke stores the param in held.
        takePhoto.onPickFromCapture(out);
        ShadowActivity shadow = shadowOf(activity);
        // Held back: only the permission request has been started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission counts as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        // Passing held replays the deferred capture call, which then starts the camera intent
        // checked next.
        PermissionManager.handlePermissionsResult(activity, PermissionManager.onRequestPermissionsResult(
                asked.requestCode, asked.requestedPermissions, granted), held, this);

        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The photo is written to the output URI's path before the result arrives, as the camera
        // app would.
        try (FileOutputStream photo = new FileOutputStream(out.getPath())) {
            photo.write(PngBytes.solid(200, 100, 0xFF336699));
        }
        // Data is null because the photo is read from the output URI given at capture.
        takePhoto.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(results.get(0).getImage().getCompressPath(), bounds);
        // A 200 by 100 photo scaled to fit 40 by 40 keeps its 2:1 ratio, giving width 40 and
        // height 100 × 40 / 200 = 20.
        assertEquals(40, bounds.outWidth);
        assertEquals(20, bounds.outHeight);
    }

    @Test
    public void galleryPickIsCroppedToTheRatioAndDeniedStorageFails() throws Exception {
        // With storage already granted, the gallery pick starts at once without a permission step.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri out = TImageFiles.getTempFileUri();
        takePhoto.onPickFromGalleryWithCrop(out, new CropOptions.Builder().setAspectX(1).setAspectY(1).create());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Reading the picked content URI yields a 90 by 30 image.
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(PngBytes.solid(90, 30, 0xFF00AA00)));
        takePhoto.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, results.size());
        File file = new File(results.get(0).getImage().getOriginalPath());
        // A 1:1 crop of a 90 by 30 image is bounded by the shorter side, giving width 30.
        assertEquals(30, BitmapFactory.decodeFile(file.getPath()).getWidth());
        // A cancelled result goes to takeCancel, which adds the first failure entry.
        takePhoto.onActivityResult(pick.requestCode, Activity.RESULT_CANCELED, null);

        // Request code 2000 with storage denied and no deferred call: the denial reaches takeFail
        // with the storage message.
        PermissionManager.handlePermissionsResult(activity, PermissionManager.onRequestPermissionsResult(2000,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}), null, this);
        assertEquals(2, failures.size());
        assertEquals("cancel", failures.get(0));
        assertEquals("没有存储权限", failures.get(1));
    }
}
