/*
 * Shows a photo behind a decorative frame, lets the user edit it, and saves the combined picture
 * as a JPEG. onCreate binds the toolbar buttons and six slider panels. onClick either toggles
 * which panel is visible or launches picker activities, whose answers come back through
 * onActivityResult keyed by request code. Slider callbacks put color filters, alpha or rotation
 * straight onto realImage (the photo) or frameImage (the frame), so most edits live in view state
 * and SharedState.bitmap changes only after a crop. Saving captures frameLayout, trims its
 * transparent margins, writes the file on a worker thread, and after an interstitial opens
 * SaveFinalImageActivity. A banner ad is built once, after its container is first laid out.
 */
package com.mivevia.magicphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.AdListener;
import com.AdRequest;
import com.AdSize;
import com.AdsManager;
import com.soundcloud.android.crop.Crop;
import com.ImageTouchListener;
import com.LoadAdError;
import com.PathHelper;
import com.Paths;
import com.ResultListener;
import com.SharedState;
import com.google.android.gms.ads.AdView;
import com.mivevia.magicphotoeditor.stickerview.StickerImageView;
import com.mivevia.magicphotoeditor.stickerview.StickerTextView;
import com.mivevia.magicphotoeditor.stickerview.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class EditPhotoFrameActivity extends AppCompatActivity implements OnClickListener, ResultListener {
    /**
     * Photo view, first filled from SharedState.bitmap. Contrast, brightness, overlay color,
     * alpha, flip and rotation all act on this view rather than on the shared bitmap.
     */
    public ImageView realImage;

    /**
     * Toolbar buttons; every one is dispatched by view id in onClick.
     */
    public LinearLayout stickerButton;
    public LinearLayout galleryButton;
    public LinearLayout cameraButton;
    public LinearLayout flipButton;
    public LinearLayout rotateButton;
    public LinearLayout contrastButton;
    public LinearLayout brightnessButton;
    public LinearLayout colorFilterButton;
    public LinearLayout colorFilterButton2;
    public LinearLayout opacityButton;
    public LinearLayout opacityImageButton;

    /**
     * Slider panels. Every onClick branch except the text button and the canvas tap hides all six
     * or shows exactly one.
     */
    public android.widget.LinearLayout seekLayout;
    public android.widget.LinearLayout seekBrightLayout;
    public LinearLayout seekOpacityLayout;
    public LinearLayout seekOpacityImageLayout;
    public LinearLayout textButton;
    public android.widget.LinearLayout seekColorLayout;
    public android.widget.LinearLayout seekColorfilterLayout;
    /**
     * Holds the photo, the frame and every added sticker. Its drawing cache is what gets saved,
     * and tapping it hides the sticker handles and the panels.
     */
    public android.widget.FrameLayout frameLayout;
    public android.widget.ImageView frameImage;
    public android.widget.FrameLayout adContainer;
    public AdView adView;

    /**
     * Most recently added sticker; overwritten on each sticker or text result.
     */
    public StickerImageView currentSticker;
    public int rotateCount;
    /**
     * Only its parity matters: odd shows the mirrored bitmap, even the original.
     */
    public int flipCount;
    /**
     * Capture handed from onPreExecute to doInBackground of SaveImageTask.
     */
    public Bitmap savedBitmap;
    public int stickerResId;
    public int stickerViewId;
    public android.os.Bundle lastExtras;
    public String savedImageUri;
    public TextView contrastText;
    public TextView brightText;
    /**
     * View ids of all stickers added to frameLayout, in insertion order; hideStickerControls looks
     * each one up again. Ids are only ever added.
     */
    public ArrayList<Integer> stickerIds = new ArrayList<>();

    /**
     * Reused by the contrast slider; setContrast overwrites all 20 entries on every change, so no
     * earlier value carries over.
     */
    public ColorMatrix colorMatrix = new ColorMatrix();
    /**
     * A 4x5 identity color matrix in row-major order. applyBrightness rewrites only indices 4, 9
     * and 14, the red, green and blue offsets, so alpha is never changed.
     */
    public float[] colorMatrixValues = {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};
    /**
     * The global-layout callback can fire many times; this flag limits banner creation to the
     * first call.
     */
    public boolean adLoaded = false;

    public EditPhotoFrameActivity() {
        new EditListener() {};
    }

    /**
     * Order matters: the layout must be inflated before any findViewById. The photo shows whatever
     * SharedState.bitmap holds at this moment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo_frame);

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout thumbLayout = (LinearLayout) findViewById(R.id.mManiLinear);
        frameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
        realImage = (ImageView) findViewById(R.id.mRealImage);

        realImage.setImageBitmap(SharedState.bitmap);
        realImage.setOnTouchListener(new ImageTouchListener());
        frameImage = (ImageView) findViewById(R.id.mFrameReal);
        // Every session starts with the lab_1 frame until a frame-list result replaces it.
        frameImage.setImageResource(R.drawable.lab_1);
        stickerButton = (LinearLayout) findViewById(R.id.iv_sticker);
        textButton = (LinearLayout) findViewById(R.id.iv_text);
        cameraButton = (LinearLayout) findViewById(R.id.iv_camera);
        galleryButton = (LinearLayout) findViewById(R.id.iv_gallery);
        flipButton = (LinearLayout) findViewById(R.id.iv_flip);
        rotateButton = (LinearLayout) findViewById(R.id.iv_rotate);
        contrastButton = (LinearLayout) findViewById(R.id.iv_contrast);
        brightnessButton = (LinearLayout) findViewById(R.id.iv_brightness);
        colorFilterButton = (LinearLayout) findViewById(R.id.iv_colorfilter);
        colorFilterButton2 = (LinearLayout) findViewById(R.id.iv_colorfilter1);
        opacityButton = (LinearLayout) findViewById(R.id.iv_opacity);
        opacityImageButton = (LinearLayout) findViewById(R.id.iv_opacityimg);

        seekLayout = (LinearLayout) findViewById(R.id.mSeekLayout);
        seekBrightLayout = (LinearLayout) findViewById(R.id.mSeekBrightLayout);

        seekColorLayout = (LinearLayout) findViewById(R.id.mSeekColorLayout);
        seekColorfilterLayout = (LinearLayout) findViewById(R.id.mSeekColorfilterLayout);
        seekOpacityLayout = (LinearLayout) findViewById(R.id.mSeekOpacityLayout);
        seekOpacityImageLayout = (LinearLayout) findViewById(R.id.mSeekOpacityImageLayout);

        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        brightnessButton.setOnClickListener(this);
        colorFilterButton.setOnClickListener(this);
        colorFilterButton2.setOnClickListener(this);
        opacityButton.setOnClickListener(this);
        opacityImageButton.setOnClickListener(this);
        // The canvas itself listens too, so a tap on empty space reaches the mFrameLayout branch
        // of onClick.
        frameLayout.setOnClickListener(this);

        // All panels start hidden; a toolbar button reveals one of them.
        seekLayout.setVisibility(View.GONE);
        seekBrightLayout.setVisibility(View.GONE);
        seekOpacityLayout.setVisibility(View.GONE);
        seekOpacityImageLayout.setVisibility(View.GONE);
        seekColorLayout.setVisibility(View.GONE);
        seekColorfilterLayout.setVisibility(View.GONE);
        rotateCount = 0;
        flipCount = 0;

        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarContrast);
        contrastText = (TextView) findViewById(R.id.txtContrastP);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 180 to get the contrast amount: 0 gives an identity
                // matrix, 90 gives 0.5 (scale 1.5), and 180 gives 1.0 (scale 2).
                float contrast = (float) ((progress) / 180f);
                setContrast(colorMatrix, contrast);
                // An ImageView holds a single color filter, so this replaces any brightness or
                // overlay filter on the photo; whichever slider moved last wins.
                realImage.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                contrastText.setText("" + progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        SeekBar seekBarBright = (SeekBar) findViewById(R.id.seekBarBright);
        brightText = (TextView) findViewById(R.id.txtBrightP);
        seekBarBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Offsets red, green and blue by progress minus 255. Progress 300 adds 45 to each
                // channel and 200 subtracts 55. Like the contrast slider, this replaces the
                // photo's current color filter.
                applyBrightnessTo(EditPhotoFrameActivity.this, realImage, progress);


                int valBright = 0;
                // The label shows progress as a percentage of 500, minus 50. Progress 400 gives
                // 80, shown as 30; progress 100 gives 20, shown as -30.
                if (progress == 250) {
                    brightText.setText("0");
                } else if (progress > 250) {
                    valBright = (int) (progress * 100 / 500);
                    valBright = (int) ((progress / 500f) * 100);
                    brightText.setText("" + (valBright - 50));
                } else if (progress < 250) {
                    valBright = (int) (progress * 100 / 500);
                    valBright = (int) ((progress / 500f) * 100);
                    brightText.setText("" + (valBright - 50));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarColor = (SeekBar) findViewById(R.id.seekBarColor);
        SeekBar seekBarColorfilter = (SeekBar) findViewById(R.id.seekBarColorfilter);

        seekBarColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change picks a fresh random color, each channel 0 to 254, so the
                // slider position does not set a particular hue; only 0 is special.
                Random rnd = new Random();
                if (progress == 0) {
                    frameImage.clearColorFilter();
                } else {
                    // MULTIPLY tints the frame by darkening its pixels toward the chosen color;
                    // clearColorFilter at progress 0 restores the plain frame.
                    frameImage.setColorFilter(new PorterDuffColorFilter(Color.rgb(rnd.nextInt(255),
                            rnd.nextInt(255), rnd.nextInt(255)), PorterDuff.Mode.MULTIPLY));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarColorfilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Random rnd = new Random();
                if (progress == 0) {
                    realImage.clearColorFilter();
                } else {
                    // OVERLAY on the photo replaces any contrast or brightness filter, and
                    // clearing it at 0 removes those as well.
                    realImage.setColorFilter(new PorterDuffColorFilter(Color.rgb(rnd.nextInt(255),
                            rnd.nextInt(255), rnd.nextInt(255)), PorterDuff.Mode.OVERLAY));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarOpacity = (SeekBar) findViewById(R.id.seekBarOpacity);
        // Range 0 to 255 matches ImageView.setAlpha(int). Starting at 255 keeps the frame fully
        // opaque until the user drags.
        seekBarOpacity.setMax(255);
        seekBarOpacity.setProgress(255);
        seekBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                frameImage.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarOpacityimage = (SeekBar) findViewById(R.id.seekBarOpacityimg);
        seekBarOpacityimage.setMax(255);
        seekBarOpacityimage.setProgress(255);
        seekBarOpacityimage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same 0 to 255 alpha scale, applied to the photo instead of the frame.
                realImage.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        setupAds();
    }

    /**
     * Entry point for the banner; the actual build is deferred until the container's layout has
     * run.
     */
    public final void setupAds() {
        watchAdLayout();
    }


    /**
     * Waits for a layout pass so that getAdSize can read the container's real width. The listener
     * is never removed; adLoaded stops it from rebuilding.
     */
    public final void watchAdLayout() {

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        ViewTreeObserver vto = adContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Build the banner only once, after the container has been laid out
                if (!adLoaded) {
                    adLoaded = true;
                    buildBannerAd(getAdSize());
                }
            }
        });
    }

    /**
     * Converts the container width from pixels to density-independent pixels for an adaptive
     * banner. For example, 1080 px at density 2.75 gives 392 after truncating 392.7. A width of 0
     * means no layout yet, so the full screen width is used instead.
     */
    public final AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.forWidth(this, adWidth);
    }

    /**
     * Replaces whatever the container holds with a new AdView and then requests an ad. On success
     * the loading label is hidden; on failure the ADVIEW view is hidden.
     */
    public final void buildBannerAd(AdSize amSize) {
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        adView.setAdSize(amSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void I() {

            }

            @Override
            public void onAdLoaded() {
                findViewById(R.id.txtLoading).setVisibility(View.GONE);
            }

            @Override
            public void L() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                findViewById(R.id.ADVIEW).setVisibility(View.GONE);

            }

            @Override
            public void j() {

            }
        });
    }

    /**
     * Opens the crop library's image picker. Its result comes back as Crop.REQUEST_PICK, goes to
     * cropImage, returns as Crop.REQUEST_CROP, and ends in handleCropResult.
     */
    public final void startCrop() {

        Crop.pickImage(this);

    }

    /**
     * Looks up each stored id inside frameLayout. An id with no matching view gives null, which
     * fails both instanceof checks and is skipped.
     */
    public final void hideStickerControls() {
        for (int i = 0; i < stickerIds.size(); i++) {
            View childItem = frameLayout.findViewById(stickerIds.get(i));
            if (childItem instanceof StickerImageView) {
                StickerImageView stkrImg = ((StickerImageView) childItem);
                stkrImg.setControlItemsHidden(true);
            }
            if (childItem instanceof StickerTextView) {
                StickerTextView stkrTxt = ((StickerTextView) childItem);
                stkrTxt.setControlItemsHidden(true);
            }
        }
    }

    /**
     * AsyncTask.execute is meant to be called on the UI thread, which also runs onPreExecute and
     * its capture.
     */
    public final void saveImageInCache() {
        Log.v("TAG", "saveImageInCache is called");
        new SaveImageTask().execute();
    }

    /**
     * Saves on a worker thread between a progress dialog and an interstitial. savedBitmap is taken
     * in onPreExecute, savedImageUri is written in doInBackground (null when the file could not be
     * written) and read in onPostExecute after it has finished.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute hides it, whether the write succeeded or
            // failed.
            Paths.showProgress(EditPhotoFrameActivity.this, "saving image..");
            // The capture reads the views, so it is taken here on the UI thread.
            savedBitmap = trimTransparentBorder();
        }

        @Override
        public Void doInBackground(Void... voids) {
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            File dir = new File(sdCardDirectory.getAbsolutePath() + "/" + Paths.APP_FOLDER);
            dir.mkdirs();
            // Names have second precision, so two saves within the same second target the same
            // file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = timeStamp + ".jpeg";
            File image = new File(dir, imageFileName);
            boolean success = image.renameTo(image);
            // Built from the same directory and name as the file, so the URI points at the JPEG
            // written below.
            savedImageUri = "file://" + sdCardDirectory.getAbsolutePath() + "/" + Paths.APP_FOLDER + "/" + imageFileName;

            Log.d("cache uri=", savedImageUri);

            try {
                OutputStream stream = null;
                stream = new FileOutputStream(image);

                // JPEG at quality 100; the format keeps no alpha channel, so transparency inside
                // the trimmed area is not stored.
                savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Null tells onPostExecute that the write failed.
                savedImageUri = null;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            Paths.hideProgress();
            // On failure only a toast appears; no interstitial is shown and the result screen is
            // not opened.
            if (savedImageUri == null) {
                Toast.makeText(EditPhotoFrameActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // The result screen opens only from the ad-closed callback. Its request code 20 is
            // handled in onActivityResult, where a true ToHome extra finishes this activity.
            AdsManager.getInstance().showInterstitial(new AdsManager.AdsCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(EditPhotoFrameActivity.this, SaveFinalImageActivity.class);
                    intent.putExtra("_url", savedImageUri);
                    startActivityForResult(intent, 20);
                }
            });
        }
    }

    /**
     * After a successful crop, decodes the cropped file into SharedState.bitmap, replacing the
     * shared photo. Flips made after this start from the new bitmap.
     */
    public final void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {

            Uri resultUri = Crop.getOutput(result);
            String path = PathHelper.getPath(getApplicationContext(), resultUri);

            SharedState.bitmap = BitmapFactory.decodeFile(path);

            realImage.setImageBitmap(SharedState.bitmap);

        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every crop writes to the same Cropped file in the cache directory, overwriting the previous
     * crop.
     */
    public final void cropImage(Uri sourceUri) {
        Uri destUri = Uri.fromFile(new File(getCacheDir(), "Cropped"));

        Crop.of(sourceUri, destUri)
                .start(this);

    }

    /**
     * Type 1 mirrors top to bottom and type 2 left to right; any other type returns null. The
     * result is a new filtered bitmap of the same size, and the source is left as it was.
     */
    public static Bitmap flipBitmap(Bitmap source, int type) {
        Matrix matrix = new Matrix();
        switch (type) {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;

            default:
                return null;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Scales each color channel by value + 1 around the midpoint 127.5, so mid-grey stays fixed
     * and alpha passes through. With value 0.5, translate is -63.75: a channel of 200 becomes
     * 236.25 and 127.5 stays 127.5.
     */
    public static void setContrast(ColorMatrix cm, float value) {
        float scale = value + 1.f;
        float translate = (-.5f * scale + .5f) * 255.f;
        cm.set(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});
    }

    /**
     * Works on the shared array, so each call only overwrites the three offsets. Value 255 gives
     * zero offsets, which is the identity.
     */
    public final void applyBrightness(ImageView img, int value) {
        float val = (value - 255);
        this.colorMatrixValues[4] = val;
        this.colorMatrixValues[9] = val;
        this.colorMatrixValues[14] = val;
        img.setColorFilter(new ColorMatrixColorFilter(this.colorMatrixValues));
    }

    /**
     * Static bridge so the slider callback can reach the instance method through an explicit
     * activity reference.
     */
    public static void applyBrightnessTo(final EditPhotoFrameActivity activity, final ImageView img, final int value) {
        activity.applyBrightness(img, value);
    }

    /**
     * Nothing is handled unless resultCode is RESULT_OK. Code 6 redisplays SharedState.bitmap,
     * which is set outside this file; codes 5500 and 2 load PathHelper.defaultFrameResId; the two
     * Crop codes continue the pick-then-crop chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    realImage.setImageBitmap(SharedState.bitmap);
                    break;
                case 5500:
                case 2:
                    frameImage.setImageResource(PathHelper.defaultFrameResId);
                    break;
                case Crop.REQUEST_PICK:
                    cropImage(data.getData());
                    break;
                case Crop.REQUEST_CROP:
                    handleCropResult(resultCode, data);
                    break;
                case 3:
                    // Each sticker result creates a new view, so earlier stickers stay on the
                    // canvas.
                    currentSticker = new StickerImageView(this);
                    lastExtras = data.getExtras();
                    stickerResId = lastExtras.getInt("stickerID");
                    currentSticker.setImageResource(stickerResId);
                    stickerViewId = (new Random()).nextInt();
                    // keep the view id positive
                    if (stickerViewId < 0) {
                        // This amounts to negation: -7 - 2 * (-7) = 7.
                        stickerViewId = stickerViewId - 2 * stickerViewId;
                    }
                    currentSticker.setId(stickerViewId);
                    // Recording the id lets hideStickerControls find this sticker again later.
                    stickerIds.add(stickerViewId);
                    currentSticker.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
                    });
                    // Tapping a sticker shows its handles; a canvas tap, a new sticker or text
                    // request, or a save hides them again.
                    currentSticker.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((StickerImageView) v).setControlItemsHidden(false);
                        }
                    });
                    // It is appended as the last child, so it is drawn above the photo and the
                    // frame.
                    frameLayout.addView(currentSticker);
                    break;
                case 4:
                    // Every step must hold: an intent, extras, the text_path key and a non-empty
                    // path. A file that fails to decode yields null and adds nothing, and any
                    // exception is swallowed.
                    if (data != null) {
                        if (data.getExtras() != null) {
                            if (data.getExtras().containsKey("text_path")) {
                                String path = data.getStringExtra("text_path");

                                if (path != null && path.length() != 0) {

                                    try {
                                        Bitmap textBitmap = BitmapFactory.decodeFile(path);
                                        if (textBitmap != null) {
                                            currentSticker = new StickerImageView(this);
                                            lastExtras = data.getExtras();
                                            // Bundle.getInt returns 0 when the stickerID extra is
                                            // absent, which is likely for a text result; the
                                            // bitmap, not this id, is what gets shown.
                                            stickerResId = lastExtras.getInt("stickerID");
                                            currentSticker.setImageBitmap(textBitmap);
                                            stickerViewId = (new Random()).nextInt();
                                            // keep the view id positive
                                            if (stickerViewId < 0) {
                                                stickerViewId = stickerViewId - 2 * stickerViewId;
                                            }
                                            currentSticker.setId(stickerViewId);
                                            stickerIds.add(stickerViewId);
                                            currentSticker.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
                                            });
                                            currentSticker.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ((StickerImageView) v).setControlItemsHidden(false);
                                                }
                                            });
                                            frameLayout.addView(currentSticker);

                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }

                    }
                    break;
                case 20:
                    // getBoolean defaults to false, so the activity stays open unless ToHome is
                    // present and true.
                    lastExtras = data.getExtras();
                    if (lastExtras.getBoolean("ToHome")) finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mFrameLayout:

                // Clears sticker handles as well as all slider panels.
                hideStickerControls();
                hideAllControls();
                break;
            case R.id.iv_camera:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                try {
                    // Starts the crop library's gallery picker; any exception while launching it
                    // is printed and ignored.
                    startCrop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_gallery:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);

                // The frame chosen in the list arrives through request code 5500.
                startActivityForResult(new Intent(this, FrameListActivity.class), 5500);
                break;
            case R.id.iv_sticker:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                hideStickerControls();
                // Sticker handles are hidden first, so only the new sticker's handles can appear
                // later.
                startActivityForResult(new Intent(this, StickerListActivity.class), 3);
                break;
            case R.id.iv_text:
                // Unlike the other buttons, this leaves the slider panels as they are.
                hideStickerControls();
                startActivityForResult(new Intent(this, TextActivity.class), 4);
                break;
            case R.id.iv_flip:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                // Flips always start from SharedState.bitmap, so they don't stack. Odd counts show
                // it mirrored left to right and even counts show the bitmap unchanged.
                flipCount++;
                if (flipCount % 2 == 1) {
                    // Only the bitmap is swapped. Color filter, alpha and rotation set on the view
                    // stay in effect.
                    realImage.setImageBitmap(flipBitmap(SharedState.bitmap, 2));

                } else
                    realImage.setImageBitmap(SharedState.bitmap);
                break;
            case R.id.iv_rotate:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                rotateCount++;
                // Rotates the view, not the bitmap, and the angle keeps growing (90, 180, 270, 360
                // and so on). The canvas capture records it as drawn.
                realImage.setRotation(realImage.getRotation() + 90);

                break;
            case R.id.iv_contrast:
                // Shows the contrast panel and hides the other five.
                seekLayout.setVisibility(View.VISIBLE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_brightness:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.VISIBLE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_colorfilter:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.VISIBLE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_colorfilter1:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.VISIBLE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_opacity:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.VISIBLE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_opacityimg:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Hides the sticker handles before capturing, so the saved picture shows the stickers
        // without their controls.
        if (id == R.id.menu_save) {
            seekLayout.setVisibility(View.GONE);
            seekBrightLayout.setVisibility(View.GONE);
            seekColorLayout.setVisibility(View.GONE);
            seekOpacityLayout.setVisibility(View.GONE);
            seekLayout.setVisibility(View.GONE);
            hideStickerControls();
            saveImageInCache();
        } else if (id == android.R.id.home)
            finish();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Slides the view down by its own height over 500 ms. Visibility is set to GONE right after
     * the animation starts.
     */
    public void slideToBottomGone(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Moves the view from 50 px below its position to one view-height above it over 500 ms, making
     * it visible at the start.
     */
    public void slideToTopVisible(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 50, -view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Same six panel hides as the toolbar branches.
     */
    public void hideAllControls() {
        seekLayout.setVisibility(View.GONE);
        seekBrightLayout.setVisibility(View.GONE);
        seekColorLayout.setVisibility(View.GONE);
        seekColorfilterLayout.setVisibility(View.GONE);
        seekOpacityLayout.setVisibility(View.GONE);
        seekOpacityImageLayout.setVisibility(View.GONE);
    }

    /**
     * Copies what frameLayout draws, then crops it to the bounding box of pixels that are not
     * Color.TRANSPARENT (0). It calls getPixel once per pixel on the UI thread, so cost grows with
     * width times height.
     */
    public final Bitmap trimTransparentBorder() {

        frameLayout.setDrawingCacheEnabled(true);
        Bitmap returnBitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            returnBitmap.setConfig(Bitmap.Config.ARGB_8888);
        }

        // The copy is taken while the cache is enabled; the cache is disabled once it is no longer
        // needed.
        frameLayout.setDrawingCacheEnabled(false);

        int trimmedLeft = 0;
        int trimmedRight = 0;
        int trimmedTop = 0;
        int trimmedBottom = 0;

        int bitmapHeight = returnBitmap.getHeight();
        int bitmapWidth = returnBitmap.getWidth();
        // Margins start at the full height and width and only shrink when a non-transparent pixel
        // is found. The right and bottom margins count from the far edge. In a 100-pixel-wide
        // capture whose rightmost opaque column is 89, bitmapRight ends at 10.
        int bitmapTop = bitmapHeight;
        int bitmapBottom = bitmapHeight;
        int bitmapLeft = bitmapWidth;
        int bitmapRight = bitmapWidth;

        // Find the smallest margins around the non-transparent pixels
        for (int x = 0; x < bitmapWidth; x++) {
            // Each pixel that is not transparent pulls the margins inward. In a 100x50 capture, a
            // pixel at x=10, y=5 gives left 10, right 89, top 5 and bottom 44.
            for (int y = 0; y < bitmapHeight; y++) {
                if (returnBitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    trimmedLeft = x + 0;
                    if (trimmedLeft < bitmapLeft) {
                        bitmapLeft = trimmedLeft;
                    }

                    trimmedRight = bitmapWidth - x - 1;
                    if (trimmedRight < bitmapRight) {
                        bitmapRight = trimmedRight;
                    }

                    trimmedTop = y + 0;
                    if (trimmedTop < bitmapTop) {
                        bitmapTop = trimmedTop;
                    }

                    trimmedBottom = bitmapHeight - y - 1;
                    if (trimmedBottom < bitmapBottom) {
                        bitmapBottom = trimmedBottom;
                    }

                }
            }
        }

        Log.d("Trimed bitmap", "left:" + bitmapLeft + " right:" + bitmapRight + " top:" + bitmapTop + " bottom:" + bitmapBottom);

        // Width and height subtract both margins. For a 100-wide capture with left 10 and right
        // 10, the crop is 80 wide, covering columns 10 through 89.
        return Bitmap.createBitmap(returnBitmap, bitmapLeft, bitmapTop, bitmapWidth - bitmapLeft - bitmapRight,
                bitmapHeight - bitmapTop - bitmapBottom);
    }

    /**
     * Empty interface; its only use is the anonymous instance created in the constructor.
     */
    public interface EditListener {}

}
