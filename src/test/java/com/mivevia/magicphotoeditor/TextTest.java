/*
 * Tests the text screen under native graphics, so shaders, shadows and typefaces are real. Without
 * storage permission, a tap must only request it. With the permission granted, TextActivity is
 * built from the intent the editor started, and the text is typed through the input dialog and
 * styled through the galleries, seek bars and dialogs. The text is then saved, and the result is
 * handed back to the editor, which must place it as a sticker.
 */
package com.mivevia.magicphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.TestSupport;
import com.mivevia.magicphotoeditor.stickerview.StickerImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
        TestSupport.goOffline();
    }

    private static void pick(Gallery gallery, int position) {
        gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
    }

    private static void type(TextActivity activity, String text, int button) {
        // Each call opens a fresh input dialog and fills its EditText. The looper is idled so the
        // button's handler has run before the text is checked.
        activity.findViewById(R.id.inputKet).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutStoragePermissionATapAsksForItAndOpensNothing() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        activity.findViewById(R.id.btn_font).performClick();
        assertEquals(View.GONE, activity.fontLayout.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Without the permission the font tap leaves the font panel hidden and shows no dialog. It
        // only makes a permission request with code 121.
        assertEquals("the tap asks for the permission", 121, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void textIsStyledSavedAndAddedToTheEditorAsASticker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditPhotoFrameActivity editor = EditorTest.openEditor(40, 20);
        editor.findViewById(R.id.iv_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        TextView text = activity.textView;

        // The positive button applies the typed text and the negative one drops it, so the text
        // stays Hello after Bye is cancelled.
        type(activity, "Hello", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Hello", text.getText().toString());
        type(activity, "Bye", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Hello", text.getText().toString());

        // The tap lands on the button's word, which hands it on to the button beneath.
        ViewGroup fontCell = (ViewGroup) activity.findViewById(R.id.btn_font).getParent();
        assertEquals("Font", ((TextView) fontCell.getChildAt(1)).getText().toString());
        EditorTest.touch(fontCell, MotionEvent.ACTION_DOWN, fontCell.getWidth() / 2f, fontCell.getHeight() / 2f);
        EditorTest.touch(fontCell, MotionEvent.ACTION_UP, fontCell.getWidth() / 2f, fontCell.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.fontLayout.getVisibility());
        // Picking font 1 sets the activity's typeface field and puts the same typeface on the
        // text.
        pick(activity.fontGallery, 1);
        assertNotNull(text.getTypeface());
        assertEquals(activity.typeface, text.getTypeface());

        // Opening the colour panel hides the font panel. The first colour pick fills color1, and
        // after btn_multiColor the next pick fills color2.
        activity.findViewById(R.id.btn_textColor).performClick();
        assertEquals(View.VISIBLE, activity.colorLayout.getVisibility());
        assertEquals(View.GONE, activity.fontLayout.getVisibility());
        pick(activity.colorGallery, 2);
        activity.findViewById(R.id.btn_multiColor).performClick();
        pick(activity.colorGallery, 3);
        assertEquals(activity.colorList.get(2), activity.color1);
        assertEquals(activity.colorList.get(3), activity.color2);
        CheckBox gradient = activity.findViewById(R.id.colorCheckBox);
        // Checking the box draws the two colours as a LinearGradient, with the text colour kept
        // fully opaque.
        gradient.performClick();
        assertTrue(text.getPaint().getShader() instanceof LinearGradient);
        assertEquals("the gradient is drawn opaque", 0xff, Color.alpha(text.getCurrentTextColor()));

        activity.findViewById(R.id.btn_textStyle).performClick();
        // A shadow colour pick clears the gradient shader and takes its colour from colorList
        // entry 5.
        pick((Gallery) activity.findViewById(R.id.shadowcolorGallery), 5);
        assertNull(text.getPaint().getShader());
        assertEquals(Color.parseColor(activity.colorList.get(5)), text.getShadowColor());
        ((SeekBar) activity.findViewById(R.id.shadwoXYSeekBar)).setProgress(100);
        ((SeekBar) activity.findViewById(R.id.shadowRadiosSeekBar)).setProgress(23);
        // The expected results are a shadow offset of 10 at progress 100, a radius of 4 at
        // progress 23, a text size of 40 sp at progress 40 and an alpha of 0.5 at opacity 50.
        assertEquals(10f, text.getShadowDx(), 0f);
        assertEquals(4f, text.getShadowRadius(), 0f);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(40);
        assertEquals(40f, text.getTextSize() / text.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        ((SeekBar) activity.findViewById(R.id.textOpacitySeekBar)).setProgress(50);
        assertEquals(0.5f, text.getAlpha(), 0f);

        activity.findViewById(R.id.btn_normal_bold_font).performClick();
        // Dialog item 1 sets bold and fontStyleIndex 1, and item 0 must bring the style back to
        // normal.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        assertEquals(1, activity.fontStyleIndex);
        activity.findViewById(R.id.btn_normal_bold_font).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("normal after bold", Typeface.NORMAL, text.getTypeface().getStyle());

        shadowOf(activity).clickMenuItem(R.id.menu_save);
        // Save ends with RESULT_OK and a text_path extra. It must name a non-empty file that was
        // also passed to the media scanner connection.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("text_path");
        assertTrue(new File(path).length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

        // Handing that result to the editor adds a StickerImageView under the first id in
        // stickerIds.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(editor.frameLayout.findViewById(editor.stickerIds.get(0)) instanceof StickerImageView);
    }
}
