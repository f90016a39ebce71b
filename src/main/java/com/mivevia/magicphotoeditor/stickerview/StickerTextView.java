/*
 * A sticker whose content is a plain TextView, created lazily because the parent constructor asks
 * for it before this class is set up.
 */
package com.mivevia.magicphotoeditor.stickerview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A sticker that shows text.
 */
public class StickerTextView extends StickerView {
    private TextView text;

    public StickerTextView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        if (text == null) {
            text = new TextView(getContext());
        }
        return text;
    }
}
