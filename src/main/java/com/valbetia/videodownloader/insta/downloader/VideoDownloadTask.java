/*
 * Downloads one video URL on a background thread into the app-named Videos folder of external
 * storage, with progress shown through a DownloadNotifier. onPreExecute shows the notifier, and
 * doInBackground streams the bytes and publishes a percentage at most about once a second.
 * onPostExecute either cancels the notifier with a failure toast, or marks it complete and
 * attaches a PendingIntent that opens the saved video. After a success the launching activity, if
 * one was given, is told to refresh its video list.
 */
package com.valbetia.videodownloader.insta.downloader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valbetia.videodownloader.R;
import com.valbetia.videodownloader.insta.listeners.ResetListener;
import com.valbetia.videodownloader.insta.notification.DownloadNotifier;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class VideoDownloadTask extends AsyncTask<String, Integer, String> {
    private String fileName;
    private Context context;
    private DownloadNotifier notifier;
    private ResetListener listener;
    /**
     * Set in doInBackground and again in onPostExecute, both to the same path.
     */
    private String videosDir = "";

    public VideoDownloadTask(String fileName, int notificationId, Context context, Activity activity) {
        this.fileName = fileName;
        this.context = context;
        notifier = new DownloadNotifier(context, notificationId);
        if (activity != null) {
            // The activity must implement ResetListener or this cast throws ClassCastException;
            // with a null activity refreshVideos is never called.
            listener = (ResetListener) activity;
        }
    }

    @Override
    public String doInBackground(String... aurl) {
        videosDir = String.valueOf(Environment.getExternalStorageDirectory().getPath()) +
                "/" + context.getString(R.string.app_name) + "/Videos/";

        int count;
        try {
            // Only the first argument is used; further URLs passed to execute are ignored.
            URL url = new URL(aurl[0]);
            URLConnection connection = url.openConnection();
            // This connection only reads the content length; url.openStream() below opens a second
            // connection for the body, so the server gets two requests.
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int lengthOfFile = connection.getContentLength();

            File folder = new File(videosDir);
            // FileOutputStream does not create parent folders, so they are made first; a failure
            // shows up as an IOException when the file is opened.
            folder.mkdirs();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream
            OutputStream output = new FileOutputStream(videosDir + fileName);

            byte data[] = new byte[4096];
            long total = 0;
            long currentTime = System.currentTimeMillis();

            // Seconds already reported; a publish happens once elapsed time passes 1000 ms times
            // this value.
            int timeCount = 1;

            while ((count = input.read(data)) != -1) {
                total += count;
                long elapsedTime = System.currentTimeMillis() - currentTime;

                // Long arithmetic avoids overflow, e.g. 30,000,000 of 120,000,000 bytes gives 25;
                // an unknown size gives -1 from getContentLength and a progress of -1.
                int progress = lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : -1;
                Log.e("VideoTask Progress ", String.valueOf(progress));
                Log.e("VideoTask currentTime ", String.valueOf(elapsedTime));
                Log.e("VideoTask timeCount ", String.valueOf(timeCount));

                // publishing the progress....
                if (elapsedTime > 1000 * timeCount) {
                    // E.g. reads at 900, 1100 and 1500 ms publish only at 1100, and the next
                    // publish waits until past 2000 ms.
                    publishProgress(progress);
                    Log.e("VideoTask timeCount ", String.valueOf(timeCount));
                    ++timeCount;
                }
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            // The full path marks success; onPostExecute only checks it for null.
            return videosDir + fileName;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null after a caught exception, so onPostExecute reports the download as failed.
        return null;
    }

    @Override
    public void onPostExecute(String file_url) {
        if (file_url == null) {
            notifier.cancel();
            Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        videosDir = String.valueOf(Environment.getExternalStorageDirectory().getPath()) +
                "/" + context.getString(R.string.app_name) + "/Videos/";
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.valbetia.videodownloader.provider",
                    new File(videosDir + fileName));
        } else {
            uri = Uri.fromFile(new File(videosDir + fileName));
        }
        // complete() runs before the content intent is attached; the intent opens the video in a
        // player with a read grant for the content Uri.
        notifier.complete();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notifier.setContentIntent(pendingIntent);
        // Calls refreshVideos only when an activity was given at construction.
        if (listener != null) {
            listener.refreshVideos();
        }

        super.onPostExecute(file_url);
    }

    @Override
    public void onProgressUpdate(Integer... progressArr) {
        // -1 (no content length) shows as indeterminate.
        notifier.updateProgress(100, progressArr[0], progressArr[0] < 0);
        super.onProgressUpdate(progressArr);
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before doInBackground, so the notifier is shown before any
        // progress update reaches it.
        notifier.show();
        super.onPreExecute();
    }
}
