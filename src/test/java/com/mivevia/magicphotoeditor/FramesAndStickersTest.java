/*
 * Drives the photo editor's frame and sticker pickers under Robolectric. Each test opens the
 * editor and taps a toolbar button, then pickFromGrid plays the grid screen that the tap started
 * and feeds that screen's result back. The test then checks the editor's views and its saved
 * preferences. drag sends a press, an optional move and a release so the sticker test can show
 * controls, move a sticker and delete it.
 */
package com.mivevia.magicphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.TestSupport;
import com.ThemePrefs;
import com.mivevia.magicphotoeditor.stickerview.StickerImageView;
import com.mivevia.magicphotoeditor.stickerview.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FramesAndStickersTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
        TestSupport.goOffline();
    }

    /**
     * Opens the grid screen that the editor started, taps one cell and hands its answer back.
     */
    private static <T extends Activity> void pickFromGrid(EditPhotoFrameActivity editor, Class<T> screen, int gridId, int count, int position) {
        // Takes the next activity started for a result, so each call must follow exactly one tap
        // that started a grid screen. The screen is built from that same intent and one cell is
        // clicked. The screen must be finishing before its result code and intent are handed back
        // to the editor.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T grid = Robolectric.buildActivity(screen, started.intent).setup().get();
        GridView view = grid.findViewById(gridId);
        assertEquals(count, view.getAdapter().getCount());
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        assertTrue(grid.isFinishing());
        shadowOf(editor).receiveResult(started.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    @Test
    public void theTappedFrameIsLockedOnceAndShowsInTheEditor() {
        EditPhotoFrameActivity editor = EditorTest.openEditor(40, 20);
        editor.findViewById(R.id.iv_gallery).performClick();
        pickFromGrid(editor, FrameListActivity.class, R.id.gallery_grid, 61, 40);
        // Grid position 40 must show drawable lab_41, so frame names here run one ahead of the
        // zero-based position.
        int lab41 = editor.getResources().getIdentifier("lab_41", "drawable", editor.getPackageName());
        assertEquals(lab41, shadowOf(editor.frameImage.getDrawable()).getCreatedFromResId());

        // Picking the same frame a second time must not lock it again: 40 appears once and the
        // list stays at 31 entries.
        editor.findViewById(R.id.iv_gallery).performClick();
        pickFromGrid(editor, FrameListActivity.class, R.id.gallery_grid, 61, 40);
        assertEquals(1, Collections.frequency(new ThemePrefs(editor).getIntegerList("LOCKED_THEME"), 40));
        assertEquals(31, new ThemePrefs(editor).getIntegerList("LOCKED_THEME").size());
    }

    @Test
    public void theTappedStickerGoesOnThePhotoWithItsControls() {
        EditPhotoFrameActivity editor = EditorTest.openEditor(40, 20);
        editor.findViewById(R.id.iv_sticker).performClick();
        pickFromGrid(editor, StickerListActivity.class, R.id.mStickerGrid, 65, 7);

        // The sticker is looked up by the first id in stickerIds. Its children are used as image
        // (0), border (1) and delete button (2).
        StickerImageView sticker = editor.frameLayout.findViewById(editor.stickerIds.get(0));
        View border = sticker.getChildAt(1);
        View delete = sticker.getChildAt(2);
        // Grid position 7 must show drawable smiley_8, again one ahead of the position.
        int smiley8 = editor.getResources().getIdentifier("smiley_8", "drawable", editor.getPackageName());
        assertEquals(smiley8, shadowOf(((android.widget.ImageView) sticker.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, border.getVisibility());
        editor.findViewById(R.id.iv_sticker).performClick();
        pickFromGrid(editor, StickerListActivity.class, R.id.mStickerGrid, 65, 0);
        View secondBorder = ((StickerImageView) editor.frameLayout.findViewById(editor.stickerIds.get(1))).getChildAt(1);

        // A tap on the frame layout hides the border and delete controls of both stickers.
        editor.findViewById(R.id.mFrameLayout).performClick();
        assertEquals(View.INVISIBLE, border.getVisibility());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals(View.INVISIBLE, secondBorder.getVisibility());
        // A press and release with no move counts as a tap. It shows the tapped sticker's border
        // but not the second sticker's.
        drag(sticker, 0, 0);
        assertEquals("a tap shows the tapped sticker's controls", View.VISIBLE, border.getVisibility());
        assertEquals(View.INVISIBLE, secondBorder.getVisibility());

        // A move of 25 by 15 from the press at (100, 100) must become a translation of exactly 25
        // and 15.
        drag(sticker, 25, 15);
        assertEquals(25f, sticker.getTranslationX(), 0.01f);
        assertEquals(15f, sticker.getTranslationY(), 0.01f);

        boolean[] deleted = {false};
        sticker.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDeleted(StickerView view) {
                deleted[0] = true;
            }
        });
        // The delete button calls the listener set just above and removes the sticker from the
        // frame layout.
        delete.performClick();
        assertTrue(deleted[0]);
        assertFalse(editor.frameLayout.indexOfChild(sticker) >= 0);
    }

    private static void drag(View view, float dx, float dy) {
        // All three events share one time stamp. With dx and dy both zero the move is skipped, so
        // the gesture is a plain tap at (100, 100).
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        if (dx != 0 || dy != 0) {
            view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }
}
