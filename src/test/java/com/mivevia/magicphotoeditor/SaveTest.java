package com.mivevia.magicphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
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

    @Test
    public void theFramedPhotoIsSavedTrimmedAndListedInMyStored() throws Exception {
        MyStoredActivity empty = Robolectric.buildActivity(MyStoredActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtEmpty).getVisibility());

        EditPhotoFrameActivity editor = EditorTest.openEditor(40, 20);
        editor.frameImage.setImageDrawable(null);
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult finalScreen = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SaveFinalImageActivity.class.getName(), finalScreen.intent.getComponent().getClassName());
        assertEquals(20, finalScreen.requestCode);
        String path = Uri.parse(finalScreen.intent.getStringExtra("_url")).getPath();
        assertEquals(new File(Environment.getExternalStorageDirectory(), Paths.APP_FOLDER).getCanonicalPath(), new File(path).getParentFile().getCanonicalPath());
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
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(stored).getNextStartedActivity();
        assertEquals(SaveFinalImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(path).getCanonicalPath(), new File(Uri.parse(open.getStringExtra("_url")).getPath()).getCanonicalPath());
    }

    @Test
    public void theFinalScreenTurnsByExifSharesAndDeletes() throws Exception {
        // The media scanner has indexed the picture, as on a device: its row gives the path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String path;
        try (Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        File image = TestSupport.writeImage(new File(path), 60, 40, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(image.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        SaveFinalImageActivity activity = Robolectric.buildActivity(SaveFinalImageActivity.class,
                new Intent().putExtra("_url", "file://" + image.getPath())).setup().get();
        Bitmap shown = ((BitmapDrawable) activity.shareImageView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(60, shown.getHeight());

        activity.findViewById(R.id.tv_save1).performClick();
        Intent setAs = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("content", setAs.getData().getScheme());
        activity.findViewById(R.id.tv_set).performClick();
        Intent set = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertEquals("content", ((Uri) set.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        activity.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        activity.findViewById(R.id.delete_img).performClick();
        assertFalse(image.exists());
        assertEquals("file Deleted", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyStoredActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
