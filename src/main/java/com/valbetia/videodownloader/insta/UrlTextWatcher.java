/*
 * Swaps the download button's icon as the url field changes. During an edit it shows the download
 * icon, and after the edit it falls back to the paste icon if the field is empty.
 */
package com.valbetia.videodownloader.insta;

import android.text.Editable;
import android.text.TextWatcher;

import com.valbetia.videodownloader.R;

class UrlTextWatcher implements TextWatcher {

    final InstaActivity activity;

    UrlTextWatcher(InstaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        activity.downloadFab.setImageResource(R.drawable.ic_content_paste_white_24dp);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.downloadFab.setImageResource(R.drawable.ic_file_download_white_24dp);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself rather than s; both hold the same text here.
        if (activity.urlInput.getText().toString().isEmpty()) {
            activity.downloadFab.setImageResource(R.drawable.ic_content_paste_white_24dp);
        }
    }
}
