/*
 * Streams a video from the URL passed as the "video_url" extra, in a VideoView with playback
 * controls. A buffering dialog that cannot be cancelled stays up until the player reports it is
 * prepared, which starts playback, or reports an error; in both cases the dialog is dismissed.
 */
package com.valbetia.videodownloader;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.EmptyStackException;

public class FbVideoLive extends AppCompatActivity {

    VideoView videoView;
    ProgressDialog pDialog;
    String video_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);

        // Null when the starting intent has no such extra; JsBridge.streamVideo supplies it.
        video_url = getIntent().getStringExtra("video_url");

        videoView = findViewById(R.id.streaming_video);
        pDialog = new ProgressDialog(FbVideoLive.this);
        pDialog.setTitle("Video Stream");
        pDialog.setMessage(getString(R.string.buffering));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        try {
            Uri video = Uri.parse(video_url);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(video);
        } catch (EmptyStackException e) {
            Log.e("Error", e.getMessage());
        }
        videoView.requestFocus();
        videoView.setOnErrorListener((mp, what, extra) -> {
            pDialog.dismiss();
            // Returning false lets VideoView fall back to its own error handling, which shows an
            // error dialog and then calls any completion listener.
            return false;
        });
        videoView.setOnPreparedListener(mp -> {
            pDialog.dismiss();
            videoView.start();
        });
    }

}
