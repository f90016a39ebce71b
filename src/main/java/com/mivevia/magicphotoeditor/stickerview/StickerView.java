/*
 * A draggable square sticker built in three layers: the subclass's content view, a white-stroked
 * border with the same inset, and a red "X" handle at the top-left corner. Touches on the sticker
 * move it through its translation, and a touch that ends without moving counts as a click. The
 * handle removes the sticker from its parent and then tells the listener, if one is set.
 * setControlItemsHidden hides the border and handle together, while the content stays visible.
 */
package com.mivevia.magicphotoeditor.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A sticker on the photo: its content inside a border, with a handle that deletes it. A drag
 * moves it, a tap clicks it.
 */
public abstract class StickerView extends FrameLayout {
    private final View border;
    private final TextView deleteHandle;
    private StickerOperationListener operationListener;
    /**
     * Finger position minus the translation at ACTION_DOWN, so later moves keep the grabbed point
     * under the finger.
     */
    private float downX;
    private float downY;
    /**
     * Set by any ACTION_MOVE, with no distance threshold, so even a tiny move stops the click.
     */
    private boolean dragged;

    public StickerView(Context context) {
        super(context);
        // 150 dp square; at density 2 this gives 300 px with a 60 px handle.
        int size = (int) (150 * getResources().getDisplayMetrics().density);
        int handle = size / 5;
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        LayoutParams content = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Insetting by half the handle puts the handle's centre on the content's top-left corner;
        // with a 60 px handle the content starts 30 px in.
        content.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        // Runs the subclass override while the subclass is still being constructed, so overrides
        // must not rely on their own fields being initialized.
        addView(getMainView(), content);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(2, Color.WHITE);
        border = new View(context);
        border.setBackground(frame);
        // A copy of the content params, so the border gets the same inset and frames the content
        // exactly.
        addView(border, new LayoutParams(content));
        deleteHandle = new TextView(context);
        deleteHandle.setText("X");
        deleteHandle.setGravity(Gravity.CENTER);
        deleteHandle.setTextColor(Color.WHITE);
        deleteHandle.setBackgroundColor(Color.RED);
        deleteHandle.setOnClickListener(view -> {
            // A sticker without a parent is only reported, not removed.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (operationListener != null) {
                operationListener.onDeleted(this);
            }
        });
        addView(deleteHandle, new LayoutParams(handle, handle, Gravity.TOP | Gravity.START));
    }

    /**
     * The view that shows the sticker's content.
     */
    protected abstract View getMainView();

    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE rather than GONE keeps both controls in the layout, so the content does not
        // shift when they are hidden.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        deleteHandle.setVisibility(visibility);
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.operationListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates move as its
                // translation changes during the drag.
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                dragged = true;
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture with no ACTION_MOVE at all fires performClick.
                if (!dragged) {
                    performClick();
                }
                return true;
            // Other actions, such as ACTION_CANCEL, fall back to FrameLayout and leave the dragged
            // flag as it is.
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface StickerOperationListener {
        /**
         * Default no-op, so listeners only need to override what they use.
         */
        default void onDeleted(StickerView sticker) {
        }
    }
}
