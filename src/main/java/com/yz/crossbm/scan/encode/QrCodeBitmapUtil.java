/*
 * Encodes text with ZXing into a bit matrix, copies it pixel by pixel into an ARGB bitmap and
 * optionally paints a logo over the centre. Error correction level H, the most redundant level, is
 * used, so the code tolerates the largest damaged area, such as the part the logo covers.
 */
package com.yz.crossbm.scan.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code.
 */
public class QrCodeBitmapUtil {

    /**
     * A black-on-white QR code of the content at the given size, with the logo (if any) in its
     * centre at a fifth of its width; null when the content can't be encoded.
     */
    public static Bitmap createQrCodeBitmap(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 allows content outside ASCII; MARGIN 1 keeps a quiet border one module wide.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The matrix is at least width by height, so every x, y read below falls inside it.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            // Empty content or a negative size makes encode throw IllegalArgumentException, so the
            // method returns null.
            return null;
        }
        // Row-major: pixel (x, y) sits at y * width + x, e.g. in a 300-wide bitmap (10, 2) is at
        // 610.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // For a 500 by 500 code the logo is scaled into the square from (200, 200) to (300,
            // 300); it is square even when the code is not.
            int side = width / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        }
        return bitmap;
    }
}
