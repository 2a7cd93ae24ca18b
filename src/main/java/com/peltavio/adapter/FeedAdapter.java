/*
 * Binds every feed post into one shared row layout, deciding per post which header controls, which
 * block for its kind and which footer counts are visible. getView splits each row into bindHeader,
 * bindContent and bindFooter, and bindContent hides all kind blocks before one bind method shows
 * its own, which keeps recycled rows clean. Like and favourite pass canAct, change the Feed in
 * place, redraw, hand it to MainActivity.changeFeed and then send the request. The adapter shares
 * its list with the caller: refreshAdapter only redraws, while refreshPeltavioFeeds swaps in
 * another list.
 */
package com.peltavio.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.AppConstants;
import com.peltavio.activities.FeedPostActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiHandler;
import com.peltavio.api.FeedLoadHandler;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedEvent;
import com.peltavio.bean.FeedLink;
import com.peltavio.bean.FeedPhotoGallery;
import com.peltavio.bean.FeedPoll;
import com.peltavio.bean.FeedVideo;
import com.peltavio.customview.DiariesDialogFragment;
import com.peltavio.customview.EventInteractionDialogFragment;
import com.peltavio.customview.EventUserListDialogFragment;
import com.peltavio.customview.PollInteractionDialogFragment;
import com.peltavio.customview.PollUserListDialogFragment;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.myinterface.CustomDilaogListener;
import com.peltavio.myinterface.OnFeedLikeListener;
import com.peltavio.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of every feed list. Each row shows the poster, the text and the block of the post's
 * kind (announcement label, event, poll, link, video, photos or file), and offers like, comment,
 * share, favourite, and edit and delete on the user's own posts. Posts still waiting in the
 * offline queue (id "-111") are shown but refuse every action until they are uploaded.
 * Changes are sent to the server and spread to every open list through MainActivity.changeFeed
 * and MainActivity.deleteFeed.
 */
public class FeedAdapter extends BaseAdapter {

    /**
     * Row kinds, numbered for getItemViewType.
     */
    static final int ROW_POST = 0;
    /**
     * These values double as view types, so each must stay below ROW_KINDS.
     */
    static final int ROW_ANNOUNCEMENT = 1;
    static final int ROW_EVENT = 2;
    static final int ROW_VIDEO = 3;
    static final int ROW_PHOTO = 4;
    static final int ROW_POLL = 5;
    static final int ROW_LINK = 6;
    static final int ROW_FILE = 7;
    /**
     * ListView requires every getItemViewType result to lie between 0 and getViewTypeCount() - 1;
     * the eight kinds fill 0 to 7, so a new kind means raising this count.
     */
    private static final int ROW_KINDS = 8;

    /**
     * Feed id of a post created offline and not uploaded yet.
     */
    static final String OFFLINE_FEED_ID = "-111";

    /**
     * Base for server photo paths: bindPhotos appends the first photo's path to it. A queued
     * post's photo is loaded from the device instead.
     */
    private static final String PHOTO_URL = "https://www.school-portal.example/photolibrary/480x480/";

    private final MainActivity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Read only for its width when photos are sized; when it is null or not yet measured, the
     * screen width is used.
     */
    private final ListView mListView;
    /**
     * True for the favourites list: a post taken out of the favourites leaves the list at once.
     */
    private final boolean mFavoritesOnly;
    /**
     * Held, not copied: toggleFavourite removes posts from the caller's own list, and
     * refreshAdapter relies on the caller changing this same list.
     */
    private ArrayList<Feed> mFeeds;

    public FeedAdapter(MainActivity activity, ArrayList<Feed> feeds, ListView listView, boolean favoritesOnly) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mFeeds = feeds;
        mListView = listView;
        mFavoritesOnly = favoritesOnly;
    }

    /**
     * Redraws after the caller changed the list it gave this adapter, e.g. removed a post.
     */
    public void refreshAdapter() {
        notifyDataSetChanged();
    }

    /**
     * Shows the given list from now on, e.g. the list with newer posts put in front.
     */
    public void refreshPeltavioFeeds(ArrayList<Feed> feeds) {
        mFeeds = feeds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mFeeds == null ? 0 : mFeeds.size();
    }

    @Override
    public Object getItem(int position) {
        return mFeeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ROW_KINDS;
    }

    @Override
    public int getItemViewType(int position) {
        // Though every kind inflates the same layout, ListView recycles a row only for posts of
        // the same kind.
        return rowKind(mFeeds.get(position));
    }

    /**
     * The row kind from the type indicator Feed.setFeedType derives (71 post … 78 file). A post
     * of an unknown type is shown as plain text.
     */
    static int rowKind(Feed feed) {
        // Example: an indicator of 75 gives ROW_PHOTO (4), while 71 or any value outside 72 to 78
        // falls to ROW_POST (0).
        switch (feed.getFeedTypeIndicator()) {
            case 72:
                return ROW_ANNOUNCEMENT;
            case 73:
                return ROW_EVENT;
            case 74:
                return ROW_VIDEO;
            case 75:
                return ROW_PHOTO;
            case 76:
                return ROW_POLL;
            case 77:
                return ROW_LINK;
            case 78:
                return ROW_FILE;
            default:
                return ROW_POST;
        }
    }

    /**
     * A server file reaches the feed as a java.io.File of FILE_URL_PREFIX + path, and File folds
     * the "//" after the scheme into "/". This gives the address back, e.g.
     * "https:/host/filelibrary/a.pdf" becomes "https://host/filelibrary/a.pdf". A local path
     * stays as it is.
     */
    static String fileUrl(File file) {
        String path = file.getPath();
        for (String scheme : new String[]{"https:", "http:"}) {
            // The second test leaves an address that already has "//" as it is. The order of the
            // two schemes does not matter, as "https:/" does not start with "http:".
            if (path.startsWith(scheme + "/") && !path.startsWith(scheme + "//")) {
                return scheme + "/" + path.substring(scheme.length());
            }
        }
        return path;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_feed_row, parent, false);
            // Views are looked up once per inflated row and kept in the tag, so a recycled row
            // reuses its holder.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Feed feed = mFeeds.get(position);
        bindHeader(holder, feed);
        // Content is bound after the header and before the footer; inside bindContent the reset
        // must come before the kind's bind method, because bindLink may hide the message the reset
        // has just shown.
        bindContent(holder, feed, rowKind(feed));
        bindFooter(holder, feed);
        return convertView;
    }

    private void bindHeader(ViewHolder holder, final Feed feed) {
        // A picture that fails to load shows the placeholder.
        if (AppUtils.stringNotEmpty(feed.getProfilePicture())) {
            Picasso.with(mActivity).load(feed.getProfilePicture())
                    .placeholder(R.drawable.profile_place_holder)
                    .error(R.drawable.profile_place_holder)
                    .into(holder.profilePicIV);
        } else {
            // Even the placeholder goes through Picasso, so a load started for this recycled
            // ImageView by an earlier post is replaced rather than finishing over it.
            Picasso.with(mActivity).load(R.drawable.profile_place_holder).into(holder.profilePicIV);
        }
        holder.profileNameTV.setText(feed.getProfileName());
        // A colour code of 0 means none was given, so the black1 colour resource is used.
        holder.profileNameTV.setTextColor(feed.getProfileNameColorCode() != 0 ? feed.getProfileNameColorCode()
                : mActivity.getResources().getColor(R.color.black1));
        // Profiles of type "4" with a designation show it in brackets, e.g. designation "X" shows
        // "(X)"; every other profile shows its indicator text.
        if ("4".equals(feed.getProfileTypeID()) && AppUtils.stringNotEmpty(feed.getDesignation())) {
            holder.profileIndicatorTV.setText("(" + feed.getDesignation() + ")");
        } else {
            holder.profileIndicatorTV.setText(feed.getProfileIndicator());
        }
        // One listener serves both picture and name. A queued post opens no profile, and this
        // check shows no message and does not look at the network.
        View.OnClickListener profileListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOffline(feed)) {
                    mActivity.showUserProfile(feed.getProfileID());
                }
            }
        };
        holder.profilePicIV.setOnClickListener(profileListener);
        holder.profileNameTV.setOnClickListener(profileListener);

        // A post with no formatted time gets an empty text, so a recycled row drops the previous
        // post's time.
        if (isOffline(feed)) {
            holder.postedTimeTV.setText(mActivity.getString(R.string.feed_uploading_txt));
        } else if (AppUtils.stringNotEmpty(feed.getFormattedPostedTime())) {
            holder.postedTimeTV.setText(mActivity.getString(R.string.feed_posted_time_txt, feed.getFormattedPostedTime()));
        } else {
            holder.postedTimeTV.setText("");
        }
        // AppUtils.getCount turns the server's count string into an int: 0 hides the label, while
        // 3 shows the plural form for 3.
        int diaries = AppUtils.getCount(feed.getGroupCount());
        holder.diariesTV.setVisibility(diaries > 0 ? View.VISIBLE : View.GONE);
        holder.diariesTV.setText(mActivity.getResources().getQuantityString(R.plurals.feed_diary_count, diaries, diaries));
        holder.diariesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAct(feed)) {
                    // The diaries dialog only gets the feed id, under the key "id".
                    showDialog(new DiariesDialogFragment(), idArguments(feed), DiariesDialogFragment.TAG);
                }
            }
        });

        boolean own = isOwnFeed(feed);
        // Edit shows only on the user's own posts that are already uploaded, and never on events.
        holder.editIV.setVisibility(own && !isOffline(feed) && rowKind(feed) != ROW_EVENT ? View.VISIBLE : View.GONE);
        holder.editIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostScreen(feed, AppConstants.FEED_EDIT);
            }
        });
        // The school account may remove any post of its school.
        holder.deleteIV.setVisibility((own || "3".equals(mActivity.getUserType())) && !isOffline(feed)
                ? View.VISIBLE : View.GONE);
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(feed);
            }
        });
        // The star needs both an uploaded post and MainActivity.canViewFavoriteFeed. It is filled
        // only for "yes"; any other value, null included, shows the empty star.
        holder.favouriteIV.setVisibility(!isOffline(feed) && mActivity.canViewFavoriteFeed() ? View.VISIBLE : View.GONE);
        holder.favouriteIV.setImageResource("yes".equals(feed.getIsFavourite()) ? R.drawable.star_hover : R.drawable.star);
        holder.favouriteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite(feed);
            }
        });
    }

    private void bindContent(ViewHolder holder, final Feed feed, int kind) {
        // The label text is set on every row; only announcements make it visible.
        holder.typeLabelTV.setVisibility(kind == ROW_ANNOUNCEMENT ? View.VISIBLE : View.GONE);
        holder.typeLabelTV.setText(mActivity.getString(R.string.feed_announcement_label_txt));
        // An empty message hides its view, so the post's block moves up.
        holder.messageTV.setVisibility(AppUtils.stringNotEmpty(feed.getPostedMessage()) ? View.VISIBLE : View.GONE);
        holder.messageTV.setText(feed.getPostedMessage());
        // All six kind blocks are hidden first, so a row recycled from another kind shows none of
        // its old block; the switch then shows the one this post needs.
        holder.eventLayout.setVisibility(View.GONE);
        holder.pollLayout.setVisibility(View.GONE);
        holder.linkLayout.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.GONE);
        holder.photoLayout.setVisibility(View.GONE);
        holder.fileLayout.setVisibility(View.GONE);
        switch (kind) {
            case ROW_EVENT:
                bindEvent(holder, feed);
                break;
            case ROW_POLL:
                bindPoll(holder, feed);
                break;
            case ROW_LINK:
                bindLink(holder, feed);
                break;
            case ROW_VIDEO:
                bindVideo(holder, feed);
                break;
            case ROW_PHOTO:
                bindPhotos(holder, feed);
                break;
            case ROW_FILE:
                bindFile(holder, feed);
                break;
            // Plain posts and announcements have no extra block.
            default:
                break;
        }
    }

    private void bindEvent(ViewHolder holder, final Feed feed) {
        ArrayList<FeedEvent> events = feed.getFeedEventList();
        // A missing or empty event list leaves the block hidden; only the first event is shown.
        if (events == null || events.isEmpty()) {
            return;
        }
        FeedEvent event = events.get(0);
        holder.eventLayout.setVisibility(View.VISIBLE);
        holder.eventTitleTV.setText(event.getTitle());
        holder.eventDateTV.setText(eventTime(event));
        holder.eventContentTV.setText(event.getEventContent());
        // Any entry in the post's event user list switches the button to the change-answer text.
        boolean answered = feed.getEventUserList() != null && !feed.getEventUserList().isEmpty();
        holder.eventRespondTV.setText(mActivity.getString(answered ? R.string.feed_event_change_answer_txt
                : R.string.feed_event_respond_txt));
        holder.eventRespondTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAct(feed)) {
                    EventInteractionDialogFragment dialog = new EventInteractionDialogFragment();
                    // The dialog hands back the changed feed, which changeFeed spreads to the open
                    // lists.
                    dialog.setInteractionListener(new EventInteractionDialogFragment.OnNotifyList() {
                        @Override
                        public void onNotify(Feed mFeed) {
                            mActivity.changeFeed(mFeed);
                        }
                    });
                    // feedArguments puts the whole Feed into the arguments as a Serializable under
                    // "feed".
                    showDialog(dialog, feedArguments(feed), EventInteractionDialogFragment.TAG);
                }
            }
        });
        holder.eventAttendeesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAct(feed)) {
                    showDialog(new EventUserListDialogFragment(), idArguments(feed), EventUserListDialogFragment.TAG);
                }
            }
        });
    }

    /**
     * "2024-05-03 10:00 AM – 2024-05-03 12:00 PM", or only the start when no end was given.
     */
    static String eventTime(FeedEvent event) {
        String start = join(event.getStartDate(), event.getStartTime());
        String end = join(event.getEndDate(), event.getEndTime());
        // Trace: start date "d" with a null start time gives "d", and a null end date and end time
        // give "", which makes the result just "d".
        return AppUtils.stringNotEmpty(end) ? start + " – " + end : start;
    }

    private static String join(String date, String time) {
        String d = date == null ? "" : date.trim();
        String t = time == null ? "" : time.trim();
        // Trimming after the join drops the space left by a missing part, so date "d" with time
        // null gives "d", not "d ".
        return (d + " " + t).trim();
    }

    private void bindPoll(ViewHolder holder, final Feed feed) {
        final List<FeedPoll> polls = feed.getFeedPollList();
        if (polls == null || polls.isEmpty()) {
            return;
        }
        holder.pollLayout.setVisibility(View.VISIBLE);
        // One text holds all options, one line each, with a newline only between lines.
        StringBuilder options = new StringBuilder();
        for (FeedPoll poll : polls) {
            if (options.length() > 0) {
                options.append('\n');
            }
            // An empty count is shown as "0". Example: an option "Yes" with count "3" becomes "•
            // Yes  (…)" holding the plural string chosen for 3.
            String votes = AppUtils.stringNotEmpty(poll.getPollOptionSelectedCount()) ? poll.getPollOptionSelectedCount() : "0";
            options.append("• ").append(poll.getOption()).append("  (")
                    .append(mActivity.getResources().getQuantityString(R.plurals.feed_vote_count,
                            AppUtils.getCount(votes), votes))
                    .append(')');
        }
        holder.pollOptionsTV.setText(options.toString());
        holder.pollVoteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAct(feed)) {
                    votePoll(feed);
                }
            }
        });
        holder.pollVotersTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAct(feed)) {
                    showDialog(new PollUserListDialogFragment(), idArguments(feed), PollUserListDialogFragment.TAG);
                }
            }
        });
    }

    /**
     * The poll dialog records the vote on this feed's own FeedPoll objects. Once the dialog is
     * gone the changed feed is spread to every list and the local database.
     */
    private void votePoll(final Feed feed) {
        final PollInteractionDialogFragment dialog = new PollInteractionDialogFragment();
        final FragmentManager fm = mActivity.getSupportFragmentManager();
        // The callback is registered before the dialog is shown, so its destruction cannot be
        // missed; false limits it to fragments of this manager, not their children.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager manager, Fragment f) {
                // Only this dialog instance matches; other fragments that are destroyed are
                // ignored, and the callback removes itself once it has fired.
                if (f == dialog) {
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    // The dialog changed this Feed's poll objects in place, so the same object
                    // carries the vote to the other lists.
                    mActivity.changeFeed(feed);
                }
            }
        }, false);
        showDialog(dialog, feedArguments(feed), PollInteractionDialogFragment.TAG);
    }

    private void bindLink(ViewHolder holder, final Feed feed) {
        ArrayList<FeedLink> links = feed.getFeedLinkTypeList();
        if (links == null || links.isEmpty()) {
            return;
        }
        final FeedLink link = links.get(0);
        holder.linkLayout.setVisibility(View.VISIBLE);
        // The link's address stands in for a missing site title.
        holder.linkTitleTV.setText(AppUtils.stringNotEmpty(link.getSiteTitle()) ? link.getSiteTitle() : link.getLinkURL());
        holder.linkDescriptionTV.setText(link.getSiteDescrpction());
        holder.linkUrlTV.setText(link.getLinkURL());
        // The posted text is the link itself, so it is not repeated above the preview.
        if (link.getLinkURL() != null && link.getLinkURL().equals(feed.getPostedMessage())) {
            holder.messageTV.setVisibility(View.GONE);
        }
        // With no image path the image view is hidden, so a recycled row drops the earlier
        // picture.
        if (AppUtils.stringNotEmpty(link.getImagePath())) {
            holder.linkImageIV.setVisibility(View.VISIBLE);
            Picasso.with(mActivity).load(link.getImagePath())
                    .placeholder(R.drawable.peltavio_placeholder)
                    .error(R.drawable.peltavio_placeholder)
                    .into(holder.linkImageIV);
        } else {
            holder.linkImageIV.setVisibility(View.GONE);
        }
        // The whole block opens the link; this does not pass canAct, so it also works for queued
        // posts and gets no network check.
        holder.linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebAddress(link.getLinkURL());
            }
        });
    }

    private void bindVideo(ViewHolder holder, final Feed feed) {
        ArrayList<FeedVideo> videos = feed.getFeedVideoLinkTypeList();
        if (videos == null || videos.isEmpty()) {
            return;
        }
        final FeedVideo video = videos.get(0);
        holder.videoLayout.setVisibility(View.VISIBLE);
        holder.videoUrlTV.setText(video.getVideoUrl());
        // The thumbnail comes from YouTube's image service by the video key; without a key the
        // placeholder is loaded.
        if (AppUtils.stringNotEmpty(video.getVideoKey())) {
            Picasso.with(mActivity).load("https://img.youtube.com/vi/" + video.getVideoKey() + "/0.jpg")
                    .placeholder(R.drawable.peltavio_placeholder)
                    .error(R.drawable.peltavio_placeholder)
                    .into(holder.videoThumbIV);
        } else {
            Picasso.with(mActivity).load(R.drawable.peltavio_placeholder).into(holder.videoThumbIV);
        }
        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebAddress(video.getVideoUrl());
            }
        });
    }

    private void bindPhotos(ViewHolder holder, final Feed feed) {
        ArrayList<FeedPhotoGallery> photos = feed.getFeedPhotoGalleryList();
        if (photos == null || photos.isEmpty()) {
            return;
        }
        holder.photoLayout.setVisibility(View.VISIBLE);
        FeedPhotoGallery first = photos.get(0);
        // Photos are sized to the list's width; the height keeps the photo's proportions as the
        // feed parser scaled them, or the layout's height when the size is unknown.
        int width = mListView != null && mListView.getWidth() > 0 ? mListView.getWidth()
                : mActivity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = holder.photoIV.getLayoutParams();
        params.height = first.getScaledWidth() > 0 && first.getScaledHeight() > 0
                ? (int) (width * first.getScaledHeight() / first.getScaledWidth())
                : mActivity.getResources().getDimensionPixelSize(R.dimen.feed_photo_height);
        holder.photoIV.setLayoutParams(params);
        // For a queued post, getPhotoURL holds a path on the device, which Picasso loads as a
        // File.
        if (isOffline(feed)) {
            // A queued post still points at the picture on this device.
            Picasso.with(mActivity).load(new File(first.getPhotoURL()))
                    .error(R.drawable.peltavio_placeholder).into(holder.photoIV);
        } else if (AppUtils.stringNotEmpty(first.getPhotoURL())) {
            Picasso.with(mActivity).load(PHOTO_URL + first.getPhotoURL())
                    .placeholder(R.drawable.peltavio_placeholder)
                    .error(R.drawable.peltavio_placeholder)
                    .into(holder.photoIV);
        } else {
            Picasso.with(mActivity).load(R.drawable.peltavio_placeholder).into(holder.photoIV);
        }
        // Four photos show the label with 3 more, while a single photo hides it.
        holder.photoCountTV.setVisibility(photos.size() > 1 ? View.VISIBLE : View.GONE);
        holder.photoCountTV.setText(mActivity.getString(R.string.feed_more_photos_txt, photos.size() - 1));
        holder.photoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAct(feed)) {
                    // The full screen view opens on the first photo, index 0, the one shown in the
                    // row.
                    mActivity.showFullScreenPhoto(feed, 0);
                }
            }
        });
    }

    private void bindFile(ViewHolder holder, final Feed feed) {
        final File file = feed.getFilePath();
        if (file == null) {
            return;
        }
        holder.fileLayout.setVisibility(View.VISIBLE);
        // AppUtils.getDrawableId picks the file icon from the file name.
        holder.fileIconIV.setImageResource(AppUtils.getDrawableId(file.getName()));
        holder.fileNameTV.setText(file.getName());
        holder.fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAct(feed)) {
                    Intent intent = new Intent(mActivity, DocumentViewer.class);
                    // fileUrl restores the "//" that File folded, before the viewer gets the
                    // address under "documentUrl".
                    intent.putExtra("documentUrl", fileUrl(file));
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    private void bindFooter(final ViewHolder holder, final Feed feed) {
        // The filled icon shows only when the liked flag is "yes".
        holder.likeIV.setImageResource("yes".equals(feed.getFeedLikedByLoggedInUser()) ? R.drawable.liked : R.drawable.like);
        holder.likeCountTV.setText(feed.getLikeCount());
        holder.commentCountTV.setText(feed.getCommentCount());
        // A share count of 0 shows an empty text, which also clears a recycled row's old count.
        holder.shareCountTV.setText(AppUtils.getCount(feed.getShareCount()) > 0 ? feed.getShareCount() : "");
        holder.likeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(feed);
            }
        });
        holder.likeCountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list of users who liked the post opens only when the count is above 0.
                if (canAct(feed) && AppUtils.getCount(feed.getLikeCount()) > 0) {
                    mActivity.onShowUserWhoLikedCurrentFeed(feed.getFeedID());
                }
            }
        });
        View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAct(feed)) {
                    mActivity.onShareOrComment(feed);
                }
            }
        };
        holder.commentIV.setOnClickListener(commentListener);
        holder.commentCountTV.setOnClickListener(commentListener);
        // Queued posts cannot be shared, so the icon is hidden for them.
        holder.shareIV.setVisibility(isOffline(feed) ? View.GONE : View.VISIBLE);
        holder.shareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostScreen(feed, AppConstants.FEED_SHARE);
            }
        });
    }

    /**
     * Same rule as the full screen photo: unliking only while the count is above 0, the icon and
     * count change at once, every list hears of it, and then the server is told.
     */
    private void toggleLike(Feed feed) {
        if (!canAct(feed)) {
            return;
        }
        // Trace: a liked post with count "5" sends "4" through AppUtils.showCountInFromat and sets
        // the flag to "no"; a post not liked with "5" gets "6" and "yes". A liked post whose count
        // is 0 is left unchanged.
        int likeCount = AppUtils.getCount(feed.getLikeCount());
        if ("yes".equals(feed.getFeedLikedByLoggedInUser())) {
            if (likeCount <= 0) {
                return;
            }
            feed.setLikeCount(AppUtils.showCountInFromat("" + (likeCount - 1), "peltavio"));
            feed.setFeedLikedByLoggedInUser("no");
        } else {
            feed.setLikeCount(AppUtils.showCountInFromat("" + (likeCount + 1), "peltavio"));
            feed.setFeedLikedByLoggedInUser("yes");
        }
        // The row and every open list change before the request goes out; the server's reply
        // updates nothing.
        notifyDataSetChanged();
        mActivity.changeFeed(feed);
        Map<String, String> mPostItems = new HashMap<>();
        mPostItems.put("user_id", MainActivity.getLoggedInUserId());
        mPostItems.put("feed_id", feed.getFeedID());
        ApiHandler.getInstance(mActivity).onFeedLike(mPostItems, new OnFeedLikeListener() {
            @Override
            public void onFeedLikeSuccess(Map<String, String> mData) {
                // The local count already shows the change.
            }
        }, false);
    }

    private void toggleFavourite(Feed feed) {
        if (!canAct(feed)) {
            return;
        }
        // Any value but "yes", null included, counts as not a favourite, so the toggle sets "yes".
        String favourite = "yes".equals(feed.getIsFavourite()) ? "no" : "yes";
        feed.setIsFavourite(favourite);
        // In the favourites list the post leaves the shared list at once, before the redraw below.
        if (mFavoritesOnly && "no".equals(favourite)) {
            mFeeds.remove(feed);
        }
        notifyDataSetChanged();
        mActivity.changeFeed(feed);
        Map<String, String> mPostItems = new HashMap<>();
        mPostItems.put("user_id", MainActivity.getLoggedInUserId());
        mPostItems.put("feed_id", feed.getFeedID());
        mPostItems.put("is_favorite", favourite);
        // The request sends the new state; the null listener means no reply is handled.
        FeedLoadHandler.getInstance(mActivity).onSetFeedFav(mPostItems, null);
    }

    private void confirmDelete(final Feed feed) {
        if (!canAct(feed)) {
            return;
        }
        // Nothing is sent until the user confirms in the dialog; cancel does nothing.
        mActivity.alertDialog(mActivity.getString(R.string.feed_delete_title_txt),
                mActivity.getString(R.string.feed_delete_message_txt),
                mActivity.getString(R.string.feed_delete_txt),
                mActivity.getString(R.string.feed_cancel_txt),
                new CustomDilaogListener() {
                    @Override
                    public void onClickOk() {
                        Map<String, String> mPostItems = new HashMap<>();
                        mPostItems.put("user_id", MainActivity.getLoggedInUserId());
                        mPostItems.put("feed_id", feed.getFeedID());
                        // The delete request is sent without a listener, and the local removal
                        // below does not wait for the server's answer.
                        FeedLoadHandler.getInstance(mActivity).onFeedDelete(mPostItems, null);
                        // Every open list drops the post, and so does the local database.
                        mActivity.deleteFeed(feed.getFeedID());
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
    }

    /**
     * Edit (208) or share (207) in the post screen. Its result refreshes the home feed.
     */
    private void openPostScreen(Feed feed, int editType) {
        if (!canAct(feed)) {
            return;
        }
        // The edit type is set on the Feed itself before it goes into the Intent, so the post
        // screen reads the mode from the feed it receives.
        feed.setFeedEditType(editType);
        Intent intent = new Intent(mActivity, FeedPostActivity.class);
        intent.putExtra("feed", feed);
        // MainActivity tells this result apart by FEED_EDIT_REQUEST.
        mActivity.startActivityForResult(intent, AppConstants.FEED_EDIT_REQUEST);
    }

    private void openWebAddress(String address) {
        if (!AppUtils.stringNotEmpty(address)) {
            return;
        }
        String url = address.trim();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app can open the address, a short alert is shown instead of the exception
            // ending the app.
            mActivity.alertShort(mActivity.getString(R.string.no_app_found_for_this_type_of_file));
        }
    }

    /**
     * A queued post cannot be answered yet, and nothing can be done without a connection.
     */
    private boolean canAct(Feed feed) {
        // The queued check comes first, so a post waiting to upload gets the upload message even
        // when there is no connection.
        if (isOffline(feed)) {
            mActivity.alertShort(mActivity.getString(R.string.upload_progress_txt));
            return false;
        }
        if (!mActivity.isNetWorkAvailble()) {
            mActivity.alertShort(mActivity.getString(R.string.no_internet));
            return false;
        }
        return true;
    }

    private static boolean isOffline(Feed feed) {
        // Either the offline flag or the "-111" id is enough to treat a post as queued.
        return feed.isOfflineFeed() || OFFLINE_FEED_ID.equals(feed.getFeedID());
    }

    private boolean isOwnFeed(Feed feed) {
        String userID = MainActivity.getLoggedInUserId();
        // An empty logged-in id means no post counts as the user's own, so edit and delete stay
        // hidden for it.
        return AppUtils.stringNotEmpty(userID) && userID.equals(feed.getProfileID());
    }

    private static Bundle idArguments(Feed feed) {
        Bundle args = new Bundle();
        args.putString("id", feed.getFeedID());
        return args;
    }

    private static Bundle feedArguments(Feed feed) {
        Bundle args = new Bundle();
        args.putSerializable("feed", feed);
        return args;
    }

    private void showDialog(android.support.v4.app.DialogFragment dialog, Bundle args, String tag) {
        // The arguments are attached before show(), so the dialog has them when its own lifecycle
        // starts.
        dialog.setArguments(args);
        dialog.show(mActivity.getSupportFragmentManager(), tag);
    }

    /**
     * Holds every view of peltavio_feed_row, looked up once when the row is inflated and reused on
     * each rebind.
     */
    static class ViewHolder {
        final ImageView profilePicIV;
        final TextView profileNameTV;
        final TextView profileIndicatorTV;
        final TextView postedTimeTV;
        final TextView diariesTV;
        final ImageView favouriteIV;
        final ImageView editIV;
        final ImageView deleteIV;
        final TextView typeLabelTV;
        final TextView messageTV;
        final View eventLayout;
        final TextView eventTitleTV;
        final TextView eventDateTV;
        final TextView eventContentTV;
        final TextView eventRespondTV;
        final TextView eventAttendeesTV;
        final View pollLayout;
        final TextView pollOptionsTV;
        final TextView pollVoteTV;
        final TextView pollVotersTV;
        final View linkLayout;
        final ImageView linkImageIV;
        final TextView linkTitleTV;
        final TextView linkDescriptionTV;
        final TextView linkUrlTV;
        final View videoLayout;
        final ImageView videoThumbIV;
        final TextView videoUrlTV;
        final View photoLayout;
        final ImageView photoIV;
        final TextView photoCountTV;
        final View fileLayout;
        final ImageView fileIconIV;
        final TextView fileNameTV;
        final ImageView likeIV;
        final TextView likeCountTV;
        final ImageView commentIV;
        final TextView commentCountTV;
        final ImageView shareIV;
        final TextView shareCountTV;

        ViewHolder(View v) {
            profilePicIV = (ImageView) v.findViewById(R.id.profilePicIV);
            profileNameTV = (TextView) v.findViewById(R.id.profileNameTV);
            profileIndicatorTV = (TextView) v.findViewById(R.id.profileIndicatorTV);
            postedTimeTV = (TextView) v.findViewById(R.id.postedTimeTV);
            diariesTV = (TextView) v.findViewById(R.id.diariesTV);
            favouriteIV = (ImageView) v.findViewById(R.id.favouriteIV);
            editIV = (ImageView) v.findViewById(R.id.editIV);
            deleteIV = (ImageView) v.findViewById(R.id.deleteIV);
            typeLabelTV = (TextView) v.findViewById(R.id.typeLabelTV);
            messageTV = (TextView) v.findViewById(R.id.messageTV);
            eventLayout = v.findViewById(R.id.eventLayout);
            eventTitleTV = (TextView) v.findViewById(R.id.eventTitleTV);
            eventDateTV = (TextView) v.findViewById(R.id.eventDateTV);
            eventContentTV = (TextView) v.findViewById(R.id.eventContentTV);
            eventRespondTV = (TextView) v.findViewById(R.id.eventRespondTV);
            eventAttendeesTV = (TextView) v.findViewById(R.id.eventAttendeesTV);
            pollLayout = v.findViewById(R.id.pollLayout);
            pollOptionsTV = (TextView) v.findViewById(R.id.pollOptionsTV);
            pollVoteTV = (TextView) v.findViewById(R.id.pollVoteTV);
            pollVotersTV = (TextView) v.findViewById(R.id.pollVotersTV);
            linkLayout = v.findViewById(R.id.linkLayout);
            linkImageIV = (ImageView) v.findViewById(R.id.linkImageIV);
            linkTitleTV = (TextView) v.findViewById(R.id.linkTitleTV);
            linkDescriptionTV = (TextView) v.findViewById(R.id.linkDescriptionTV);
            linkUrlTV = (TextView) v.findViewById(R.id.linkUrlTV);
            videoLayout = v.findViewById(R.id.videoLayout);
            videoThumbIV = (ImageView) v.findViewById(R.id.videoThumbIV);
            videoUrlTV = (TextView) v.findViewById(R.id.videoUrlTV);
            photoLayout = v.findViewById(R.id.photoLayout);
            photoIV = (ImageView) v.findViewById(R.id.photoIV);
            photoCountTV = (TextView) v.findViewById(R.id.photoCountTV);
            fileLayout = v.findViewById(R.id.fileLayout);
            fileIconIV = (ImageView) v.findViewById(R.id.fileIconIV);
            fileNameTV = (TextView) v.findViewById(R.id.fileNameTV);
            likeIV = (ImageView) v.findViewById(R.id.likeIV);
            likeCountTV = (TextView) v.findViewById(R.id.likeCountTV);
            commentIV = (ImageView) v.findViewById(R.id.commentIV);
            commentCountTV = (TextView) v.findViewById(R.id.commentCountTV);
            shareIV = (ImageView) v.findViewById(R.id.shareIV);
            shareCountTV = (TextView) v.findViewById(R.id.shareCountTV);
        }
    }
}
