package com.yz.crossbm.photo.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yz.crossbm.photo.compress.CompressOptions;
import com.yz.crossbm.photo.model.CropOptions;
import com.yz.crossbm.photo.model.TResult;

/**
 * Takes a picture with the camera or picks pictures from the gallery, crops and compresses them
 * as asked, and hands the files to a TakeResultListener.
 */
public interface TakePhoto {

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onEnableCompress(CompressOptions options, boolean showCompressDialog);

    void onPickFromCapture(Uri outPutUri);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void onPickFromGallery();

    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void onPickMultiple(int limit);

    void onPickMultipleWithCrop(int limit, CropOptions options);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
