/*
 * Lists downloaded videos by asking MediaStore for every video whose file path contains "Fb
 * Video", newest first, and shows them through VideoListAdapter. A single cursor field holds the
 * query result and is shared by the adapter, play, share and delete. Each of these moves the
 * cursor to a row position before reading, so list rows and cursor rows must keep the same order.
 * Delete removes the row through the content resolver, runs the query again and refreshes the
 * adapter. onCreate also asks the media scanner to scan the folder, and onDestroy closes the
 * cursor.
 */
package com.valbetia.videodownloader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.valbetia.videodownloader.ads.AdHelper;

import java.io.File;

public class FbVideoActivity extends AppCompatActivity {

    /**
     * Shared result of the video query, replaced after each delete and closed in onDestroy; every
     * reader moves its row position, so no caller can rely on where it was left.
     */
    private Cursor cursor;
    /**
     * Scratch column index reused by every lookup; each user sets it right before reading.
     */
    private int columnIndex;
    /**
     * Row count of the current cursor, reported as the adapter's size, so it must be refreshed
     * whenever the cursor is replaced.
     */
    int videoCount;
    ListView listView;
    Toolbar toolbar;

    private void loadVideos() {

        // _ID feeds the thumbnail lookup and deletion, DATA gives the file path for play and
        // share, and DISPLAY_NAME gives the row title.
        String[] videoProjection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE};
        // LIKE with %Fb Video% matches that text anywhere in the path, for example
        // /storage/emulated/0/Fb Video/clip.mp4.
        String selection = MediaStore.Video.Media.DATA + " like?";
        String selectionArgs[] = new String[]{"%Fb Video%"};

        String sortorder = MediaStore.Video.Media.DATE_TAKEN + " DESC";

        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoProjection,
                selection,
                selectionArgs,
                sortorder);

        // A null cursor leaves videoCount at 0, so the list stays empty and no row touches the
        // cursor.
        if (cursor != null)
            videoCount = cursor.getCount();
        listView = findViewById(R.id.list_view);
        listView.setAdapter(new VideoListAdapter(getApplicationContext()));
        listView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Reads the DATA path of the given row and opens it in a viewer; position must be below
     * videoCount.
     */
    void playVideo(int position) {
        columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToPosition(position);
        String videoPath = cursor.getString(columnIndex);
        // FileProvider turns the path into a content URI; the file must lie inside a path
        // configured for this authority, or getUriForFile throws IllegalArgumentException.
        Uri videoUri = FileProvider.getUriForFile(this, "com.valbetia.videodownloader.provider", new File(videoPath));
        Intent playVideoIntent = new Intent(Intent.ACTION_VIEW, videoUri);
        // Adds the video type to the URI given in the constructor, so only apps that play video
        // are offered.
        playVideoIntent.setDataAndType(videoUri, "video/*");
        // Lets the player read the content URI it is handed.
        playVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(playVideoIntent);
    }

    /**
     * Sends the row's file as EXTRA_STREAM through a chooser; the read flag lets the receiving app
     * open the content URI.
     */
    void shareVideo(int position) {
        columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToPosition(position);
        String videoPath = cursor.getString(columnIndex);
        Intent videoshare = new Intent(android.content.Intent.ACTION_SEND);
        videoshare.putExtra(Intent.EXTRA_SUBJECT, "video");
        videoshare.putExtra(Intent.EXTRA_TEXT, "");
        File fileWithinMyDir = new File(videoPath);
        if (fileWithinMyDir.exists())
            Log.e("shared exists name", fileWithinMyDir.getPath() + ",   " + fileWithinMyDir.getAbsolutePath());

        videoshare.setType("video/mp4");
        videoshare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.valbetia.videodownloader.provider", fileWithinMyDir));
        videoshare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(videoshare, "Share Video"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filevideo_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Download Videos");
        setSupportActionBar(toolbar);
        // Shows the up arrow, which the navigation listener below turns into finish.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(view -> finish());

        AdHelper.loadBanner(this);

        // loadVideos must run before registerForContextMenu because it assigns listView.
        loadVideos();
        registerForContextMenu(listView);

        // Requests a scan of the folder path with no MIME types; results only reach
        // MediaScanListener's logging, so the list built above is not rebuilt.
        File mydir = new File(Environment.getExternalStorageDirectory() + "/Fb Video/");
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{mydir.getAbsolutePath()}, null,
                new MediaScanListener());
    }

    /**
     * Adapter over the shared cursor: the count comes from videoCount, and each view reads its row
     * by position.
     */
    public class VideoListAdapter extends BaseAdapter {
        private Context context;

        VideoListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return videoCount;
        }

        /**
         * Items and ids are just the row position; the adapter keeps no data of its own.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Each call inflates a fresh row instead of reusing the passed-in view, and the
            // ViewHolder lives only for this call.
            View video_item = LayoutInflater.from(context).inflate(R.layout.listitem, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.title = video_item.findViewById(R.id.txtTitle);
            holder.thumbnail = video_item.findViewById(R.id.imgIcon);
            holder.playButton = video_item.findViewById(R.id.imgPlay);
            holder.deleteButton = video_item.findViewById(R.id.imgDelete);
            holder.shareButton = video_item.findViewById(R.id.imgShare);
            // Moves the shared cursor to this row to read its display name and size.
            columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            cursor.moveToPosition(position);
            String videoName = cursor.getString(columnIndex);
            columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            cursor.moveToPosition(position);
            String videoSize = cursor.getString(columnIndex);
            holder.title.setText(videoName);
            // A second query by _ID fetches the same row again to get the numeric id used for the
            // thumbnail and for deletion.
            String[] thumbColumns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA};
            String where = MediaStore.Video.Media._ID + "=?";
            String[] whereVal = {cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))};
            Cursor thumbCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, thumbColumns, where, whereVal, null);
            // If the lookup cursor is null, the row keeps its title but gets no thumbnail and no
            // button actions.
            if (thumbCursor != null) {
                // Reads the first row; the _ID came from the main cursor, so a single match is
                // expected.
                thumbCursor.moveToFirst();
                long id = thumbCursor.getLong(thumbCursor.getColumnIndex(MediaStore.Video.Media._ID));
                ContentResolver crThumb = getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // MICRO_KIND asks for the smallest thumbnail size; inSampleSize 1 keeps it at full
                // scale.
                Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(crThumb, id, MediaStore.Video.Thumbnails.MICRO_KIND, options);
                holder.thumbnail.setImageBitmap(curThumb);
                // The button lambdas capture this row's position, which only matches the cursor
                // that existed when the row was built.
                holder.playButton.setOnClickListener(v -> {
                    playVideo(position);
                });
                holder.shareButton.setOnClickListener(v -> {
                    shareVideo(position);
                });
                // Deletes by the MediaStore id captured above, through its content URI, not by
                // file path.
                holder.deleteButton.setOnClickListener(v -> {
                    columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    cursor.moveToPosition(position);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    // delete returns the number of rows removed; 0 means nothing changed, and the
                    // list is left as it is.
                    int isDeleted = getContentResolver().delete(uri, null, null);
                    String path = uri.getEncodedPath();
                    if (isDeleted == 0) {
                        Log.e("path:", "Could not delete " + path + " :(");
                    } else {
                        try {
                            // The old cursor is closed before it is replaced, then the loadVideos
                            // query runs again so videoCount and the rows shrink together.
                            cursor.close();
                            cursor = getContentResolver().query(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE},
                                    MediaStore.Video.Media.DATA + " like?", new String[]{"%Fb Video%"}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                            if (cursor != null)
                            videoCount = cursor.getCount();
                            // Makes the ListView call getCount and getView again against the new
                            // cursor.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Closed once the id is copied out; the button lambdas keep only id and position.
                thumbCursor.close();
            }
            return video_item;
        }
    }

    /**
     * Receives the scan completion and only logs the scanned path and its URI.
     */
    class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.i("ExternalStorage", "Scanned " + path + ":");
            Log.i("ExternalStorage", "-> uri=" + uri);
        }
    }

    static class ViewHolder {
        TextView title;
        ImageView thumbnail;
        ImageView playButton;
        ImageView shareButton;
        ImageView deleteButton;
    }


    /**
     * Closes the shared cursor, which loadVideos must have assigned; System.gc only requests a
     * collection.
     */
    @Override
    public void onDestroy() {
        cursor.close();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
