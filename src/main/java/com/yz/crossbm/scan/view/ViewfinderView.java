/*
 * Paints the overlay in onDraw from the view's current size: translucent bands around the frame, a
 * blue outline of it and the hint text below. getFrame is recomputed on every call, so it follows
 * size changes; setText redraws with the new hint.
 */
package com.yz.crossbm.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shades the camera preview outside a centred square where the code is to be held, and shows a
 * hint below it.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        // null becomes an empty hint, so drawText never gets null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** The square the code is to be held in. */
    public Rect getFrame() {
        // Two thirds of the shorter side, centred. For example, a 1080 by 1920 view gives side
        // 720, left 180 and top 600.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrame();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Top band across the full width, then the strips left and right of the frame, then the
        // bottom band, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFF1E88E5);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // 14 sp converted to pixels with scaledDensity, so the hint follows the user's font size
        // setting.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits two text sizes below the frame's bottom edge.
        canvas.drawText(text, getWidth() / 2f, frame.bottom + paint.getTextSize() * 2, paint);
    }
}
