/*
 * Single callback a finished video download uses to have the saved videos shown again.
 */
package com.valbetia.videodownloader.insta.listeners;

/**
 * Told by VideoDownloadTask when a video has been saved.
 */
public interface ResetListener {

    void refreshVideos();
}
