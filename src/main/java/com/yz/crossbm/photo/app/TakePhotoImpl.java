/*
 * The host activity passes its result and save/restore calls here. Each pick method stores the
 * output uri, crop options and, for multiple picks, the limit, then starts the camera or the
 * picker under one of three request codes. onActivityResult reads those fields back to gather the
 * picked uris, turns each into a file, crops it in place and adds a compressed copy. It reports
 * exactly one takeSuccess, takeFail or takeCancel, except for foreign request codes, which it
 * ignores. The fields must outlive the started activity, so onSaveInstanceState and onCreate need
 * to be forwarded, and onEnableCompress must come before the result to take effect.
 */
package com.yz.crossbm.photo.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.yz.crossbm.photo.compress.CompressOptions;
import com.yz.crossbm.photo.model.CropOptions;
import com.yz.crossbm.photo.model.TImage;
import com.yz.crossbm.photo.model.TResult;
import com.yz.crossbm.photo.utils.TImageFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the camera or the gallery, and turns their answer into files: each picture is copied
 * to a file of its own, cropped in place when crop options are set, and compressed into a copy
 * when compression is on.
 */
public class TakePhotoImpl implements TakePhoto {
    /**
     * onActivityResult ignores any other request code, so a host can forward all of its results
     * here.
     */
    static final int REQUEST_CAPTURE = 1001;
    static final int REQUEST_GALLERY = 1002;
    static final int REQUEST_MULTIPLE = 1003;
    /**
     * FileProvider.getUriForFile only resolves files under a provider declared with this exact
     * authority.
     */
    private static final String AUTHORITY = "com.yz.crossbm.provider";

    private final Activity activity;
    private final TakeResultListener listener;
    /**
     * Null means no compressed copy is made. It is set only by onEnableCompress and kept across
     * picks.
     */
    private CompressOptions compressOptions;
    private CropOptions cropOptions;
    private Uri outPutUri;
    /**
     * Written only by onPickMultipleWithCrop and read by the result loop and by copy.
     */
    private int limit;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Null on a first creation; otherwise the fields come back so a result arriving after
        // recreation still finds its output uri and options.
        if (savedInstanceState != null) {
            compressOptions = (CompressOptions) savedInstanceState.getSerializable("compressOptions");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            limit = savedInstanceState.getInt("limit");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("compressOptions", compressOptions);
        outState.putSerializable("cropOptions", cropOptions);
        outState.putParcelable("outPutUri", outPutUri);
        outState.putInt("limit", limit);
    }

    @Override
    public void onEnableCompress(CompressOptions options, boolean showCompressDialog) {
        // Passing null turns compression off for later results.
        compressOptions = options;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        onPickFromCaptureWithCrop(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        // The uri's path is used as a file path, so the caller must pass a file uri.
        File file = new File(outPutUri.getPath());
        Uri target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, AUTHORITY, file) : outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, target)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGallery() {
        // With no output uri, copy falls back to a temp file.
        onPickFromGalleryWithCrop(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    @Override
    public void onPickMultiple(int limit) {
        onPickMultipleWithCrop(limit, null);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        this.limit = limit;
        // Cleared so copy gives each picked picture its own temp file.
        this.outPutUri = null;
        this.cropOptions = options;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_MULTIPLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY && requestCode != REQUEST_MULTIPLE) {
            return;
        }
        // Any result other than OK, including a cancel, reports takeCancel and nothing else.
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        List<Uri> picked = new ArrayList<>();
        if (requestCode == REQUEST_CAPTURE) {
            // The camera wrote straight into outPutUri, so the intent's data is not read.
            picked.add(outPutUri);
        } else if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            // A single gallery pick keeps only the first clip item; a multiple pick stops at
            // limit. With 5 items and a limit of 3 this gives 3 uris, and a limit of 0 gives none
            // and ends in takeFail.
            for (int i = 0; i < clip.getItemCount() && (requestCode == REQUEST_GALLERY ? i < 1 : i < limit); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            picked.add(data.getData());
        }
        if (picked.isEmpty()) {
            listener.takeFail(TResult.of(null), "没有选择图片");
            return;
        }
        List<TImage> images = new ArrayList<>();
        try {
            for (Uri uri : picked) {
                // The camera file is used where it is; picked content uris are copied, since they
                // may have no file path.
                File file = requestCode == REQUEST_CAPTURE ? new File(uri.getPath()) : copy(uri);
                // The first missing or empty file fails the whole take, and the images gathered so
                // far are dropped.
                if (!file.isFile() || file.length() == 0) {
                    listener.takeFail(TResult.of(null), "没有图片文件");
                    return;
                }
                if (cropOptions != null) {
                    // Crop overwrites the file, so the image path below already points at the
                    // cropped picture.
                    crop(file, cropOptions);
                }
                TImage image = new TImage(file.getAbsolutePath());
                if (compressOptions != null) {
                    // The compressed copy sits beside the original, and both paths are kept on the
                    // image.
                    image.setCompressPath(compress(file, compressOptions).getAbsolutePath());
                }
                images.add(image);
            }
        } catch (IOException e) {
            // On an I/O error the listener still gets the images finished before it.
            listener.takeFail(new TResult(images), e.toString());
            return;
        }
        listener.takeSuccess(new TResult(images));
    }

    /** Copies a picked picture into the output file, or a new temp file. */
    private File copy(Uri uri) throws IOException {
        // The caller's output file is used only for a single picture (limit 0 or 1); otherwise
        // each copy gets a temp file so pictures don't overwrite one another.
        File file = new File((outPutUri != null && limit <= 1 ? outPutUri : TImageFiles.getTempFileUri()).getPath());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream is reported as an IOException, so it reaches takeFail.
            if (in == null) {
                throw new IOException("can't read " + uri);
            }
            byte[] buffer = new byte[8192];
            // Stops when read returns -1 at the end of the stream; a read of 0 bytes also ends the
            // copy.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /** Cuts the centre to the aspect ratio and scales to the output size, in place. */
    static void crop(File file, CropOptions options) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile returns null for data it cannot decode.
        if (source == null) {
            throw new IOException("not a picture: " + file);
        }
        // A set output size takes precedence over the aspect ratio when choosing the cut.
        int ratioX = options.getOutputX() > 0 ? options.getOutputX() : options.getAspectX();
        int ratioY = options.getOutputY() > 0 ? options.getOutputY() : options.getAspectY();
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            // Compares the cross products in long so large sizes can't overflow int. A 4000x3000
            // picture at 1:1 is wider than the ratio, so the width becomes 3000 and the cut starts
            // 500 pixels from the left.
            if ((long) width * ratioY > (long) height * ratioX) {
                width = height * ratioX / ratioY;
            } else {
                height = width * ratioY / ratioX;
            }
        }
        // Math.max keeps a side at least 1 when integer division gives 0, such as a height of 1 at
        // a ratio of 1:3.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
        if (options.getOutputX() > 0 && options.getOutputY() > 0) {
            // The cut already has the output's ratio, so scaling to the exact output size changes
            // only its scale.
            cropped = Bitmap.createScaledBitmap(cropped, options.getOutputX(), options.getOutputY(), true);
        }
        // Any format other than "png", including null, is written as JPEG, at quality 100 either
        // way.
        boolean png = "png".equalsIgnoreCase(options.getFormat());
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** A JPEG copy within the largest width, height and size; lower quality until it fits. */
    static File compress(File file, CompressOptions options) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not a picture: " + file);
        }
        float scale = 1f;
        // Scales only when pixel compression is on and both limits are positive; capping at 1
        // means it never enlarges. A 4000x3000 picture with limits of 1280x1280 gets min(0.32,
        // 0.4267) = 0.32, giving 1280x960.
        if (options.isPixelCompress() && options.getMaxWidth() > 0 && options.getMaxHeight() > 0) {
            scale = Math.min(1f, Math.min(options.getMaxWidth() / (float) bitmap.getWidth(),
                    options.getMaxHeight() / (float) bitmap.getHeight()));
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Quality drops 90, 80 and so on down to 10, and the file is written even if it is still
        // too big. A maxSize of 0 skips the loop.
        while (options.getMaxSize() > 0 && bytes.size() > options.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        // Strips the last extension, so "IMG_1.png" becomes "compress_IMG_1.jpg" in the same
        // folder, replacing any file of that name.
        File out = new File(file.getParentFile(), "compress_" + file.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
        }
        return out;
    }
}
