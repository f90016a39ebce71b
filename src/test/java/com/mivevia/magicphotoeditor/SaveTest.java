/*
 * Checks saving under native graphics, so the written JPEG has real pixels and dimensions. save
 * clears the frame, taps the save menu and waits for the final screen, whose _url extra names the
 * saved file. The tests read the file back, open it through My Stored, turn it by EXIF and drive
 * the final screen's set-as, set, share and delete buttons. rowsOf counts MediaStore rows for a
 * path, which shows when the scanner receiver registered by TestMyApplication has indexed or
 * dropped the file.
 */
package com.mivevia.magicphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.Paths;
import com.TestSupport;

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
public class SaveTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
        TestSupport.goOffline();
    }

    /**
     * Saves the editor's photo, with no frame, as the menu does and returns the final screen that it opened.
     */
    private static Intent save(EditPhotoFrameActivity editor) throws Exception {
        // With the frame drawable cleared only the photo is drawn, so the saved size can be
        // checked against the photo alone.
        editor.frameImage.setImageDrawable(null);
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // The save completes after the menu tap returns, so the test polls until an activity has
        // been started for a result. That activity must be SaveFinalImageActivity with request
        // code 20.
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult finalScreen = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SaveFinalImageActivity.class.getName(), finalScreen.intent.getComponent().getClassName());
        assertEquals(20, finalScreen.requestCode);
        return finalScreen.intent;
    }

    private static Uri shared(SaveFinalImageActivity activity) {
        activity.findViewById(R.id.tv_share).performClick();
        // The share tap starts an intent that carries the send intent in EXTRA_INTENT. The image
        // Uri sits in that send intent's EXTRA_STREAM.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static int rowsOf(File image) {
        // Matches the DATA column against the absolute path, so the count is 0 before a scan and 1
        // after it.
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DATA + "=?", new String[]{image.getAbsolutePath()}, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void theFramedPhotoIsSavedTrimmedAndListedInMyStored() throws Exception {
        // My Stored with nothing saved shows the empty text and creates the app folder, which the
        // later save writes into.
        MyStoredActivity empty = Robolectric.buildActivity(MyStoredActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtEmpty).getVisibility());
        File folder = new File(Environment.getExternalStorageDirectory(), Paths.APP_FOLDER);
        assertTrue("My Stored makes the app folder", folder.isDirectory());

        EditPhotoFrameActivity editor = EditorTest.openEditor(40, 20);
        String path = Uri.parse(save(editor).getStringExtra("_url")).getPath();
        assertEquals(folder.getCanonicalPath(), new File(path).getParentFile().getCanonicalPath());
        // Only the bounds are decoded, which is enough to read the type and size without loading
        // the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals("the transparent border is trimmed", 40, options.outWidth);
        assertEquals(20, options.outHeight);

        MyStoredActivity stored = Robolectric.buildActivity(MyStoredActivity.class).setup().get();
        GridView grid = stored.findViewById(R.id.grv_mycreation);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, stored.findViewById(R.id.txtEmpty).getVisibility());
        // Tapping the single cell must open the final screen on the same file. Its share Uri must
        // use the content scheme rather than a file path.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(stored).getNextStartedActivity();
        assertEquals(SaveFinalImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(path).getCanonicalPath(), new File(Uri.parse(open.getStringExtra("_url")).getPath()).getCanonicalPath());
        assertEquals("content", shared(Robolectric.buildActivity(SaveFinalImageActivity.class, open).setup().get()).getScheme());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndOpensNoFinalScreen() throws Exception {
        EditPhotoFrameActivity editor = EditorTest.openEditor(40, 20);
        // A plain file is created where the app folder belongs, so the save cannot make its
        // folder. It must show the toast and start no screen.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Paths.APP_FOLDER).createNewFile());
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void theFinalScreenTurnsByExifSharesAndDeletes() throws Exception {
        EditPhotoFrameActivity editor = EditorTest.openEditor(60, 40);
        Intent finalScreen = save(editor);
        File image = new File(Uri.parse(finalScreen.getStringExtra("_url")).getPath());
        ExifInterface exif = new ExifInterface(image.getPath());
        // EXIF orientation 6 marks a quarter turn, so the 60 by 40 image must be shown as 40 by
        // 60. The row count goes from 0 to 1 once the final screen has opened.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        assertEquals(0, rowsOf(image));
        SaveFinalImageActivity activity = Robolectric.buildActivity(SaveFinalImageActivity.class, finalScreen).setup().get();
        Bitmap shown = ((BitmapDrawable) activity.shareImageView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(60, shown.getHeight());
        assertEquals("the scan indexes the image", 1, rowsOf(image));

        // Set-as and set both start intents that wrap ACTION_ATTACH_DATA on one MediaStore Uri,
        // whose DATA row points back at the saved file. Share hands out that same Uri.
        activity.findViewById(R.id.tv_save1).performClick();
        Intent setAs = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        try (Cursor row = activity.getContentResolver().query(setAs.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            assertEquals(image.getAbsolutePath(), row.getString(0));
        }
        activity.findViewById(R.id.tv_set).performClick();
        Intent set = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertEquals(setAs.getData(), set.getData());
        assertEquals(setAs.getData(), shared(activity));

        activity.findViewById(R.id.delete_img).performClick();
        // Deletion is checked after the main looper runs its queued work. By then the file and its
        // MediaStore row are gone, a toast reports it, and My Stored is opened with CLEAR_TOP.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(image.exists());
        assertEquals("the scan drops the row", 0, rowsOf(image));
        assertEquals("file Deleted", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyStoredActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
