/*
 * Lists the video files saved under the app-named Videos folder of external storage, newest first,
 * each shown as a 250 by 250 center-cropped thumbnail with open and share actions in a bottom
 * sheet. Thumbnails come from a private Picasso instance with VideoThumbnailHandler registered.
 * onBindViewHolder builds a "video:" request from the file path, and the handler claims it by
 * scheme and makes a frame with ThumbnailUtils. loadFiles fills the list at construction and can
 * be called again to pick up new downloads; it reloads only when the file count changes.
 */
package com.valbetia.videodownloader.insta.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.a.c_2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.RequestHandler;

import com.valbetia.videodownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<File> files = new ArrayList<>();
    private Context context;
    /**
     * The same instance is registered with picasso in the constructor and read in onBindViewHolder
     * for its scheme, so requests and handler agree.
     */
    private VideoThumbnailHandler handler;
    /**
     * Built per adapter, because the default Picasso singleton does not have the video handler
     * registered.
     */
    private Picasso picasso;

    public VideoAdapter(Context context) {
        this.context = context;
        // Runs before handler and picasso exist, which works because loadFiles only uses context.
        loadFiles();
        handler = new VideoThumbnailHandler();
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.addRequestHandler(handler);
        picasso = builder.build();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VideoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.videos_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Captured for the click listener below, so the sheet acts on the file bound to this row.
        File file = files.get(i);

        // Builds "video:" plus the absolute path, e.g. "video:/sdcard/x.mp4"; that prefix is what
        // makes canHandleRequest in the handler accept the request.
        RequestCreator request = picasso.load(handler.scheme+":"+file.getAbsolutePath());
        request.resize(250,250);
        request.centerCrop();
        VideoHolder videoHolder = (VideoHolder) viewHolder;
        // No callback is passed, so video rows get no scale-in animation.
        request.into(videoHolder.image);
        videoHolder.image.setOnClickListener(view -> {
            c_2 sheetBuilder = new c_2(context, R.style.BottomSheetBuilderDialogStyle);
            sheetBuilder.c(0);
            sheetBuilder.a(android.R.color.white);
            sheetBuilder.b(R.menu.bottom_option);
            sheetBuilder.a(item -> {

                // The value is compared with R.id.preview and R.id.share; any other value builds
                // the Uri but starts nothing.
                int id = item.c();

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.valbetia.videodownloader.provider",
                            new File(file.getAbsolutePath()));
                } else {
                    uri = Uri.fromFile(new File(file.getAbsolutePath()));
                }
                if (id == R.id.preview) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "video/*");
                    context.startActivity(intent);

                } else if (id == R.id.share) {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(intent, "Share video !"));

                }
            });

            sheetBuilder.a().show();
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Same reload rule as the photo list: nothing changes unless the file count on disk differs
     * from the count shown, and a missing folder leaves the list untouched.
     */
    public void loadFiles() {
        File directory = new File(String.valueOf(Environment.getExternalStorageDirectory()) +
                "/" + context.getString(R.string.app_name) + "/Videos/");
        File[] listFiles = directory.listFiles();
        if (files != null && listFiles != null && listFiles.length != files.size()) {
            // newest first
            Arrays.sort(listFiles, (file, file2) ->
                    (file2.lastModified() < file.lastModified()) ? -1 :
                            (file2.lastModified() == file.lastModified()) ? 0 : 1);
            // Counted before clear(), e.g. 2 shown and 4 on disk gives 2 rows inserted at the top,
            // where the newest files sort.
            int length = listFiles.length - files.size();
            files.clear();
            for (File file : listFiles) {
                files.add(file);
                Log.e("File Name :", file.getAbsolutePath());
            }
            if (length > 0) {
                notifyItemRangeInserted(0, length);
            }
            notifyDataSetChanged();
        }
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        VideoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_videos);

        }

    }

    /**
     * Builds thumbnails for "video:" request paths.
     */
    public class VideoThumbnailHandler extends RequestHandler {
        /**
         * Must match the prefix built in onBindViewHolder; canHandleRequest accepts a request only when its
         * URI scheme equals this string.
         */
        String scheme = "video";

        /**
         * data.uri.getPath() turns "video:/sdcard/x.mp4" back into "/sdcard/x.mp4"; MINI_KIND asks
         * for the small thumbnail, which Picasso then resizes to 250 by 250, and LoadedFrom.DISK
         * only labels where the bitmap came from.
         */
        @Override public RequestHandler.Result load(Request data, int networkPolicy) {
            return new RequestHandler.Result(ThumbnailUtils.createVideoThumbnail(data.uri.getPath(), MediaStore.Video.Thumbnails.MINI_KIND), Picasso.LoadedFrom.DISK);
        }

        @Override public boolean canHandleRequest(Request data) {
            // Returning false for any other scheme leaves those requests to Picasso's other
            // handlers.
            return scheme.equals(data.uri.getScheme());
        }

    }

}
