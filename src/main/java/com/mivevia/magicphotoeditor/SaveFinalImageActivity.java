package com.mivevia.magicphotoeditor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.AdListener;
import com.AdRequestError;
import com.google.android.material.snackbar.Snackbar;
import com.greedygame.core.adview.GGAdview;

import java.io.File;

public class SaveFinalImageActivity extends AppCompatActivity implements View.OnClickListener {
    public String imagePath;
    public LinearLayout saveButtonLayout, deleteButtonLayout, leftButtonLayout, setButtonLayout;
    public Bitmap currentBitmap;
    public ImageView shareImageView;

    public static Uri getMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{
                        filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // Concatenating with the empty string turns the int ID into the path segment.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return Uri.fromFile(file);
            }
        }
    }

    /**
     * Returns a new bitmap rotated by the given degrees. For 90 or 270, createBitmap with this
     * matrix swaps width and height, and the filter flag smooths the resampled pixels. The input
     * bitmap is left as it is.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        Matrix mat = new Matrix();
        mat.postRotate(rotate);
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        return rotateBitmap;
    }

    /**
     * Decodes the file at full size. If that throws or runs out of memory, it retries at half
     * size: inSampleSize 2 halves each dimension, so 4000x3000 becomes 2000x1500. It then applies
     * EXIF rotation and shows the result. currentBitmap is cleared first, so a decode that yields
     * nothing leaves null rather than the previous image.
     */
    public void loadImage(String imagePath) {
        currentBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inScaled = true;
            currentBitmap = BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            options.inScaled = true;
            currentBitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        // Only the 90 and 270 orientation values are handled, so 180 and mirrored values leave the
        // bitmap as decoded. An EXIF read failure is logged, and the unrotated bitmap is still
        // shown.
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                currentBitmap = rotateBitmap(currentBitmap, 90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                currentBitmap = rotateBitmap(currentBitmap, 270);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareImageView.setImageBitmap(currentBitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_save);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        imagePath = getIntent().getStringExtra("_url");
        imagePath = imagePath.replace("file://", "");
        // imagePath must be set before this call, because initViews loads the image from it.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_final, menu);
        return true;
    }

    /**
     * Both the save_final item and the Up arrow just close the screen. Unknown items are also
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.save_final:
                finish();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;
        }

    }

    /**
     * Order matters here: shareImageView must be found before loadImage, which sets its bitmap.
     * Every listener registered here is this activity's onClick.
     */
    public final void initViews() {
        saveButtonLayout = (LinearLayout) findViewById(R.id.tv_save1);
        saveButtonLayout.setOnClickListener(this);
        deleteButtonLayout = (LinearLayout) findViewById(R.id.delete_img);
        deleteButtonLayout.setOnClickListener(this);
        leftButtonLayout = (LinearLayout) findViewById(R.id.tv_share);
        leftButtonLayout.setOnClickListener(this);
        setButtonLayout = (LinearLayout) findViewById(R.id.tv_set);
        setButtonLayout.setOnClickListener(this);
        shareImageView = (ImageView) findViewById(R.id.mImageShare);
        loadImage(imagePath);
        // Asks the media scanner to scan the file so that galleries can list it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(imagePath))));
        loadAd();
    }

    /**
     * Dispatches by view ID. Each sharing path resolves the URI with getMediaUri at click time, so
     * it uses the media index as it stands at that moment.
     */
    @Override
    public void onClick(View v) {
        Intent shareIntent;
        switch (v.getId()) {
            case R.id.tv_save1:
                // ACTION_ATTACH_DATA offers the image to apps that can use it, for example as a
                // wallpaper or contact photo. setDataAndType replaces the URI given to the
                // constructor. The chooser is started for a result with request code 200.
                shareIntent = new Intent(Intent.ACTION_ATTACH_DATA, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                shareIntent.setDataAndType(getMediaUri(this, new File(imagePath)), "image/jpg");
                shareIntent.putExtra("mimeType", "image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(shareIntent, "Set As"), 200);
                break;

            // Same attach action as the save button, but with the default category, a generic
            // image type and plain startActivity. Any exception while building or launching the
            // intent is logged and ignored.
            case R.id.tv_set:
                try {
                    shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    shareIntent.setDataAndType(getMediaUri(this, new File(imagePath)), "image/*");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Set as:"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_share:
                // setType clears the data URI given to the constructor, so only EXTRA_STREAM
                // carries the image to the receiving app.
                shareIntent = new Intent(Intent.ACTION_SEND, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, getMediaUri(SaveFinalImageActivity.this, new File(imagePath)));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share image using.."));

                break;

            case R.id.delete_img:
                deleteImage();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing if the file is already gone. On a successful delete it rescans the path so the
     * media index can drop the entry and shows a snackbar on the image view. It then starts the
     * stored-images activity with CLEAR_TOP, which removes activities above an existing instance
     * of it in the task. If the delete fails, only a snackbar is shown and the screen stays open.
     */
    public final void deleteImage() {
        File file = new File(imagePath);
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("file Deleted :" + imagePath);
                try {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
                } catch (Exception e) {
                }
                Snackbar.make(shareImageView, "file Deleted",
                        Snackbar.LENGTH_LONG).show();
                Intent intent = new Intent(SaveFinalImageActivity.this, MyStoredActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                System.out.println("file not Deleted :" + imagePath);
                Snackbar.make(shareImageView, "file not Deleted :",
                        Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the loading label, then loads an ad with a listener. On success the listener hides the
     * label, and on failure it hides the whole ad container. The other callbacks only log. Lookups
     * inside the callbacks are wrapped, so a missing view is logged instead of crashing.
     */
    public final void loadAd() {
        findViewById(R.id.txtLoading).setVisibility(View.VISIBLE);
        GGAdview mAdview = findViewById(R.id.ggAdView);
        mAdview.loadAd(new AdListener() {
            @Override
            public void onAdLoaded() {

                Log.d("GGADS", "Ad Loaded");
                try {
                    findViewById(R.id.txtLoading).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUiiClosed() {

                Log.d("GGADS", "Uii closed");
            }

            @Override
            public void onUiiOpened() {

                Log.d("GGADS", "Uii Opened");
            }

            @Override
            public void onReadyForRefresh() {

                Log.d("GGADS", "Ad Ready for refresh");
            }

            @Override
            public void onAdLoadFailed(AdRequestError adRequestError) {
                Log.d("GGADS", "Ad Load Failed " + adRequestError);
                try {
                    findViewById(R.id.ADVIEW).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
