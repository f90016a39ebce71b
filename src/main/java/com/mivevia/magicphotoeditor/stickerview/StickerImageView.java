/*
 * A sticker whose content is a FIT_CENTER ImageView; the two setters pass a drawable resource or a
 * bitmap straight to that view.
 */
package com.mivevia.magicphotoeditor.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * A sticker that shows an image: a drawable or a bitmap.
 */
public class StickerImageView extends StickerView {
    private ImageView image;

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        // StickerView's constructor calls this before this class's own constructor runs, so the
        // view is created lazily here rather than in a field initializer.
        if (image == null) {
            image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return image;
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }
}
