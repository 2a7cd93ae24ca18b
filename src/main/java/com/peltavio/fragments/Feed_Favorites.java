package com.peltavio.fragments;

import com.peltavio.R;

/**
 * The posts the user marked as favourite, of every kind and diary. Taking a post out of the
 * favourites removes it from this list at once.
 */
public class Feed_Favorites extends FeedListByKind {

    @Override
    protected String getFeedType() {
        return "all";
    }

    @Override
    protected String getFeedFav() {
        return "yes";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.group_fav);
    }

    /**
     * Offline, the saved feed is read by its favourite mark instead of its type.
     */
    @Override
    protected int getOfflineOption() {
        return 2;
    }

    @Override
    protected String getOfflineValue() {
        return "yes";
    }
}
