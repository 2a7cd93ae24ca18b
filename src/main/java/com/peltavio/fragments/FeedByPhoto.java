package com.peltavio.fragments;

import com.peltavio.R;

/**
 * The photo posts of every diary (the photo gallery).
 */
public class FeedByPhoto extends FeedListByKind {

    @Override
    protected String getFeedType() {
        return "photo";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.photo_gallry);
    }
}
