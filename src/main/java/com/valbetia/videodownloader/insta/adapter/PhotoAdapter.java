/*
 * Lists the image files saved under the app-named Images folder of external storage, newest first,
 * as 250 by 250 center-cropped Picasso thumbnails, and lets each be opened in a viewer or shared
 * from a bottom sheet. The constructor fills the list through loadFiles, which can be called again
 * to pick up new files and reloads only when the file count changed. Each bind starts an image
 * load whose PhotoLoadCallback calls animateIn on success. animateIn reads the maxPosition that
 * bindImage records, so entry animations stop once the highest bound row has animated.
 */
package com.valbetia.videodownloader.insta.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.a.c_2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.valbetia.videodownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Current rows in display order; loadFiles replaces its contents and both bind methods index
     * it by adapter position.
     */
    private ArrayList<File> files = new ArrayList<>();
    private Context context;
    /**
     * One instance is shared by every row's scale-in animation.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Highest position bound so far, or -1 before any bind; animateIn compares the holder's position
     * against it to decide when to stop animating.
     */
    private int maxPosition = -1;
    /**
     * Set by markAnimationDone and never reset in this class, so once true animateIn does nothing,
     * even for rows bound later.
     */
    private boolean animationDone = false;

    public PhotoAdapter(Context context) {
        // context must be assigned before loadFiles runs, because loadFiles reads the folder name
        // from its string resources.
        this.context = context;
        loadFiles();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PhotoHolder(LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.photos_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Captured for the click listener below, so the sheet acts on the file this row showed
        // when it was bound.
        File file = files.get(i);
        PhotoHolder holder = (PhotoHolder) viewHolder;
        bindImage(holder, i);

        // A recycled holder gets a new listener on each bind, which replaces the one set for its
        // previous file.
        holder.image.setOnClickListener(view -> {
            c_2 sheetBuilder = new c_2(context, R.style.BottomSheetBuilderDialogStyle);
            sheetBuilder.c(0);
            sheetBuilder.a(android.R.color.white);
            sheetBuilder.b(R.menu.bottom_option);
            sheetBuilder.a(item -> {

                // The value is compared with R.id.preview and R.id.share below; any other value
                // builds the Uri but starts nothing.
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
                    // NEW_TASK is required when context is not an Activity; the read grant lets
                    // the viewer open the content Uri.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "image/*");
                    context.startActivity(intent);

                } else if (id == R.id.share) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(intent, "Share Image !"));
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
     * Reloads only when the number of entries on disk differs from the number shown: a missing
     * folder gives a null listing and leaves the list as it is, and an emptied folder clears it.
     * Swapping one file for another keeps the count, so that change is not picked up.
     */
    public void loadFiles() {
        File directory = new File(String.valueOf(Environment.getExternalStorageDirectory()) +
                "/" + context.getString(R.string.app_name) + "/Images/");
        File[] listFiles = directory.listFiles();

        if (files != null && listFiles != null && listFiles.length != files.size()) {

            // newest first
            Arrays.sort(listFiles, (file, file2) ->
                    (file2.lastModified() < file.lastModified()) ? -1 :
                            (file2.lastModified() == file.lastModified()) ? 0 : 1);

            // Taken before clear(); e.g. 5 shown and 8 on disk gives 3, and the 3 newest sort to
            // the front, which matches notifyItemRangeInserted(0, 3).
            int length = listFiles.length - files.size();
            files.clear();
            for (File file : listFiles) {
                files.add(file);
                Log.e("File Path :", file.getAbsolutePath());
            }
            // Positive only when files were added; for a shrink, e.g. 8 shown and 6 on disk giving
            // -2, only the full refresh below runs.
            if (length > 0) {
                notifyItemRangeInserted(0, length);
            }

            // Runs on every reload, because existing entries can move to new positions after the
            // newest-first sort.
            notifyDataSetChanged();
        }
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_photos);
        }
    }

    private void bindImage(PhotoHolder holder, int position) {

        // Loads the File at this position through the shared Picasso singleton; the callback runs
        // animateIn only when the load succeeds, so a failed load gets no animation.
        RequestCreator request = Picasso.with(context).load(files.get(position));
        request.resize(250, 250);
        request.centerCrop();
        request.into(holder.image, new PhotoLoadCallback(this, holder));

        // Keeps the largest position seen, e.g. binding 0 through 5 and then scrolling back to 2
        // leaves 5.
        if (maxPosition < position) {
            maxPosition = position;
        }
    }

    private void markAnimationDone() {
        animationDone = true;
    }

    /**
     * Scales from 0 to 1 over 200 ms, staggered by the holder's position: 150 ms plus 30 per step,
     * e.g. position 4 waits 270 ms. Once the holder whose position equals maxPosition has animated,
     * no later holder is animated.
     */
    void animateIn(PhotoHolder holder) {
        if (!animationDone) {
            if (maxPosition == holder.getAdapterPosition()) {
                markAnimationDone();
            }
            long delay = 150 + holder.getAdapterPosition() * 30;

            // with 0 scale
            holder.image.setScaleY(0);
            holder.image.setScaleX(0);
            holder.image.animate().
                    scaleY(1).scaleX(1).
                    setDuration(200).
                    setInterpolator(interpolator).
                    setStartDelay(delay).
                    start();
        }
    }

}
