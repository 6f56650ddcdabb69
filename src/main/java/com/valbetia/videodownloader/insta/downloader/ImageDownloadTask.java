/*
 * Downloads one image URL on a background thread into the app-named Images folder of external
 * storage under the given file name, reporting progress through a DownloadNotifier. onPreExecute
 * shows the notifier, and doInBackground streams the bytes and publishes a percentage at most
 * about once a second. onPostExecute either cancels the notifier and shows a failure toast, or
 * replaces it with a big-picture notification that opens the saved image. On success it also calls
 * refreshPhotos on the launching activity when one was given.
 */
package com.valbetia.videodownloader.insta.downloader;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.valbetia.videodownloader.R;
import com.valbetia.videodownloader.insta.listeners.UrlFetchListener;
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

public class ImageDownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * Name within the Images folder; used both to write the download and to find it again for the
     * notification.
     */
    private String fileName;
    private Context context;
    private DownloadNotifier notifier;
    private UrlFetchListener listener;
    /**
     * The same id is given to the notifier, so the finished notification is posted under the id of
     * the progress one.
     */
    private int notificationId;
    /**
     * Set by doInBackground and again by buildNotification, both to the same path.
     */
    private String imagesDir = "";

    public ImageDownloadTask(String fileName, int notificationId, Context context, Activity activity) {
        this.fileName = fileName;
        this.notificationId = notificationId;
        this.context = context;
        if (activity != null) {
            // The activity must implement UrlFetchListener or this cast throws ClassCastException;
            // with a null activity no refresh happens.
            this.listener = (UrlFetchListener) activity;
        }
        notifier = new DownloadNotifier(context, notificationId);
    }

    /**
     * Called from onPostExecute on the main thread; it decodes the whole saved file into an
     * ARGB_8888 bitmap for the big-picture style, and BitmapFactory returns null if the file
     * cannot be decoded.
     */
    private Notification buildNotification() {
        imagesDir = String.valueOf(Environment.getExternalStorageDirectory()) +
                "/" + context.getString(R.string.app_name) + "/Images/";
        //images folder
        File folder = new File(imagesDir);

        File ofile = new File(folder, fileName);
        String path = ofile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
        bigPictureStyle.setSummaryText(context.getResources().getString(R.string.download_completed));
        bigPictureStyle.bigPicture(bitmap);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.valbetia.videodownloader.provider",
                    new File(imagesDir + fileName));
        } else {
            uri = Uri.fromFile(new File(imagesDir + fileName));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Tapping the notification opens the image in a viewer, and setAutoCancel below dismisses
        // the notification at that tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.ic_lancher_without_color_mini);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        notificationBuilder.setContentText(context.getResources().getString(R.string.download_completed));
        notificationBuilder.setStyle(bigPictureStyle);
        notificationBuilder.setContentIntent(pendingIntent);
        return notificationBuilder.build();
    }

    @Override
    public String doInBackground(String... aurl) {
        imagesDir = String.valueOf(Environment.getExternalStorageDirectory()) +
                "/" + context.getString(R.string.app_name) + "/Images/";
        int count;
        try {

            // Only the first argument is used; any further URLs passed to execute are ignored.
            URL url = new URL(aurl[0]);
            URLConnection connection = url.openConnection();
            // This connection only supplies the content length; url.openStream() below opens a
            // second connection for the body, so the server gets two requests.
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int lengthOfFile = connection.getContentLength();

            File folder = new File(imagesDir);
            // FileOutputStream does not create missing folders, so the directory is made first; a
            // failure here surfaces as an IOException when the file is opened.
            folder.mkdirs();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream
            OutputStream output = new FileOutputStream(imagesDir + fileName);

            byte data[] = new byte[4096];
            long total = 0;
            long currentTime = System.currentTimeMillis();

            // Counts the seconds already reported; a publish happens once elapsed time passes 1000
            // ms times this value.
            int timeCount = 1;

            while ((count = input.read(data)) != -1) {
                total += count;
                long elapsedTime = System.currentTimeMillis() - currentTime;

                // Long arithmetic keeps total*100 from overflowing, e.g. 2,500,000 of 10,000,000
                // bytes gives 25; getContentLength returns -1 when the size is unknown, which
                // becomes a progress of -1.
                int progress = lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : -1;
                Log.e("ImageTask Progress ", String.valueOf(progress));
                Log.e("ImageTask currentTime ", String.valueOf(elapsedTime));
                Log.e("ImageTask timeCount ", String.valueOf(timeCount));

                // publishing the progress....
                if (elapsedTime > 1000 * timeCount) {
                    // E.g. reads at 900, 1100 and 1500 ms publish only at 1100, and the next
                    // publish waits until past 2000 ms.
                    publishProgress(progress);
                    Log.e("ImageTask timeCount ", String.valueOf(timeCount));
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
            // The full path marks success for onPostExecute, which only checks it for null.
            return imagesDir + fileName;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null after a caught exception, so onPostExecute reports the download as failed.
        return null;
    }

    @Override
    public void onProgressUpdate(Integer... progressArr) {
        // Progress is shown against a fixed maximum of 100; -1 (no content length) as indeterminate.
        notifier.updateProgress(100, progressArr[0], progressArr[0] < 0);
        super.onProgressUpdate(progressArr);
    }

    @Override
    public void onPostExecute(String file_url) {
        if (file_url == null) {
            notifier.cancel();
            Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Built before the notifier is cancelled, then posted under the same notificationId, so
        // the finished entry takes the progress entry's place.
        Notification notification = buildNotification();
        notifier.cancel();
        notificationManager.notify(notificationId, notification);

        // Calls refreshPhotos only when an activity was given at construction.
        if (listener != null) {
            listener.refreshPhotos();
        }
        super.onPostExecute(file_url);
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before doInBackground starts, so the notifier is shown before
        // any progress update reaches it.
        notifier.show();
        super.onPreExecute();
    }
}
