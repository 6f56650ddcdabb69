/*
 * FBDownloaderActivity exposes this object to page scripts. A script calls processVideo with a
 * video URL and a file name, and the user gets a dialog to watch, download or cancel. Watch opens
 * FbVideoLive with the URL, and Download passes both values to the activity's downloadVideo.
 */
package com.valbetia.videodownloader;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.EmptyStackException;

class JsBridge {

    final FBDownloaderActivity activity;

    JsBridge(FBDownloaderActivity fbDownloaderActivity) {
        activity = fbDownloaderActivity;
    }

    /**
     * Starts FbVideoLive from the application context with the URL as the "video_url" extra; the
     * toast appears as soon as the activity is launched, before any buffering.
     */
    void streamVideo(String video_url) {
        try {
            Intent intent = new Intent(activity.getApplicationContext(),
                    FbVideoLive.class);
            intent.putExtra("video_url", video_url);
            activity.startActivity(intent);
            Toast.makeText(activity.getApplicationContext(),
                    "Streaming Started", Toast.LENGTH_SHORT).show();
        } catch (EmptyStackException e) {
            Toast.makeText(activity.getApplicationContext(), "Streaming Failed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only methods with this annotation can be called from page JavaScript; streamVideo lacks it,
     * so scripts cannot reach it directly.
     */
    @android.webkit.JavascriptInterface
    public void processVideo(String url, String nameToSave) {
        // Page scripts call this on the WebView's bridge thread; dialogs belong on the main thread.
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Video Download");
            builder.setMessage("Do you want to download this video?");
            builder.setPositiveButton("Watch", (dialog1, which) -> streamVideo(url));
            // The neutral button saves the file; the URL and name are held in
            // DownloadClickListener until it is pressed.
            builder.setNeutralButton("Download", new DownloadClickListener(url, nameToSave));
            builder.setCancelable(false);
            builder.setNegativeButton("Cancel", (dialog1, id) -> { });
            AlertDialog alert = builder.create();
            alert.show();
        });
    }

    class DownloadClickListener implements DialogInterface.OnClickListener {
        final String url;
        final String fileName;

        DownloadClickListener(String url, String nameToSave) {
            this.url = url;
            this.fileName = nameToSave;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.downloadVideo(url, fileName);
            dialog.dismiss();
        }
    }
}
