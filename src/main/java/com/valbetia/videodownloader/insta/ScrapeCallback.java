/*
 * Handles the response of the page fetch started by InstaActivity.fetchPage. It parses the HTML,
 * picks the post's video or image link from its og properties and starts the matching download
 * task. The parsed page is also stored on the activity as document.
 */
package com.valbetia.videodownloader.insta;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.valbetia.videodownloader.insta.downloader.ImageDownloadTask;
import com.valbetia.videodownloader.insta.downloader.VideoDownloadTask;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;

class ScrapeCallback extends AsyncHttpResponseHandler {

    final InstaActivity activity;

    ScrapeCallback(InstaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] data) {
        // The bytes are decoded with the platform default charset.
        activity.document = Jsoup.parse(new String(data));

        // og:image gives the photo link and og:video:secure_url the video link. With two or more
        // video tags, neither branch below runs.
        Elements elementsPhoto = activity.document.getElementsByAttributeValue("property", "og:image");
        Elements elementsVideo = activity.document.getElementsByAttributeValue("property", "og:video:secure_url");

        // A post with a video tag is saved as video, otherwise its image is saved
        if (elementsVideo.size() == 1) {
            // attr returns the content attribute of the first matching element that has one.
            String videoUrl = elementsVideo.attr("content");
            // For ".../abc_n.mp4?x=1", the name becomes "abc_n.mp4": the link's last path segment.
            final String nameVideo = videoUrl.replaceAll("[?#].*", "").replaceAll(".*/", "");
            // The id passed is the current time in milliseconds, cast to int.
            VideoDownloadTask videoDownloader = new VideoDownloadTask(nameVideo, (int) Calendar.getInstance().getTimeInMillis(), activity.getApplicationContext(), activity);
            videoDownloader.execute(videoUrl);
        } else if (elementsVideo.size() == 0) {
            String photoUrl = elementsPhoto.attr("content");
            // For ".../abc_n.jpg?x=1", the name becomes "abc_n.jpg": the link's last path segment.
            String namePhoto = photoUrl.replaceAll("[?#].*", "").replaceAll(".*/", "");
            ImageDownloadTask photoDownloader = new ImageDownloadTask(namePhoto, (int) Calendar.getInstance().getTimeInMillis(), activity.getApplicationContext(), activity);
            photoDownloader.execute(photoUrl);
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] data, Throwable throwable) {

    }
}
