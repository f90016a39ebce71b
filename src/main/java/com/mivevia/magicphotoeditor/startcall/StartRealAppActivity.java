/*
 * Runs the start screen of the photo editor. It checks or requests storage permission, lets the
 * user pick an image, crops it, decodes the crop into SharedState.bitmap, shows an ad through
 * AdsManager and then opens EditPhotoFrameActivity. It also fills a three-column grid of other
 * apps. onCreate shows the static list left by an earlier fetch in this process, or otherwise a
 * shuffled copy saved in default preferences as JSON. When the device is online, AppListTask
 * rebuilds the static list from a server response and saves it. A banner ad, a rate-or-exit dialog
 * on back and an options menu complete the screen.
 */
package com.mivevia.magicphotoeditor.startcall;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AdListener;
import com.AdRequestError;
import com.AppItem;
import com.ResultListener;
import com.facebook.ads.AudienceNetworkAds;
import com.AppListAdapter;
import com.greedygame.core.adview.GGAdview;
import com.ApiClient;
import com.SharedState;
import com.PathHelper;
import com.soundcloud.android.crop.Crop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevia.magicphotoeditor.BaseApplication;
import com.mivevia.magicphotoeditor.EditPhotoFrameActivity;
import com.mivevia.magicphotoeditor.MyStoredActivity;
import com.mivevia.magicphotoeditor.R;
import com.AdsManager;
import com.AdSdkInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartRealAppActivity extends AppCompatActivity implements ResultListener {
    /**
     * Static, so it outlives this activity instance for as long as the process lives. onPreExecute
     * clears it before each fetch, and AppListTask refills it. onCreate prefers it over the saved
     * copy whenever it has entries.
     */
    public static ArrayList<AppItem> appList = new ArrayList<>();
    /**
     * Holds the list read back from preferences and shuffled. onCreate replaces the reference with
     * the freshly parsed list right after clearing the old one.
     */
    public static ArrayList<AppItem> shuffledAppList = new ArrayList<>();
    /**
     * Preferences key under which saveAppList writes the JSON array and loadAppList reads it back.
     */
    public static String appListPrefKey = "applistmain";
    public RecyclerView appListView;
    public AppListAdapter adapter;
    public ArrayList<AppItem> appItems = new ArrayList<>();
    /**
     * onRequestPermissionsResult compares against this code to tell that a result belongs to the
     * storage request.
     */
    public int permissionRequestCode = 23;

    public StartRealAppActivity() {
        new Handler();
    }

    /**
     * Parses the Gson JSON string saved by saveAppList. When the key is absent, getString returns
     * null and Gson turns a null string into a null list, so callers must check for null, as
     * onCreate does.
     */
    public static ArrayList<AppItem> loadAppList(Context context, String key) {
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(key, null), new TypeToken<ArrayList<AppItem>>() {
        }.getType());
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null active network means offline, and a connection that is still coming up counts as
        // available.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void openEditPhotoFrame() {
        Intent intent = new Intent(this, EditPhotoFrameActivity.class);
        // If the editor is already in the task, the activities above it are finished and that
        // instance gets this intent instead of a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The rationale toast appears only when the system reports that the user has denied the
     * permission before. The request is sent either way, and its answer arrives in
     * onRequestPermissionsResult.
     */
    public final void requestStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            Toast.makeText(this, "Needed Allow read Storage Permission", Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
    }


    public final void handleCropResult(int resultCode, Intent intent) {
        // Crop.RESULT_ERROR is the result code under which the crop error is read from the
        // intent. Any other code is ignored.
        if (resultCode == RESULT_OK) {
            // Crop's output URI is turned into a file path by PathHelper and decoded. The bitmap
            // is stored before showAd, so it is already in place when onComplete opens the editor.
            SharedState.bitmap = BitmapFactory.decodeFile(PathHelper.getPath(getApplicationContext(), Crop.getOutput(intent)));
            AdsManager.getInstance().showAd(new AdsManager.AdsCallback() {
                @Override
                public void onComplete() {
                    openEditPhotoFrame();
                }
            });
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(intent).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serialises the whole list to one JSON string under the key, overwriting the previous value.
     * apply() writes to disk asynchronously.
     */
    public void saveAppList(Context context, String key, ArrayList<AppItem> apps) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(key, new Gson().toJson(apps));
        edit.apply();
    }

    public final void startCrop(Uri uri) {
        // The output is always the same cache file, "Cropped", so each crop overwrites the
        // previous one. Crop's result comes back through onActivityResult under Crop.REQUEST_CROP.
        Crop.of(uri, Uri.fromFile(new File(getCacheDir(), "Cropped"))).start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Two-step flow. A successful pick starts the crop on the chosen URI, while a cancelled
        // pick does nothing. Every crop result, whatever its code, goes to handleCropResult.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            startCrop(intent.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly. The dialog offers rating, cancelling or
        // exiting, and only Exit runs the default back handling.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.icon);
        builder.setMessage("Are you enjoying our app ?\nPlease give us a review.");
        builder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                rateApp();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                // The qualified super call reaches the activity's own back behaviour from inside
                // the anonymous listener, which finishes this screen.
                StartRealAppActivity.super.onBackPressed();
            }
        });
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start_real_app);
        getSupportActionBar().setElevation(0.0f);
        // The ad SDK is initialised and this activity registered as the result listener before the
        // banner starts loading.
        AdSdkInitializer.initialize(BaseApplication.instance, null);
        AdsManager.getInstance().setResultListener(this);
        loadBannerAd();
        AudienceNetworkAds.initialize(this);
        appListView = (RecyclerView) findViewById(R.id.mAppList);
        // An adapter is built before the branches so that onResume and AppListTask always have
        // one, even when no branch attaches it to the grid.
        adapter = new AppListAdapter(appList, true);
        appListView.setLayoutManager(new GridLayoutManager(this, 3));
        try {
            // Example: on the first launch after a process start, appList is empty while
            // preferences hold six saved items. The else branch then shows those six in a random
            // order, and the network fetch that follows rebuilds appList.
            if (appList.size() != 0) {
                if (appList.size() > 0) {
                    adapter = new AppListAdapter(appList, true);
                    appListView.setAdapter(adapter);
                }
            } else {
                shuffledAppList.clear();
                // Each loadAppList call parses the stored JSON again. The list assigned here is
                // therefore a new object, separate from the ones used in the checks.
                if (loadAppList(this, appListPrefKey) != null && loadAppList(this, appListPrefKey).size() > 0) {
                    shuffledAppList = loadAppList(this, appListPrefKey);
                    Collections.shuffle(shuffledAppList);
                    adapter = new AppListAdapter(shuffledAppList, true);
                    appListView.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isNetworkAvailable(this)) {
            // The fetch runs only when connected. Offline, the grid keeps whichever cached list
            // the block above attached.
            new AppListTask().execute(new String[0]);
        }
        setupClickListeners();
        findViewById(R.id.mAppList).setFocusable(false);
        // The grid gives up focus and ADVIEW requests it, so the first focused view is the ad view
        // and not the app grid.
        findViewById(R.id.ADVIEW).requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Every item other than the privacy entry returns true. Rate opens the store listing, and
        // any other id is simply consumed.
        if (itemId != R.id.menu_privay) {
            if (itemId == R.id.menu_rate) {
                rateApp();
            }
            return true;
        }
        try {
            // An exception, such as no app being able to open the link, is caught and logged so
            // the menu tap cannot crash the screen.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://privacy-policy.example/")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Only the first requested permission, read storage, is checked. An empty result array,
            // as from a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant the picker opens at once, whichever button asked for the permission.
                Crop.pickImage(this);
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is reattached only while a connection is available, so the grid picks up its
        // current contents.
        if (isNetworkAvailable(this)) {
            int size = appList.size();
            try {
                if (size > 0) {
                    appListView.setAdapter(adapter);
                } else {
                    appListView.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void setupClickListeners() {
        findViewById(R.id.mStart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Start button: with permission it goes straight to the image picker, and without
                // it it asks for permission first.
                if (PathHelper.hasStoragePermission(StartRealAppActivity.this)) {
                    Crop.pickImage(StartRealAppActivity.this);
                } else {
                    requestStoragePermissions();
                }
            }
        });
        findViewById(R.id.mStored).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PathHelper.hasStoragePermission(StartRealAppActivity.this)) {
                    // With permission, the ad is shown first and MyStoredActivity opens when it
                    // completes. Without permission, a grant leads to the image picker through
                    // onRequestPermissionsResult, not to this screen.
                    AdsManager.getInstance().showAd(new AdsManager.AdsCallback() {
                        @Override
                        public void onComplete() {
                            Intent intent = new Intent(StartRealAppActivity.this, MyStoredActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                    return;
                }
                requestStoragePermissions();
            }
        });
        findViewById(R.id.mRate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rateApp();
            }
        });
    }

    public void rateApp() {
        // The market: scheme opens this package's store listing. When no installed app handles
        // that scheme, startActivity throws ActivityNotFoundException, which becomes the toast.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public final void loadBannerAd() {
        // The loading label stays visible until a callback settles it. A failed load swaps it for
        // the failed view, and a successful load hides both.
        findViewById(R.id.txtLoading).setVisibility(View.VISIBLE);
        ((GGAdview) findViewById(R.id.ggAdView)).loadAd(new AdListener() {
            @Override
            public void onUiiOpened() {
                Log.d("GGADS", "Uii Opened");

            }

            @Override
            public void onAdLoadFailed(AdRequestError d) {
                Log.d("GGADS", "Ad Load Failed " + d);
                try {
                    findViewById(R.id.txtLoading).setVisibility(View.GONE);
                    findViewById(R.id.failed).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReadyForRefresh() {
                Log.d("GGADS", "Ad Ready for refresh");
            }

            @Override
            public void onUiiClosed() {
                Log.d("GGADS", "Uii closed");
            }



            @Override
            public void onAdLoaded() {
                Log.d("GGADS", "Ad Loaded");
                try {
                    findViewById(R.id.failed).setVisibility(View.GONE);
                    findViewById(R.id.txtLoading).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public class AppListTask extends AsyncTask<String, String, String> {
        /**
         * Used only as the log tag for each parsed app name.
         */
        public String status = "OKOK";

        public AppListTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // Parsing happens in the ApiClient callback, and doInBackground itself returns null,
            // so onPostExecute always receives null.
            ApiClient.request("", "", false, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(int code, String body) {
                    System.out.println("Response splsh" + body);
                    try {
                        // Expects an object whose details array holds entries with apps_name,
                        // app_links and app_icon. A missing key throws JSONException, which ends
                        // the loop but keeps the items already added.
                        JSONArray details = new JSONObject(body).getJSONArray("details");
                        for (int i = 0; i < details.length(); i++) {
                            AppItem appItem = new AppItem();
                            JSONObject detail = details.getJSONObject(i);
                            String name = detail.getString("apps_name");
                            String link = detail.getString("app_links");
                            String icon = detail.getString("app_icon");
                            Log.i(AppListTask.this.status, "onSuccess: " + name);
                            appItem.setIcon(icon);
                            appItem.setLink(link);
                            appItem.setName(name);
                            // Entries whose link contains this app's package name are skipped.
                            // Items are added only while the list holds at most five, so at most
                            // six are kept: at size 5 the sixth is added, and at size 6 the test
                            // fails. Each accepted item is saved before the shuffle, so the stored
                            // copy grows one entry at a time.
                            if (!link.contains(getPackageName()) && appList.size() <= 5) {
                                appList.add(appItem);
                                saveAppList(StartRealAppActivity.this, appListPrefKey, appList);
                                Collections.shuffle(appList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    try {
                        // On failure the title view is shown, and any exception from the view
                        // lookup is swallowed.
                        findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
                    } catch (Exception unused) {
                    }
                }
            }, SharedState.requestUrl);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The adapter is refreshed once unconditionally. When it reports at least one app, the
            // title is hidden and the adapter is refreshed again.
            StartRealAppActivity.this.adapter.refreshList();
            try {
                if (StartRealAppActivity.this.adapter.getAppCount() != 0) {
                    findViewById(R.id.txtTitle).setVisibility(View.GONE);
                    adapter.refreshList();
                }
            } catch (Exception unused) {
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Both lists are emptied before the request so that the static list is rebuilt from
            // scratch. The title stays visible until onPostExecute finds apps to show.
            appList.clear();
            appItems.clear();
            findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
        }
    }
}
