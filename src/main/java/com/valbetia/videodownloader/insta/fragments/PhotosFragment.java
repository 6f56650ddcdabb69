/*
 * Shows the saved photos in a three-column grid fed by a PhotoAdapter that is built anew each time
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
import com.valbetia.videodownloader.insta.adapter.PhotoAdapter;

/**
 * The Photos tab: a grid of the saved images.
 */
public class PhotosFragment extends Fragment {

    private PhotoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView photos = (RecyclerView) inflater.inflate(R.layout.fragment_photos, container, false);
        adapter = new PhotoAdapter(getActivity());
        photos.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        photos.setAdapter(adapter);
        return photos;
    }

    public void refresh() {
        adapter.loadFiles();
    }
}
