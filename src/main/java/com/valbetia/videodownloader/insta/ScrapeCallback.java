package com.valbetia.videodownloader.insta;

import b.c.a.a.f;

import c.a.a.a.e_2;

import com.valbetia.videodownloader.insta.downloader.ImageDownloadTask;
import com.valbetia.videodownloader.insta.downloader.VideoDownloadTask;

import d.a.a_2;
import d.a.d.b_2;

import java.util.Calendar;

class ScrapeCallback extends f {

    final InstaActivity activity;

    ScrapeCallback(InstaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int i, e_2[] headers, byte[] data) {
        // The bytes are decoded with the platform default charset.
        activity.document = a_2.a(new String(data));

        b_2 elementsPhoto = activity.document.b("property", "og:image");
        b_2 elementsVideo = activity.document.b("property", "og:video:secure_url");

        // A post with a video tag is saved as video, otherwise its image is saved
        if (elementsVideo.size() == 1) {
            String videoUrl = elementsVideo.a("content");
            // For ".../abc_n.mp4?x=1", the name becomes "abc_n.mp4". The cut ends just after the
            // last ".mp4".
            final String nameVideo = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.lastIndexOf(".mp4") + 4);
            // The int cast keeps only the low 32 bits of the millisecond clock, so this id can be
            // negative.
            VideoDownloadTask videoDownloader = new VideoDownloadTask(nameVideo, (int) Calendar.getInstance().getTimeInMillis(), activity.getApplicationContext(), activity);
            videoDownloader.execute(videoUrl);
        } else if (elementsVideo.size() == 0) {
            String photoUrl = elementsPhoto.a("content");
            // For ".../abc_n.jpg?x=1", the name becomes "abc_n.jpg".
            String namePhoto = photoUrl.substring(photoUrl.lastIndexOf("/") + 1, photoUrl.lastIndexOf(".jpg") + 4);
            ImageDownloadTask photoDownloader = new ImageDownloadTask(namePhoto, (int) Calendar.getInstance().getTimeInMillis(), activity.getApplicationContext(), activity);
            photoDownloader.execute(photoUrl);
        }
    }

    @Override
    public void b(int i, e_2[] headers, byte[] data, Throwable throwable) {

    }
}
