/*
 * Reserves mHeight pixels after each item and paints the supplied drawable into that gap.
 * getItemOffsets makes the space and onDraw fills it. Both choose the axis by mOrientation, so the
 * reserved gap and the drawn strip always line up.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the drawable between rows: below each row for RecyclerView.VERTICAL, right of each column
 * otherwise.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mOrientation;
    /**
     * Thickness in pixels of both the reserved gap and the painted divider; it is 1 unless
     * setHeight changes it.
     */
    private int mHeight = 1;

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        mOrientation = orientation;
        mDivider = divider;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == RecyclerView.VERTICAL) {
            // Bottom inset only: a height of 4 leaves 4 px under every row, including the last
            // one.
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == RecyclerView.VERTICAL) {
                // Spans the parent's width inside its padding, from the child's bottom down
                // mHeight px, which is exactly the gap reserved above.
                mDivider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mHeight);
            } else {
                // Spans the parent's height inside its padding, from the child's right edge across
                // mHeight px.
                mDivider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + mHeight, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
