/*
 * setDrawContent decodes the text once into a bitmap and invalidates the view. onDraw then scales
 * that bitmap uniformly to fit and centres it, so the two methods share only the sign field.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;

/**
 * Draws a signature given as base64 image data, with or without a "data:...;base64," prefix,
 * fitted into the view. Empty or unreadable content draws nothing.
 */
public class SignView extends View {
    private Bitmap sign;

    public SignView(Context context) {
        super(context);
    }

    public void setDrawContent(String content) {
        sign = null;
        if (content != null && !content.isEmpty()) {
            try {
                // Everything after the first comma is decoded; with no comma, indexOf gives -1, so
                // adding 1 keeps the whole string.
                byte[] data = Base64.decode(content.substring(content.indexOf(',') + 1), Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not an image, which leaves
                // nothing to draw.
                sign = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sign != null) {
            // The smaller ratio makes both sides fit: a 200x100 bitmap in a 400x400 view scales by
            // min(2,4)=2 to 400x200, placed at left 0 and top 100.
            float scale = Math.min((float) getWidth() / sign.getWidth(), (float) getHeight() / sign.getHeight());
            int w = (int) (sign.getWidth() * scale), h = (int) (sign.getHeight() * scale);
            int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
            canvas.drawBitmap(sign, null, new Rect(left, top, left + w, top + h), null);
        }
    }
}
