/*
 * Shows the saved videos in a three-column grid fed by a VideoAdapter that is built anew each time
 * the view is created. refresh() asks that adapter to reload its files, so it may only be called
 * after onCreateView has run, before which adapter is still null.
 */
package com.valbetia.videodownloader.insta.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbetia.videodownloader.R;
import com.valbetia.videodownloader.insta.adapter.VideoAdapter;

/**
 * The Videos tab: a grid of the saved videos.
 */
public class VideosFragment extends Fragment {

    private VideoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView videos = (RecyclerView) inflater.inflate(R.layout.fragment_videos, container, false);
        adapter = new VideoAdapter(getActivity());
        videos.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        videos.setAdapter(adapter);
        return videos;
    }

    public void refresh() {
        adapter.loadFiles();
    }
}
