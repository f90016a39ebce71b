// Stand-in for the platform's media scanner, which the host does not run: on the scan request
// (ACTION_MEDIA_SCANNER_SCAN_FILE) it gives an existing image file its MediaStore Images row and
// drops the row of a file that is gone.
package mediascanner;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;

public class MediaScannerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        File file = new File(intent.getData().getPath());
        ContentResolver resolver = context.getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String where = MediaStore.Images.Media.DATA + "=?";
        String[] path = {file.getAbsolutePath()};
        long id = -1;
        try (Cursor row = resolver.query(images, new String[]{MediaStore.Images.Media._ID}, where, path, null)) {
            if (row != null && row.moveToFirst()) {
                id = row.getLong(0);
            }
        }
        if (!file.exists()) {
            if (id != -1) {
                resolver.delete(ContentUris.withAppendedId(images, id), null, null);
            }
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (id != -1 || type == null || !type.startsWith("image/")) {
            return;
        }
        // The host's MediaStore takes DATA on update only, as Android 10 and later do.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        Uri row = resolver.insert(images, values);
        values.clear();
        values.put(MediaStore.Images.Media.DATA, path[0]);
        resolver.update(row, values, null, null);
    }
}
