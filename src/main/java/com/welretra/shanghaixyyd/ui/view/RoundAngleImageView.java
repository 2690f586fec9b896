/*
 * Clips the ImageView's normal drawing to a rounded rectangle the size of the view, using radii
 * from one eight-float array on every onDraw. Both setters overwrite all four corners and call
 * invalidate so the new clip gets drawn. Until one of them is called, every radius is zero and the
 * corners stay square.
 */
package com.welretra.shanghaixyyd.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is clipped to rounded corners (radii in px).
 */
public class RoundAngleImageView extends ImageView {
    /** x/y radius pairs, clockwise from the top-left corner, as Path.addRoundRect takes them. */
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 四个角各自的圆角半径：左上、右上、右下、左下
     */
    public void setRound(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        int[] r = {leftTop, rightTop, rightBottom, leftBottom};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = r[i];
            radii[2 * i + 1] = r[i];
        }
        invalidate();
    }

    /**
     * 四个角统一的圆角半径：水平 rx，垂直 ry（半径为边长一半时即为圆形）
     */
    public void setRoundedCornerRadius(int rx, int ry) {
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = rx;
            radii[2 * i + 1] = ry;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw from the current size, so a resized view needs no extra handling.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Saving and restoring to this count limits the clip to this view's own drawing.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
