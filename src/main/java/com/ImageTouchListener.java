/*
 * Touch handler for an ImageView that moves and scales the image through its image matrix.
 * ACTION_DOWN takes a snapshot of the current matrix. Each move rebuilds the matrix from that
 * snapshot plus the whole change since the gesture began, so small steps never compound. A second
 * finger switches to pinch zoom about the midpoint of the two fingers.
 */
package com;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags the image with one finger and zooms it with two, through the view's image matrix.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private float startX;
    private float startY;
    private float startSpacing;
    private boolean zooming;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView image = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts from what the view shows now, so a new gesture carries on from where the
                // last one ended.
                matrix.set(image.getImageMatrix());
                startMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                // A starting spacing of 10 px or less is ignored, so the scale ratio never divides
                // by a near-zero distance.
                if (startSpacing > 10f) {
                    startMatrix.set(matrix);
                    zooming = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(startMatrix);
                if (zooming) {
                    // The ratio of current to starting spacing: fingers 100 px apart that move to
                    // 150 px give 1.5.
                    float scale = spacing(event) / startSpacing;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                } else {
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                }
                break;
            default:
                // Other actions leave the matrix alone but still consume the event.
                return true;
        }
        // The image matrix only takes effect under the MATRIX scale type.
        image.setScaleType(ImageView.ScaleType.MATRIX);
        image.setImageMatrix(matrix);
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
