package com;

import android.content.Context;

import java.util.ArrayList;

/**
 * The sticker grid: drawables shown as the frame grid shows them.
 */
public class StickerAdapter extends FrameAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        super(context, stickerIds);
    }
}
