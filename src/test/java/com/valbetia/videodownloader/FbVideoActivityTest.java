/*
 * Robolectric test for FbVideoActivity, the list of videos saved under Fb Video on external
 * storage. Robolectric has no media store, so MediaProvider serves one in-memory SQLite table
 * under MediaStore.AUTHORITY, and each test seeds it with three rows, one of them outside the
 * folder, before the activity queries it. The test checks that the folder is handed to the media
 * scanner, that only the folder's videos are listed, newest taken first, and that a row's play,
 * share and delete buttons act on its own file.
 */
package com.valbetia.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FbVideoActivityTest {

    /** The device's media store, which Robolectric lacks: one table of videos. */
    public static class MediaProvider extends ContentProvider {
        /**
         * create(null) opens an in-memory database, so each provider instance starts empty and
         * nothing outlives the test.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri is not looked at: every query reads the one video table with the projection,
            // selection and sort order the caller passes.
            return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert returns the new row id, appended to the given uri; the second insert here
            // yields that uri ending in /2.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("video", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes by the id in the uri's last path segment and ignores the selection, so a uri
            // without a row id there deletes nothing.
            return db.delete("video", "_id=?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The folder path keeps a trailing slash for building file paths; the scanner assertion strips
     * it again.
     */
    private final String folder = Environment.getExternalStorageDirectory() + "/Fb Video/";
    private MediaProvider media;

    private void addVideo(String path, long taken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Video.Media.SIZE, 1000);
        values.put(MediaStore.Video.Media.DATE_TAKEN, taken);
        media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void mediaStore() {
        // Registering under MediaStore.AUTHORITY routes the activity's MediaStore queries and
        // deletes to this provider.
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Another video on the device under the same name as a download.
        addVideo("/sdcard/Other/new.mp4", 3);
        // Taken times 1 and 2 make new.mp4 the newest of the folder, so it must be row 0; the
        // outside video has the highest time, 3, to show that being recent does not get it listed.
        addVideo(folder + "old.mp4", 1);
        addVideo(folder + "new.mp4", 2);
    }

    @Test
    public void listsTheDownloadedVideosToPlayShareAndDelete() {
        FbVideoActivity activity = Robolectric.buildActivity(FbVideoActivity.class).setup().get();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(folder.substring(0, folder.length() - 1)));
        ListView list = activity.findViewById(R.id.list_view);
        // Two rows only: the outside video is left out by its path even though its name matches a
        // download.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("new.mp4", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());

        row.findViewById(R.id.imgPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Play and share must hand out a content uri under the app's FileProvider authority, with
        // read permission granted, rather than a file path.
        Uri file = FileProvider.getUriForFile(activity, "com.valbetia.videodownloader.provider", new File(folder + "new.mp4"));
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(file, play.getData());
        assertEquals("video/*", play.getType());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row.findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(file, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Delete takes the row out at once, leaving old.mp4 as the only entry.
        row.findViewById(R.id.imgDelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("old.mp4", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtTitle)).getText().toString());
    }
}
