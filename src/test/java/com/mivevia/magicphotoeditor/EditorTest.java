/*
 * Walks the editor flow under Robolectric with native graphics, so bitmaps hold real pixels. A
 * start-screen tap asks for storage permission, then the picker and crop results are answered by
 * hand, and the editor opens showing the cropped photo in the default frame. Other tests open the
 * editor directly with a red bitmap in SharedState and drive its buttons, seek bars and touch
 * handling. Every test runs offline with fresh static state.
 */
package com.mivevia.magicphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SharedState;
import com.TestSupport;
import com.mivevia.magicphotoeditor.startcall.StartRealAppActivity;
import com.soundcloud.android.crop.Crop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The two permissions whose grant results are passed to the start screen's callback.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        TestSupport.resetApp();
        TestSupport.goOffline();
    }

    /**
     * Answers the picker and then the crop that the activity started, as the two would.
     */
    static void pickAndCrop(Activity activity, int width, int height) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // The picker intent must already be pending; its result carries a 300x200 PNG from the
        // cache directory.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File photo = TestSupport.writeImage(new File(activity.getCacheDir(), "photo.png"), 300, 200, Bitmap.CompressFormat.PNG);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A successful pick makes the activity start a crop request, which is checked before it is
        // answered.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result is written at the requested size to the output path the crop intent
        // names, so the final photo has that size, e.g. 60x40, not the picked 300x200.
        TestSupport.writeImage(new File(output.getPath()), width, height, Bitmap.CompressFormat.PNG);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    static EditPhotoFrameActivity openEditor(int width, int height) {
        // The editor reads its photo from this shared field, so the field must be set before the
        // activity is built.
        SharedState.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        SharedState.bitmap.eraseColor(Color.RED);
        return Robolectric.buildActivity(EditPhotoFrameActivity.class).setup().get();
    }

    @Test
    public void startAsksForStoragePicksCropsAndOpensTheEditorWithThePhotoInFrameOne() throws Exception {
        StartRealAppActivity start = Robolectric.buildActivity(StartRealAppActivity.class).setup().get();
        start.findViewById(R.id.mStart).performClick();
        // Tapping start without permission requests it with code 23.
        assertEquals(23, shadowOf(start).getLastRequestedPermission().requestCode);
        // A result of -1 means denied, so the screen shows a toast and starts no picker.
        start.onRequestPermissionsResult(23, STORAGE, new int[]{-1, -1});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        shadowOf(start).getNextStartedActivityForResult(); // the permission request
        assertNull("a denial picks nothing", shadowOf(start).getNextStartedActivityForResult());

        // With permission granted, the tap goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        start.findViewById(R.id.mStart).performClick();
        pickAndCrop(start, 60, 40);

        Intent editorIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(EditPhotoFrameActivity.class.getName(), editorIntent.getComponent().getClassName());
        EditPhotoFrameActivity editor = Robolectric.buildActivity(EditPhotoFrameActivity.class, editorIntent).setup().get();
        // The editor shows the shared bitmap itself, at the crop's width of 60.
        Bitmap shown = ((BitmapDrawable) editor.realImage.getDrawable()).getBitmap();
        assertSame(SharedState.bitmap, shown);
        assertEquals(60, shown.getWidth());
        // The frame is lab_1, the default that resetApp restores.
        assertEquals(R.drawable.lab_1, shadowOf(editor.frameImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFailedCropSaysWhy() {
        StartRealAppActivity start = Robolectric.buildActivity(StartRealAppActivity.class).setup().get();
        // The exception in the "error" extra supplies the toast text.
        start.onActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR, new Intent().putExtra("error", new IllegalStateException("no space")));
        assertEquals("no space", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void editorToolsShowOnePanelAtATimeAndChangeThePhotoAndFrame() {
        EditPhotoFrameActivity editor = openEditor(40, 20);
        int[] panels = {R.id.mSeekLayout, R.id.mSeekBrightLayout, R.id.mSeekColorLayout, R.id.mSeekColorfilterLayout, R.id.mSeekOpacityLayout, R.id.mSeekOpacityImageLayout};
        int[] buttons = {R.id.iv_contrast, R.id.iv_brightness, R.id.iv_colorfilter, R.id.iv_colorfilter1, R.id.iv_opacity, R.id.iv_opacityimg};
        // Each tool button shows only its own panel and sets the other five to GONE.
        for (int b = 0; b < buttons.length; b++) {
            editor.findViewById(buttons[b]).performClick();
            for (int p = 0; p < panels.length; p++) {
                assertEquals(p == b ? View.VISIBLE : View.GONE, editor.findViewById(panels[p]).getVisibility());
            }
        }
        // Tapping the frame area hides all six panels.
        editor.findViewById(R.id.mFrameLayout).performClick();
        for (int panel : panels) {
            assertEquals(View.GONE, editor.findViewById(panel).getVisibility());
        }

        SharedState.bitmap.setPixel(0, 0, Color.BLUE);
        editor.findViewById(R.id.iv_flip).performClick();
        // In a 40-pixel-wide image, pixel x=0 mirrors to x=39.
        assertEquals("the first tap mirrors", Color.BLUE, ((BitmapDrawable) editor.realImage.getDrawable()).getBitmap().getPixel(39, 0));
        editor.findViewById(R.id.iv_flip).performClick();
        // A second flip shows the original shared bitmap again rather than a mirrored copy of a
        // copy.
        assertSame(SharedState.bitmap, ((BitmapDrawable) editor.realImage.getDrawable()).getBitmap());
        editor.findViewById(R.id.iv_rotate).performClick();
        editor.findViewById(R.id.iv_rotate).performClick();
        // Two taps give 180 degrees, so each tap turns 90.
        assertEquals(180f, editor.realImage.getRotation(), 0f);

        ((SeekBar) editor.findViewById(R.id.seekBarContrast)).setProgress(90);
        assertEquals("90", ((TextView) editor.findViewById(R.id.txtContrastP)).getText().toString());
        assertTrue(editor.realImage.getColorFilter() instanceof ColorMatrixColorFilter);
        SeekBar bright = editor.findViewById(R.id.seekBarBright);
        TextView brightLabel = editor.findViewById(R.id.txtBrightP);
        // The asserted labels put zero at progress 250 and ±30 at 150 either side.
        bright.setProgress(400);
        assertEquals("30", brightLabel.getText().toString());
        bright.setProgress(100);
        assertEquals("-30", brightLabel.getText().toString());
        bright.setProgress(250);
        assertEquals("0", brightLabel.getText().toString());

        SeekBar frameTint = editor.findViewById(R.id.seekBarColor);
        frameTint.setProgress(10);
        assertTrue(editor.frameImage.getColorFilter() instanceof PorterDuffColorFilter);
        // Progress 0 removes the frame tint completely instead of applying a zero tint.
        frameTint.setProgress(0);
        assertNull(editor.frameImage.getColorFilter());
        ((SeekBar) editor.findViewById(R.id.seekBarColorfilter)).setProgress(10);
        assertTrue(editor.realImage.getColorFilter() instanceof PorterDuffColorFilter);
        ((SeekBar) editor.findViewById(R.id.seekBarOpacity)).setProgress(100);
        // Opacity progress is used directly as image alpha: 100 for the frame and 50 for the
        // photo.
        assertEquals(100, editor.frameImage.getImageAlpha());
        ((SeekBar) editor.findViewById(R.id.seekBarOpacityimg)).setProgress(50);
        assertEquals(50, editor.realImage.getImageAlpha());
    }

    @Test
    public void thePhotoDragsAndZooms() {
        EditPhotoFrameActivity editor = openEditor(40, 20);
        ImageView photo = editor.realImage;
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        // A one-finger drag from (10,10) to (30,40) translates the photo matrix by (20,30).
        touch(photo, MotionEvent.ACTION_MOVE, 30, 40);
        touch(photo, MotionEvent.ACTION_UP, 30, 40);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        assertEquals(20f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(30f, values[Matrix.MTRANS_Y], 0.01f);

        touch(photo, MotionEvent.ACTION_DOWN, 0, 0);
        // A second pointer goes down at (100,0); the pointer index in the action's upper bits
        // marks it as pointer 1.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0);
        // The finger gap grows from 100 to 200 pixels, so the scale becomes 2.
        touch(photo, MotionEvent.ACTION_MOVE, 0, 0, 200, 0);
        photo.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
    }

    static void touch(View view, int action, float... xy) {
        // Coordinates come as x,y pairs, one pair per pointer, with pointer ids 0, 1 and so on in
        // order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The event is dispatched rather than passed to onTouchEvent, so touch listeners set on
        // the view receive it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    @Test
    public void theCameraButtonPicksAndCropsANewPhoto() throws Exception {
        EditPhotoFrameActivity editor = openEditor(40, 20);
        editor.findViewById(R.id.iv_camera).performClick();
        // The camera button starts a crop-library pick request.
        assertEquals(Crop.REQUEST_PICK, shadowOf(editor).peekNextStartedActivityForResult().requestCode);
        // The new crop result replaces the shared bitmap, so the editor then shows 80x50.
        pickAndCrop(editor, 80, 50);
        Bitmap shown = ((BitmapDrawable) editor.realImage.getDrawable()).getBitmap();
        assertSame(SharedState.bitmap, shown);
        assertEquals(80, shown.getWidth());
        assertEquals(50, shown.getHeight());
    }
}
