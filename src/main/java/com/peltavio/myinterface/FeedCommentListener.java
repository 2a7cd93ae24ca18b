package com.peltavio.myinterface;

import com.peltavio.bean.FeedComment;

import java.util.ArrayList;

/**
 * Callback for the comments of a feed.
 */
public interface FeedCommentListener {
    void onCommentsLoad(ArrayList<FeedComment> mCommentData);

    void onFailure(String status);
}
