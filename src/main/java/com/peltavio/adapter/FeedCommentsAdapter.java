/*
 * Binds a list of post comments to reusable list rows and routes the taps on each row. getView
 * looks up the row's views through a ViewHolder stored in the view's tag, fills them from the
 * comment at that position and attaches fresh click handlers. A like is handled here first: the
 * adapter records the id, raises the stored count and redraws before telling the listener. Delete
 * and profile taps go straight to the listener, and they do nothing until setAdapterListener has
 * been called.
 */
package com.peltavio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.FeedComment;
import com.peltavio.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The comments of a post: commenter photo and name, text, time and like count. The logged-in
 * user's own comments offer a delete button. Like, delete and a tap on the commenter are passed to
 * the CommentAdapterListener, which talks to the server.
 */
public class FeedCommentsAdapter extends BaseAdapter {

    /**
     * Id Feed_Comments gives a comment written here that the server has not numbered yet.
     */
    private static final String LOCAL_COMMENT_ID = "-1";

    private final MainActivity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Kept as the caller's own list, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    private final ArrayList<FeedComment> mComments;
    /**
     * Read once in the constructor, so a later login change does not affect rows shown by this
     * adapter.
     */
    private final String mLoggedInUserID;
    /**
     * Comments liked while this list is open. A like is only ever added, so a comment counts
     * once however often it is tapped.
     */
    private final Set<String> mLikedCommentIDs = new HashSet<>();
    private CommentAdapterListener mListener;

    public FeedCommentsAdapter(MainActivity activity, ArrayList<FeedComment> comments) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mComments = comments;
        mLoggedInUserID = MainActivity.getLoggedInUserId();
    }

    public void setAdapterListener(CommentAdapterListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mComments == null ? 0 : mComments.size();
    }

    @Override
    public Object getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when comments are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view to reuse; otherwise the holder
        // saved in its tag avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_comment_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FeedComment comment = mComments.get(position);
        if (AppUtils.stringNotEmpty(comment.getCommentedUserProfilePic())) {
            Picasso.with(mActivity).load(comment.getCommentedUserProfilePic())
                    .placeholder(R.drawable.profile_place_holder)
                    .error(R.drawable.profile_place_holder)
                    .into(holder.commenterPicIV);
        } else {
            // Loading the placeholder explicitly replaces the photo left on a recycled row by an
            // earlier comment.
            Picasso.with(mActivity).load(R.drawable.profile_place_holder).into(holder.commenterPicIV);
        }
        holder.commenterNameTV.setText(comment.getCommentedUserProfileName());
        // A colour of 0 is treated as unset and falls back to black1.
        holder.commenterNameTV.setTextColor(comment.getProfileNameColor() != 0 ? comment.getProfileNameColor()
                : mActivity.getResources().getColor(R.color.black1));
        holder.commentTV.setText(comment.getComment());
        holder.commentTimeTV.setText(comment.getFormattedCommentTime());
        holder.commentLikeTV.setText(mActivity.getString(R.string.feed_comment_like_txt,
                String.valueOf(AppUtils.getCount(comment.getCommentLikeCount()))));
        // Handlers are set on every bind, so a recycled row acts on the comment now shown rather
        // than on the one it held before.
        holder.commentLikeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeComment(comment);
            }
        });
        // With an empty logged-in id, no comment counts as the user's own, so every delete button
        // stays hidden.
        boolean ownComment = AppUtils.stringNotEmpty(mLoggedInUserID)
                && mLoggedInUserID.equals(comment.getCommentedUserID());
        // GONE takes the hidden button out of the layout, so the row does not keep a blank space
        // for it.
        holder.deleteCommentIV.setVisibility(ownComment ? View.VISIBLE : View.GONE);
        holder.deleteCommentIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCommentDelete(comment);
                }
            }
        });
        View.OnClickListener profileListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onProfileView(comment);
                }
            }
        };
        holder.commenterPicIV.setOnClickListener(profileListener);
        holder.commenterNameTV.setOnClickListener(profileListener);
        return convertView;
    }

    /**
     * A comment still waiting for its server id cannot be liked, and a comment already liked here
     * is not liked again.
     */
    private void likeComment(FeedComment comment) {
        // The local-id test runs first, so a pending comment is never added to the set and can be
        // liked once it has a server id. Set.add returns false for an id already present, which
        // blocks a second like.
        if (LOCAL_COMMENT_ID.equals(comment.getCommentID()) || !mLikedCommentIDs.add(comment.getCommentID())) {
            return;
        }
        // Adds one to AppUtils.getCount of the stored string and stores the result back as text.
        // If getCount gives 4, the row shows 5 after the redraw.
        comment.setCommentLikeCount(String.valueOf(AppUtils.getCount(comment.getCommentLikeCount()) + 1));
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onCommentLike(comment);
        }
    }

    /**
     * Receives the row actions that need the server or navigation; each one gets the tapped
     * comment.
     */
    public interface CommentAdapterListener {
        void onProfileView(FeedComment comment);

        void onCommentLike(FeedComment comment);

        void onCommentDelete(FeedComment comment);
    }

    /**
     * Holds one row's child views so that a recycled row can be refilled without looking them up
     * again.
     */
    static class ViewHolder {
        final ImageView commenterPicIV;
        final TextView commenterNameTV;
        final TextView commentTV;
        final TextView commentTimeTV;
        final TextView commentLikeTV;
        final ImageView deleteCommentIV;

        ViewHolder(View view) {
            commenterPicIV = (ImageView) view.findViewById(R.id.commenterPicIV);
            commenterNameTV = (TextView) view.findViewById(R.id.commenterNameTV);
            commentTV = (TextView) view.findViewById(R.id.commentTV);
            commentTimeTV = (TextView) view.findViewById(R.id.commentTimeTV);
            commentLikeTV = (TextView) view.findViewById(R.id.commentLikeTV);
            deleteCommentIV = (ImageView) view.findViewById(R.id.deleteCommentIV);
        }
    }
}
