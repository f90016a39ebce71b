/*
 * Lets the user type a text label, style it, and return it to the caller as a PNG image. onCreate
 * binds the buttons, three galleries, a checkbox and four seek bars to shared listener objects.
 * Those listeners write style state (two colors, typeface, size, shadow, style index) into the
 * activity's fields through static accessors, then apply the change straight to the preview
 * TextView. Taps on the toolbar buttons first pass a storage-permission check, and each panel
 * button hides the other option panels before it shows its own. The save menu item renders the
 * preview layout into a fixed PNG in the app's files directory and returns that file's path in the
 * result intent.
 */
package com.mivevia.magicphotoeditor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.app.AlertDialog;
import com.ColorAdapter;
import com.FontAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class TextActivity extends AppCompatActivity {

    /**
     * Color strings taken from the color gallery and parsed with Color.parseColor. color1 is the
     * start of the gradient and the only color used in single-color mode; color2 is the gradient's
     * end.
     */
    public String color1;
    public String color2;
    public CheckBox colorCheckBox;
    /**
     * The same list backs both the text color adapter and the shadow color adapter, so index N in
     * either gallery is the same color.
     */
    public ArrayList<String> colorList = new ArrayList();
    public ImageView colorButton;
    public ColorAdapter colorAdapter;
    public Gallery colorGallery;
    public LinearLayout colorLayout;
    public ImageView fontButton;
    public FontAdapter fontAdapter;
    public ArrayList<String> fontNames;
    public Gallery fontGallery;
    public LinearLayout fontLayout;
    public ImageView boldButton;
    public ImageView inputButton;
    public ImageView styleButton;
    public TextView textView;
    public RelativeLayout textViewLayout;
    public AlertDialog dialog;
    /**
     * Index of the entry checked in the font style dialog: 1 is bold, 2 italic, 3 bold italic, and
     * 0 (or any other value) normal, matching the branches in showFontStyleDialogInstance.
     */
    public int fontStyleIndex = 0;
    public File outputFile;
    public SeekBar shadowOffsetSeekBar;
    public String shadowColor;
    public ColorAdapter shadowColorAdapter;
    public Gallery shadowColorGallery;
    public SeekBar opacitySeekBar;
    public SeekBar shadowRadiusSeekBar;
    /**
     * Passed to TextView.setTextSize, so it is read in scaled pixels there. applyGradient also
     * uses it as a pixel offset. It starts at 30 and then follows the size seek bar.
     */
    public int textSize = 30;
    public SeekBar textSizeSeekBar;
    public LinearLayout textStyleLayout;
    public Typeface typeface;
    /**
     * Both start at zero. A shadow layer with radius zero draws no shadow, so no shadow shows
     * until the radius seek bar moves far enough to give a radius of at least 1.
     */
    public int shadowOffset = 0;
    public int shadowRadius = 0;
    public ImageView multiColorButton;
    public ImageView singleColorButton;
    /**
     * isColor1Selected chooses which slot, color1 or color2, the next color gallery tap fills.
     * isSingleColor makes the listeners pass color1 for both ends of the gradient, which gives
     * solid text.
     */
    public boolean isColor1Selected = true;
    public boolean isSingleColor = true;

    /**
     * One listener serves all seven toolbar buttons, which onCreate registers. It tells them apart
     * by comparing the clicked view with the stored button fields.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean shouldRequest = false;
            // Every button tap is gated on storage permission. When permission is missing, request
            // code 121 is sent and the click ends there, so the tapped action is not carried out
            // on this tap and the user taps again once permission is granted.
            if (!TextActivity.this.hasStoragePermission()) {
                TextActivity.this.requestStoragePermission(121);
                shouldRequest = true;
            }
            if (!shouldRequest) {
                if (view == TextActivity.this.inputButton) {
                    TextActivity.openTextInput(TextActivity.this);
                } else if (view == TextActivity.this.fontButton) {
                    // Hiding all three panels first means the font, color and style panels replace
                    // one another rather than stacking.
                    TextActivity.hideOptionPanels(TextActivity.this);
                    TextActivity.this.fontLayout.setVisibility(View.VISIBLE);
                    TextActivity.this.fontButton.setImageResource(R.drawable.btn_text_style_hover);
                } else if (view == TextActivity.this.colorButton) {
                    TextActivity.hideOptionPanels(TextActivity.this);
                    TextActivity.this.colorLayout.setVisibility(View.VISIBLE);
                    TextActivity.this.colorButton.setImageResource(R.drawable.btn_paint_hover);
                } else if (view == TextActivity.this.styleButton) {
                    TextActivity.hideOptionPanels(TextActivity.this);
                    TextActivity.this.textStyleLayout.setVisibility(View.VISIBLE);
                    TextActivity.this.styleButton.setImageResource(R.drawable.btn_text_glow_hover);
                } else if (view == TextActivity.this.boldButton) {
                    TextActivity.showFontStyleDialog(TextActivity.this);
                } else if (view == TextActivity.this.singleColorButton) {
                    // These two buttons only choose which color slot the next gallery pick fills;
                    // the single or two-color mode is set by the checkbox instead. The hover image
                    // marks the active slot.
                    TextActivity.setSingleColorSelected(TextActivity.this, true);
                    TextActivity.this.singleColorButton.setImageResource(R.drawable.btn_color1_hover);
                    TextActivity.this.multiColorButton.setImageResource(R.drawable.btn_color2);
                } else if (view == TextActivity.this.multiColorButton) {
                    TextActivity.setSingleColorSelected(TextActivity.this, false);
                    TextActivity.this.singleColorButton.setImageResource(R.drawable.btn_color1);
                    TextActivity.this.multiColorButton.setImageResource(R.drawable.btn_color2_hover);
                }
            }
        }
    };

    public View.OnClickListener colorCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checked means two-color mode: the gradient runs from color1 to color2. Unchecked
            // sets single-color mode and passes color1 as both ends, so the text turns solid
            // color1 while color2 is kept for later.
            if (((CheckBox) view).isChecked()) {
                TextActivity.setSingleColorMode(TextActivity.this, false);
                TextActivity.this.applyGradient(TextActivity.getColor1(TextActivity.this), TextActivity.getColor2(TextActivity.this));
                return;
            }
            TextActivity.setSingleColorMode(TextActivity.this, true);
            TextActivity.this.applyGradient(TextActivity.getColor1(TextActivity.this), TextActivity.getColor1(TextActivity.this));
        }
    };

    public AdapterView.OnItemClickListener colorItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("check", "in textcolor text" + position);

            // The picked color goes into whichever slot the single/multi color buttons last
            // selected. For example, after tapping the multi-color button, a tap on item 3 changes
            // only color2.
            if(TextActivity.isColor1Selected(TextActivity.this)) {
                TextActivity.setColor1(TextActivity.this, colorAdapter.getItem(position));
            } else {
                TextActivity.setColor2(TextActivity.this, colorAdapter.getItem(position));
            }

            // The gradient is rebuilt from both slots after each pick, so a pick into color2 while
            // in single-color mode is stored but not shown until the checkbox is checked.
            if (TextActivity.isSingleColor(TextActivity.this)) {
                TextActivity.this.applyGradient(TextActivity.getColor1(TextActivity.this), TextActivity.getColor1(TextActivity.this));
            } else {
                TextActivity.this.applyGradient(TextActivity.getColor1(TextActivity.this), TextActivity.getColor2(TextActivity.this));
            }

            // Each slot button is tinted with its current color. A string Color.parseColor cannot
            // read throws, and the catch leaves the tints unchanged.
            try {
                singleColorButton.setColorFilter(Color.parseColor(color1));
                multiColorButton.setColorFilter(Color.parseColor(color2));
            } catch (Exception e) {

            }
        }
    };

    public AdapterView.OnItemClickListener fontItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item at the tapped position is used as an asset path for
            // Typeface.createFromAsset. The new typeface replaces any bold or italic applied
            // through the style dialog, while fontStyleIndex keeps its earlier value.
            TextActivity.setTypeface(TextActivity.this, Typeface.createFromAsset(TextActivity.this.getAssets(), TextActivity.this.fontAdapter.getItem(position)));
            TextActivity.this.textView.setTypeface(TextActivity.getTypeface(TextActivity.this));
        }
    };

    public AdapterView.OnItemClickListener shadowColorItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextActivity.setShadowColor(TextActivity.this, TextActivity.this.shadowColorAdapter.getItem(position));
            // Removing the shader drops the gradient, and setTextColor then paints the text solid
            // color1. Picking a shadow color therefore shows single-color text even in two-color
            // mode, until a color pick or the checkbox calls applyGradient again.
            TextActivity.this.textView.getPaint().setShader(null);
            // The same offset value is used for both dx and dy, so the shadow always falls along
            // the diagonal.
            TextActivity.this.textView.setShadowLayer((float) TextActivity.getShadowRadius(TextActivity.this), (float) TextActivity.getShadowOffset(TextActivity.this), (float) TextActivity.getShadowOffset(TextActivity.this), Color.parseColor(TextActivity.getShadowColor(TextActivity.this)));
            TextActivity.this.textView.setTextColor(Color.parseColor(TextActivity.getColor1(TextActivity.this)));
            TextActivity.this.textView.invalidate();
        }
    };

    /**
     * All four seek bars share this listener, which routes by view id. Every branch writes the new
     * value into the activity and applies it to the preview at once, while the user is still
     * dragging.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekBar:
                    // Only the text size changes here. The gradient built by applyGradient keeps
                    // the band it was given for the old size until applyGradient runs again.
                    TextActivity.setTextSize(TextActivity.this, progress);
                    TextActivity.this.textView.setTextSize((float) TextActivity.getTextSize(TextActivity.this));
                    return;
                case R.id.shadwoXYSeekBar:
                    // Integer division, then a shift so the middle of the range is zero. Progress
                    // 0 gives -10, 50 gives 0, 100 gives 10, and 7 gives 1 - 10 = -9.
                    TextActivity.setShadowOffset(TextActivity.this, (progress / 5) - 10);
                    TextActivity.this.textView.setShadowLayer((float) TextActivity.getShadowRadius(TextActivity.this), (float) TextActivity.getShadowOffset(TextActivity.this), (float) TextActivity.getShadowOffset(TextActivity.this), Color.parseColor(TextActivity.getShadowColor(TextActivity.this)));
                    TextActivity.this.textView.invalidate();
                    return;
                case R.id.shadowRadiosSeekBar:
                    // Integer division makes the radius move in steps of five progress units.
                    // Progress 0 to 4 gives radius 0, which draws no shadow, and 23 gives 4.
                    TextActivity.setShadowRadius(TextActivity.this, progress / 5);
                    TextActivity.this.textView.setShadowLayer((float) TextActivity.getShadowRadius(TextActivity.this), (float) TextActivity.getShadowOffset(TextActivity.this), (float) TextActivity.getShadowOffset(TextActivity.this), Color.parseColor(TextActivity.getShadowColor(TextActivity.this)));
                    TextActivity.this.textView.invalidate();
                    return;
                case R.id.textOpacitySeekBar:
                    try {
                        // Progress is read as a percentage of full opacity: 50 gives alpha 0.5,
                        // and 100 gives 1.0.
                        TextActivity.this.textView.setAlpha(((float) progress) / 100.0f);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                default:
                    return;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * The static setters take the activity explicitly and return the value they stored. The
     * listeners use them, together with the matching getters, to reach the activity's fields.
     */
    public static int setShadowOffset(TextActivity textActivity, int offset) {
        textActivity.shadowOffset = offset;
        return offset;
    }

    public static Typeface setTypeface(TextActivity textActivity, Typeface typeface) {
        textActivity.typeface = typeface;
        return typeface;
    }

    /**
     * Both dialog builders use this wrapper, so the text input and font style dialogs take their
     * styling from R.style.AppTheme.
     */
    public static ContextThemeWrapper getAlertDialogContext(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new ContextThemeWrapper(activity, R.style.AppTheme);
        }
        return new ContextThemeWrapper(activity, R.style.AppTheme);
    }

    public static String setColor1(TextActivity textActivity, String color) {
        textActivity.color1 = color;
        return color;
    }

    /**
     * The file is handed to the application object's scanFile. Any exception, including a failed
     * cast of the application context, is swallowed, so a registration failure does not stop the
     * save from returning.
     */
    public static void registerSavedFile(Context context, File file) {
        try {
            ((MyApplication) context.getApplicationContext()).scanFile(file);
        } catch (Exception e) {
        }
    }

    public static void openTextInput(TextActivity textActivity) {
        textActivity.showTextInputDialog();
    }

    /**
     * Despite its name, this sets isColor1Selected: true makes the color gallery write color1, and
     * false makes it write color2.
     */
    public static boolean setSingleColorSelected(TextActivity textActivity, boolean selected) {
        textActivity.isColor1Selected = selected;
        return selected;
    }

    public static int setTextSize(TextActivity textActivity, int size) {
        textActivity.textSize = size;
        return size;
    }

    public static String setColor2(TextActivity textActivity, String color) {
        textActivity.color2 = color;
        return color;
    }

    /**
     * The button handlers call this before showing one panel, so only one panel is open at a
     * time.
     */
    public static void hideOptionPanels(TextActivity textActivity) {
        textActivity.hideOptionPanelsInstance();
    }

    public static boolean setSingleColorMode(TextActivity textActivity, boolean singleColor) {
        textActivity.isSingleColor = singleColor;
        return singleColor;
    }

    public static int getShadowOffset(TextActivity textActivity) {
        return textActivity.shadowOffset;
    }

    public static int setSelectedFontStyle(TextActivity textActivity, int style) {
        textActivity.fontStyleIndex = style;
        return style;
    }

    public static String setShadowColor(TextActivity textActivity, String color) {
        textActivity.shadowColor = color;
        return color;
    }

    public static int getTextSize(TextActivity textActivity) {
        return textActivity.textSize;
    }

    public static int setShadowRadius(TextActivity textActivity, int radius) {
        textActivity.shadowRadius = radius;
        return radius;
    }

    /**
     * Goes through dismissDialog, so the dialog field is cleared as well as the window closed.
     */
    public static void closeDialog(TextActivity textActivity) {
        textActivity.dismissDialog();
    }

    public static void showFontStyleDialog(TextActivity textActivity) {
        textActivity.showFontStyleDialogInstance();
    }

    public static boolean isColor1Selected(TextActivity textActivity) {
        return textActivity.isColor1Selected;
    }

    public static boolean isSingleColor(TextActivity textActivity) {
        return textActivity.isSingleColor;
    }

    public static String getColor1(TextActivity textActivity) {
        return textActivity.color1;
    }

    public static String getColor2(TextActivity textActivity) {
        return textActivity.color2;
    }

    public static Typeface getTypeface(TextActivity textActivity) {
        return textActivity.typeface;
    }

    public static String getShadowColor(TextActivity textActivity) {
        return textActivity.shadowColor;
    }

    public static int getShadowRadius(TextActivity textActivity) {
        return textActivity.shadowRadius;
    }

    public TextActivity() {
        this.fontNames = new ArrayList();
    }

    /**
     * Order matters here. Each adapter must receive its list before getItem is called on it, and
     * the view fields must be bound before any listener that touches them can fire.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_text);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.textViewLayout = (RelativeLayout) findViewById(R.id.textviewLayout);
        this.textView = (TextView) findViewById(R.id.textView);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextActivity.openTextInput(TextActivity.this);
            }
        });
        this.inputButton = (ImageView) findViewById(R.id.inputKet);
        this.fontButton = (ImageView) findViewById(R.id.btn_font);
        this.colorButton = (ImageView) findViewById(R.id.btn_textColor);
        this.styleButton = (ImageView) findViewById(R.id.btn_textStyle);
        this.fontLayout = (LinearLayout) findViewById(R.id.fontLayout);
        this.colorLayout = (LinearLayout) findViewById(R.id.colorLayout);
        this.textStyleLayout = (LinearLayout) findViewById(R.id.textStyleLayout);
        this.boldButton = (ImageView) findViewById(R.id.btn_normal_bold_font);
        this.singleColorButton = (ImageView) findViewById(R.id.btn_singleColor);
        this.multiColorButton = (ImageView) findViewById(R.id.btn_multiColor);
        this.inputButton.setOnClickListener(this.buttonClickListener);
        this.fontButton.setOnClickListener(this.buttonClickListener);
        this.colorButton.setOnClickListener(this.buttonClickListener);
        this.styleButton.setOnClickListener(this.buttonClickListener);
        this.boldButton.setOnClickListener(this.buttonClickListener);
        this.singleColorButton.setOnClickListener(this.buttonClickListener);
        this.multiColorButton.setOnClickListener(this.buttonClickListener);
        // Each list is cleared before it is filled, so it holds exactly the entries of its
        // resource array.
        this.fontNames.clear();
        Collections.addAll(this.fontNames, getResources().getStringArray(R.array.FontFamily));
        this.colorList.clear();
        Collections.addAll(this.colorList, getResources().getStringArray(R.array.colorArray));
        this.fontAdapter = new FontAdapter(this);
        this.fontGallery = (Gallery) findViewById(R.id.fontGallery);
        this.fontGallery.setAdapter(this.fontAdapter);
        this.fontAdapter.setItems(this.fontNames);
        this.fontGallery.setOnItemClickListener(this.fontItemListener);
        this.colorAdapter = new ColorAdapter(this);
        this.colorGallery = (Gallery) findViewById(R.id.colorGallery);
        this.colorGallery.setAdapter(this.colorAdapter);
        this.colorAdapter.setItems(this.colorList);
        this.colorGallery.setOnItemClickListener(this.colorItemListener);
        // The default colors are the first two entries of the color array. This requires that
        // array to have at least two entries.
        this.color1 = this.colorAdapter.getItem(0);
        this.color2 = this.colorAdapter.getItem(1);
        try {
            singleColorButton.setColorFilter(Color.parseColor(color1));
            multiColorButton.setColorFilter(Color.parseColor(color2));
        } catch (Exception e) {}


        this.shadowColorAdapter = new ColorAdapter(this);
        this.shadowColorGallery = (Gallery) findViewById(R.id.shadowcolorGallery);
        this.shadowColorGallery.setAdapter(this.shadowColorAdapter);
        this.shadowColorAdapter.setItems(this.colorList);
        this.shadowColorGallery.setOnItemClickListener(this.shadowColorItemListener);
        // The default shadow color is the entry at index 20 of the same color array, so the array
        // must reach that index.
        this.shadowColor = this.shadowColorAdapter.getItem(20);
        this.textSizeSeekBar = (SeekBar) findViewById(R.id.seekBar);
        this.textSizeSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.opacitySeekBar = (SeekBar) findViewById(R.id.textOpacitySeekBar);
        this.opacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.shadowOffsetSeekBar = (SeekBar) findViewById(R.id.shadwoXYSeekBar);
        this.shadowOffsetSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.shadowRadiusSeekBar = (SeekBar) findViewById(R.id.shadowRadiosSeekBar);
        this.shadowRadiusSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.colorCheckBox = (CheckBox) findViewById(R.id.colorCheckBox);
        this.colorCheckBox.setOnClickListener(this.colorCheckListener);
        // The first font in the list is the default. If loading it throws, the stack trace is
        // printed and the initial gradient is not applied either, because both steps share this
        // try.
        try {
            this.typeface = Typeface.createFromAsset(getAssets(), this.fontAdapter.getItem(0));
            this.textView.setTypeface(this.typeface);

            // isSingleColor starts true, so the preview opens with solid color1 text.
            if(isSingleColor) {
                applyGradient(color1, color1);
            } else {
                applyGradient(color1, color2);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for every item, including ids not listed here, so no menu event is passed
        // on to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // No file is written.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.menu_save:
                // Every save writes the same file name inside the app's private files directory,
                // replacing the image from the previous save.
                this.outputFile = new File(getFilesDir(), "Nature_1.png");
                Intent data = new Intent();
                // saveImageToFile runs synchronously on the UI thread before the result is set, so
                // the file is written by the time finish() is called.
                data.putExtra("text_path", saveImageToFile());
                // The caller reads the saved PNG path from the "text_path" extra.
                setResult(RESULT_OK, data);
                finish();
                break;
        }
        return true;
    }

    public boolean hasStoragePermission() {
        boolean b = true;
        // Below API 23, permissions are granted at install, so no runtime check is made. Otherwise
        // both write and read must be granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            b = false;
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            b = false;
        }
        return b;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestStoragePermission(int requestCode) {
        // Write is asked for alone when it needs a rationale, read alone when only read does, and
        // both when neither does, as on the first request.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
        }
    }

    /**
     * Closes and forgets the one dialog this activity tracks. Both dialog builders call it first,
     * so opening a new dialog closes any earlier one. Any exception is swallowed, leaving the
     * field as it was at the moment of failure.
     */
    public final void dismissDialog() {
        try {
            if (this.dialog != null) {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                this.dialog.cancel();
                this.dialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a modal text input dialog. OK copies the edited text into the preview, and Cancel
     * leaves the preview unchanged.
     */
    public final void showTextInputDialog() {
        try {
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getAlertDialogContext(this));
            builder.setTitle(R.string.enter_text);
            // Not cancelable, so back presses and outside taps do not close the dialog; only its
            // two buttons do.
            builder.setCancelable(false);
            final EditText e_Input = new EditText(this);
            e_Input.setHint(R.string.enter_your_text);
            // The input is pre-filled with the current preview text, so the dialog edits that text
            // rather than starting empty.
            e_Input.setText(this.textView.getText().toString());
            e_Input.setInputType(1);
            builder.setView(e_Input);
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        TextActivity.this.textView.setText(e_Input.getText().toString());
                    } catch (Exception e) {

                    }

                    if (dialog != null) {
                        try {
                            // This dismisses the DialogInterface passed to the callback. The
                            // dialog field stays set until the next dismissDialog call replaces or
                            // clears it.
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                }
            });
            // The dialog is stored so that dismissDialog can close it when the next dialog opens.
            this.dialog = builder.create();
            this.dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * All three panels are set to GONE rather than INVISIBLE, so the space they took is given back
     * to the layout.
     */
    public final void hideOptionPanelsInstance() {
        this.colorLayout.setVisibility(View.GONE);
        this.fontLayout.setVisibility(View.GONE);
        this.textStyleLayout.setVisibility(View.GONE);
    }

    /**
     * A single-choice list whose checked row is fontStyleIndex. Picking a row applies the style
     * and closes the dialog, with no separate confirm button.
     */
    public final void showFontStyleDialogInstance() {
        try {
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getAlertDialogContext(this));
            builder.setTitle(R.string.titlefontstyle);
            builder.setSingleChoiceItems(R.array.FontStyle, this.fontStyleIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // The default branch comes first but still matches only values without
                        // their own case, so index 0 (or any other unknown value) selects normal.
                        // Typeface.create with NORMAL asks for the plain style of the current
                        // family.
                        default:
                            TextActivity.setSelectedFontStyle(TextActivity.this, 0);
                            TextActivity.this.textView.setTypeface(Typeface.create(TextActivity.this.textView.getTypeface(), Typeface.NORMAL));
                            break;
                        case 1:
                            TextActivity.setSelectedFontStyle(TextActivity.this, 1);
                            // setTypeface with a style asks the TextView for that style of the
                            // current typeface. The result depends on the typeface already shown,
                            // which an earlier style pick may have changed.
                            TextActivity.this.textView.setTypeface(TextActivity.this.textView.getTypeface(), Typeface.BOLD);
                            break;
                        case 2:
                            TextActivity.setSelectedFontStyle(TextActivity.this, 2);
                            TextActivity.this.textView.setTypeface(TextActivity.this.textView.getTypeface(), Typeface.ITALIC);
                            break;
                        case 3:
                            TextActivity.setSelectedFontStyle(TextActivity.this, 3);
                            TextActivity.this.textView.setTypeface(TextActivity.this.textView.getTypeface(), Typeface.BOLD_ITALIC);
                            break;
                    }
                    TextActivity.this.textView.invalidate();
                    // Goes through closeDialog, so the dialog field is cleared and the next dialog
                    // does not try to close this one again.
                    TextActivity.closeDialog(TextActivity.this);
                }
            });
            this.dialog = builder.create();
            this.dialog.show();
        } catch (Exception e) {

        }
    }


    /**
     * Sets a vertical linear gradient as the text paint's shader, so the colors change from top to
     * bottom across the text. Equal arguments give a single solid color.
     */
    public void applyGradient(String color1, String color2) {
        // The gradient runs from y = textSize to y = 2 * textSize in view pixels. With the default
        // size of 30, it goes from color1 at y = 30 to color2 at y = 60. CLAMP keeps color1 above
        // that band and color2 below it.
        this.textView.getPaint().setShader(new LinearGradient(0.0f, (float) this.textSize * 1, 0.0f, (float) this.textSize * 2,
                new int[]{Color.parseColor(color1), Color.parseColor(color2)}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP));
        this.textView.getPaint().setStrokeWidth(5.0f);
        this.textView.invalidate();
    }

    // Renders the text layout into a PNG at outputFile and returns its path.
    public final String saveImageToFile() {
        // The drawing cache is enabled and the layout is laid out at its measured size, so
        // getDrawingCache can return a bitmap of the whole preview area.
        this.textViewLayout.setDrawingCacheEnabled(true);
        this.textViewLayout.layout(0, 0, this.textViewLayout.getMeasuredWidth(), this.textViewLayout.getMeasuredHeight());
        // try-with-resources closes the stream even if compress throws. An IOException is
        // swallowed, and registration and the returned path follow either way.
        try (FileOutputStream out = new FileOutputStream(this.outputFile)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            this.textViewLayout.getDrawingCache(true).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {

        }
        // The file is registered after the stream has closed, so the data is already written when
        // registration runs.
        registerSavedFile(this, this.outputFile);
        return this.outputFile.getAbsolutePath();
    }
}
