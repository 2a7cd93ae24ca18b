/*
 * Shows the photos of one feed full screen in a swipeable pager, with like, comment, share and
 * download controls. onCreateView reads the feed and start index from the arguments, and initViews
 * finds the views. onActivityCreated restores any saved index and then calls populateViews, which
 * fills the counts, wires the click handlers and registers a feed change listener on the main
 * activity. mImagePosition is shared state: the pager updates it on each page change, and share,
 * download and state saving read it. Downloads run on plain threads, and their UI effects are
 * posted to the main looper.
 */
package com.peltavio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.Viewpager_Image_FullScreen_Adapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedPhotoGallery;
import com.peltavio.myinterface.OnFeedLikeListener;
import com.peltavio.myinterface.OnPeltavioFeedChangeListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Feed_Photo_FullScreen extends AppBaseFragment {

    /**
     * POSITION is the bundle key for the current image index, written in onSaveInstanceState and
     * read back in onActivityCreated.
     */
    private final String POSITION = "pos", TAG = "Feed_Photo_FullScreen";
    private Feed mPeltavioFeed = null;
    private View mRootView;
    private ViewPager mViewPager;
    private RelativeLayout mMainLayout;
    private LinearLayout ll;

    /**
     * Static, so the Resources object cached by getStringValue is shared by every instance of this
     * fragment.
     */
    private static Resources resources;

    private ImageView mLikeIV, mCommentIV, mShareIconIV,mDownLoadIV;
    private TextView mLikeCountTV, mCommentCountTV;
    private String mLoggedInUserId = "";
    /*variable of the position of image currently shown.*/
    private int mImagePosition = 0;
    /**
     * Feed ID that delete and change events are matched against; it keeps its value after
     * mPeltavioFeed is set to null on delete.
     */
    private String mFeedID = "";

    public Feed_Photo_FullScreen() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The bar is hidden at attach time, before any view exists; hideActionBar defers the
        // actual work with a post.
        hideActionBar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes what hideActionBar and onActivityCreated set up. The listener goes first so no
        // feed events reach this fragment; then full screen mode ends, the action bar shows
        // without animation and the drawer is enabled again.
        mMainActivity.removeFeedChangeListener();
        mMainActivity.fullScreenMode(false);
        mMainActivity.getSupportActionBar().setShowHideAnimationEnabled(false);
        mMainActivity.getSupportActionBar().show();
        mMainActivity.setNavigationDrawerMode(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, so fields such as mPeltavioFeed and mImagePosition are kept
        // across configuration changes.
        setRetainInstance(true);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry the feed under "feed" and the start index as an Integer under
        // "1"; if the index is absent, unboxing it fails.
        mPeltavioFeed = (Feed) getArguments().getSerializable("feed");
        if (mPeltavioFeed != null) mFeedID = mPeltavioFeed.getFeedID();
        mImagePosition = (Integer) getArguments().getSerializable("1");
        mRootView = inflater.inflate(R.layout.peltavio_full_screen_photo, null, false);
        mLoggedInUserId = MainActivity.getLoggedInUserId();
        initViews();
        return mRootView;
    }

    @Override
    protected void initViews() {
        // Views are looked up only once a root view exists, and populateViews relies on all of
        // these fields being set.
        if (mRootView != null) {
            mViewPager = (ViewPager) mRootView.findViewById(R.id.pagerImageList);
            mLikeIV = (ImageView) mRootView.findViewById(R.id.likeIV);
            mCommentIV = (ImageView) mRootView.findViewById(R.id.commentIV);
            mShareIconIV = (ImageView) mRootView.findViewById(R.id.shareIconIV);
            mDownLoadIV= (ImageView) mRootView.findViewById(R.id.downLoadIV);
            mLikeCountTV = (TextView) mRootView.findViewById(R.id.likeCountTV);
            mCommentCountTV = (TextView) mRootView.findViewById(R.id.commentCountTV);
            ll = (LinearLayout) mRootView.findViewById(R.id.ll);
            mMainLayout = (RelativeLayout) mRootView.findViewById(R.id.mainLayout);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the index the pager last reported, so the same photo is shown again after
        // recreation.
        outState.putInt(POSITION, mImagePosition);
        outState.putString("feed_id", mFeedID);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMainActivity.setNavigationDrawerMode(false);
        // Saved values replace the ones onCreateView read from the arguments, because onCreateView
        // ran earlier. populateViews runs after this, so setCurrentItem gets the restored index.
        if (savedInstanceState != null) {
            mImagePosition = savedInstanceState.getInt(POSITION);
            mFeedID = savedInstanceState.getString("feed_id");
        }
        populateViews();
    }

    private void hideActionBar() {
        // The handler is bound to the calling thread's looper, so the action bar changes run after
        // the current call returns. The same method re-hides the bar when the main layout is
        // tapped.
        new Handler().post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                mMainActivity.fullScreenMode(true);
                mMainActivity.getSupportActionBar().setShowHideAnimationEnabled(false);
                mMainActivity.getSupportActionBar().hide();
                mMainActivity.setNavigationDrawerMode(false);
            }
        });
    }

    @Override
    protected void populateViews() {
        // When mPeltavioFeed is null, only the layout tap and the feed change listener are set up.
        // The counts, buttons and pager are left unfilled.
        if (mRootView != null) {
            if (mPeltavioFeed != null) {
                mFeedID = mPeltavioFeed.getFeedID();
                // A count is shown as stored text. When AppUtils.stringNotEmpty rejects it, the
                // label is hidden rather than showing a number.
                if (AppUtils.stringNotEmpty(mPeltavioFeed.getLikeCount())) {
                    mLikeCountTV.setVisibility(View.VISIBLE);
                    mLikeCountTV.setText(mPeltavioFeed.getLikeCount());
                } else {
                    mLikeCountTV.setVisibility(View.GONE);
                }
                if (AppUtils.stringNotEmpty(mPeltavioFeed.getCommentCount())) {
                    mCommentCountTV.setVisibility(View.VISIBLE);
                    mCommentCountTV.setText(mPeltavioFeed.getCommentCount());
                } else {
                    mCommentCountTV.setVisibility(View.GONE);
                }
                // Only the exact string "yes" marks the feed as liked; any other value, null
                // included, shows the unliked icon.
                if ("yes".equals(mPeltavioFeed.getFeedLikedByLoggedInUser())) {
                    mLikeIV.setImageResource(R.drawable.liked);
                } else {
                    mLikeIV.setImageResource(R.drawable.like);
                }
                mLikeIV.setOnClickListener(mOnLikeClickListener);
                mCommentIV.setOnClickListener(new OnCommentClickListener());
                // Tapping ll opens comments the same way the comment icon does.
                ll.setOnClickListener(new OnCommentClickListener());
                /*
                ViewPager AdapterClass
                 */
                final ArrayList<FeedPhotoGallery> feedGalleryList = mPeltavioFeed.getFeedPhotoGalleryList();
                // The gallery list is read once and captured by the share and download handlers,
                // so a later onFeedChange that swaps mPeltavioFeed doesn't change the list they
                // index. A null or empty list leaves the pager without an adapter.
                if (feedGalleryList != null && feedGalleryList.size() > 0) {
                    mViewPager.setAdapter(new Viewpager_Image_FullScreen_Adapter(mMainActivity, feedGalleryList));
                    // The current item is set after the adapter, so the pager has pages to move
                    // to. The 12 passed to setPageMargin is in pixels.
                    mViewPager.setCurrentItem(mImagePosition);
                    mViewPager.setPageMargin(12);
                    mViewPager.setClipToPadding(false);
                }
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        /*nothing to do.*/
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps mImagePosition in step with the visible page; share, download and
                        // onSaveInstanceState all read it.
                        mImagePosition = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        /*nothing to do.*/
                    }
                });
                /*ShareIcon Click*/
                mShareIconIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /*
                        *for image sharing
                        * */
                        AppUtils.PERMISSION_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                        // Sharing needs both read and write storage permission, and the result is
                        // stored in the shared AppUtils flag. If either permission is missing, a
                        // request with code 1001 is made and this tap shares nothing. Otherwise
                        // the index is checked against the list size before get, and the photo URL
                        // is appended to a fixed base URL.
                        if (!(AppUtils.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
                            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                            return;
                        }
                 /*
                 *Check here for image URL of the feed
                 * */
                        if (feedGalleryList != null && mImagePosition < feedGalleryList.size() && AppUtils.stringNotEmpty(feedGalleryList.get(mImagePosition).getPhotoURL()) && mPeltavioFeed != null)
                            imageShareHandler("https://media.example/photolibrary/" + feedGalleryList.get(mImagePosition).getPhotoURL(), mImagePosition);
                    }
                });

                /*DownLoad ImageView Click */
                mDownLoadIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Download checks only write permission, unlike share. It uses the same
                        // request code 1001, and the tap ends after the request.
                        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                            return;
                        }
                        // The photo is saved under "peltavio" plus the index, so page 2 becomes
                        // "peltavio2".
                        if (feedGalleryList != null && mImagePosition < feedGalleryList.size() && AppUtils.stringNotEmpty(feedGalleryList.get(mImagePosition).getPhotoURL()) && mPeltavioFeed != null)
                            imageFileDownLoad("https://media.example/photolibrary/" + feedGalleryList.get(mImagePosition).getPhotoURL(), "peltavio" + mImagePosition);
                    }
                });
            }
            // A tap on the main layout hides the action bar again after it has been shown.
            mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideActionBar();
                }
            });
            mMainActivity.setPeltavioFeedChangeListener(new OnPeltavioFeedChangeListener() {
                @Override
                public void onFeedDelete(String mFeedId) {
                    AppUtils.debug(TAG + " FeedID " + mFeedId);
                    // The event is matched on mFeedID because mPeltavioFeed may already be null.
                    // Nulling the feed makes later like and comment taps do nothing. The pager is
                    // hidden through the main looper, so that view change runs on the UI thread
                    // whichever thread delivers the event.
                    if (mFeedID.equals(mFeedId)) {
                        mPeltavioFeed = null;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mViewPager.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onFeedChange(String mFeedId, Feed mFeed) {
                    AppUtils.debug(TAG + " FeedID " + mFeedId);
                    // Only the feed reference is swapped; labels and icons aren't redrawn here.
                    // Later like and comment taps act on the new object.
                    if (mFeedID.equals(mFeedId)) mPeltavioFeed = mFeed;
                }
            });
        }
    }

    void updateLikeStatusToServer(String mFeedID) {
        // Sends the logged-in user ID and the feed ID. The success callback ignores the reply, so
        // the UI keeps the change the like handler already showed.
        Map<String, String> mPostItems = new HashMap<String, String>();
        mPostItems.put("user_id", MainActivity.getLoggedInUserId());
        mPostItems.put("feed_id", mFeedID);
        ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
        mApiHandler.onFeedLike(mPostItems, new OnFeedLikeListener() {
            @Override
            public void onFeedLikeSuccess(Map<String, String> mData) {
                // Nothing to do.
            }
        }, false);
    }


    /**
     * Does nothing once mPeltavioFeed is null. Without network, it shows a toast instead of opening
     * comments.
     */
    class OnCommentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mPeltavioFeed != null) {
                if (mMainActivity.isNetWorkAvailble()) {
                    // When online, the whole feed object is handed to onShareOrComment.
                    mMainActivity.onShareOrComment(mPeltavioFeed);
                } else {
                    alertShort(getStringValue(R.string.no_comment_while_offline));
                }
            }
        }
    }

    final View.OnClickListener mOnLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Network is checked before the feed, so an offline tap shows no_internet even after
            // the feed was deleted.
            if (mMainActivity.isNetWorkAvailble()) {
                if (mPeltavioFeed != null) {
                    // A feed whose ID is "-111" can't be liked; a toast of upload_progress_txt is
                    // shown instead.
                    if (!mPeltavioFeed.getFeedID().equals("-111")) {
                        // AppUtils.getCount turns the stored count text into an int. Unliking with
                        // a count of 5 gives 4, sets the flag to "no" and swaps the icon. A count
                        // of 0 while the flag is "yes" changes nothing and sends nothing. Liking
                        // with a count of 5 gives 6 and the flag "yes".
                        int likeCount = AppUtils.getCount(mPeltavioFeed.getLikeCount());
                        if ("yes".equals(mPeltavioFeed.getFeedLikedByLoggedInUser())) {
                            if (likeCount > 0) {
                                --likeCount;
                                mPeltavioFeed.setLikeCount(AppUtils.showCountInFromat("" + likeCount, "peltavio"));
                                mPeltavioFeed.setFeedLikedByLoggedInUser("no");
                                mLikeIV.setImageResource(R.drawable.like);
                                mLikeCountTV.setText(mPeltavioFeed.getLikeCount());
                                // The edited feed goes to the main activity through changeFeed,
                                // and then the toggle is sent to the server. The UI doesn't wait
                                // for the reply.
                                mMainActivity.changeFeed(mPeltavioFeed);
                                updateLikeStatusToServer(mPeltavioFeed.getFeedID());
                            }
                        } else {
                            ++likeCount;
                            mPeltavioFeed.setLikeCount(AppUtils.showCountInFromat("" + likeCount, "peltavio"));
                            mPeltavioFeed.setFeedLikedByLoggedInUser("yes");
                            mLikeIV.setImageResource(R.drawable.liked);
                            mLikeCountTV.setText(mPeltavioFeed.getLikeCount());
                            mMainActivity.changeFeed(mPeltavioFeed);
                            updateLikeStatusToServer(mPeltavioFeed.getFeedID());
                        }
                    } else {
                        mMainActivity.alertShort(mMainActivity.getString(R.string.upload_progress_txt));
                    }
                }
            } else {
                mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
            }
        }
    };

    //Image Handler for Image Sharing
    private void imageShareHandler(final String image_url, final int position) {
        // Offline, only a toast shows. Online, the image is downloaded on a new thread under
        // "image_" plus the position, for example "image_3".
        if (AppUtils.isNetworkAvailable(getContext())) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Uri uri = AppUtils.downloadImages(image_url, "image_" + position);
                        if (uri != null) {
                            AppUtils.warning(uri.toString());
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    // isVisible is checked when the runnable runs on the main
                                    // thread, so no chooser opens if the fragment was hidden or
                                    // removed during the download.
                                    if (isVisible()) {
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                        // Grants the receiving app read access to the content URI
                                        // passed as the stream.
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        shareIntent.setType("image/*");
                                        startActivity(Intent.createChooser(shareIntent, "Share Image To:"));
                                    }
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(r);
                        } else
                            alertShort(getStringValue(R.string.err_txt));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This runs on the worker thread; alertShort posts the Toast to the main
                        // looper so it can be shown.
                        alertShort(getStringValue(R.string.err_txt));
                    }
                }
            });
            thread.start();
        } else {
            alertShort(getStringValue(R.string.no_internet));
        }
    }

    //ImageFile downLoad into Mobile Phone.
    public void imageFileDownLoad(final String url, final String fileName) {

        if (AppUtils.isNetworkAvailable(getContext())) {
            // The download_txt toast is shown before the worker thread starts.
            alertShort(getStringValue(R.string.download_txt));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Uri uri = AppUtils.downloadImages(url, fileName);
                        if (uri != null) {
                            AppUtils.debug(uri.toString());
                            // isVisible is read on the worker thread. When it is false, the file
                            // isn't added to the gallery and no toast shows.
                            if (isVisible()) {
                                // The path is the external storage root plus "/Peltavio/Images/",
                                // then the file name and ".png", for example
                                // ".../Peltavio/Images/peltavio2.png".
                                MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                                        Environment.getExternalStorageDirectory().getPath()+"/Peltavio/Images/"+fileName+".png", fileName, fileName);
                                // fileName serves as both the title and the description of the
                                // gallery entry.
                                alertShort(getStringValue(R.string.image_save_txt));
                            }
                        } else
                            alertShort(getStringValue(R.string.image_save_exception_text));
                    } catch (Exception e) {
                        // Any exception during download or insert ends in the same
                        // image_save_exception_text toast as a null URI.
                        e.printStackTrace();
                        alertShort(getStringValue(R.string.image_save_exception_text));
                    }
                }
            });
            thread.start();
        } else
            alertShort(getStringValue(R.string.no_internet));
    }


    private void alertShort(final String text) {
        // The Toast is posted to the main looper, which runs, whichever thread asks for it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // getContext is checked when the toast actually runs, since the fragment may have
                // been detached by then.
                if (getContext() != null) Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String getStringValue(int id) {
        // The first call caches getResources in the static field, and later calls reuse it,
        // including calls from worker threads and from other instances.
        if (resources == null) resources = getResources();
        return resources.getString(id);
    }

}
