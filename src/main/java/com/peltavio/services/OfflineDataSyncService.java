/*
 * Uploads feeds created while offline, one after another on a background thread. getInstance hands
 * out one shared instance and also stores the activity that is later passed to the response
 * parser. uploadFeedV1 walks the list, marks each feed as sent, picks a text, photo or file upload
 * by feed type and waits for each synchronous request. On success the server's feed and the local
 * offline id go to the caller's adapter; on failure the sent flag is cleared so a later sync
 * retries the feed.
 */
package com.peltavio.services;

import com.peltavio.activities.AppBaseActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.ApiCalls;
import com.peltavio.api.JSONParserV1;
import com.peltavio.bean.Feed;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OfflineDataSyncService {
    private static final OfflineDataSyncService mGlobalInstance = new OfflineDataSyncService();
    /**
     * Static and overwritten by every getInstance call, so parsing uses whichever activity asked
     * last.
     */
    private static AppBaseActivity mAppBaseActivity;
    /**
     * Volatile so that other threads calling isSyncing() see the worker's writes; it stays false
     * for an empty list, because the loop body never runs.
     */
    private volatile boolean isSyncing = false;

    public static OfflineDataSyncService getInstance(AppBaseActivity act) {
        mAppBaseActivity = act;
        return mGlobalInstance;
    }

    public boolean isSyncing() {
        return isSyncing;
    }

    public void uploadFeedV1(final String mLoggedInID, final List<Feed> mOfflineFeeds, final NotifyListAdapter mListAdapter) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Locks the singleton, so a second sync started during a running one waits, then
                // skips feeds already marked as sent.
                synchronized (OfflineDataSyncService.this) {

                // Walks from the end of the list toward the start.
                for (int i = mOfflineFeeds.size() - 1; i >= 0; i--) {
                    isSyncing = true;
                    final Feed mOfflineFeed = mOfflineFeeds.get(i);

                    // Skips null feeds and feeds whose request is already marked as sent, so a
                    // repeated sync does not post them again.
                    if (mOfflineFeed == null || mOfflineFeed.isUploadRequestSent()) {
                        continue;
                    }
                    Map<String, String> mPostItems = new HashMap<String, String>();
                    String postJSonData = JSONParserV1.postJsonFeed(mLoggedInID, mOfflineFeed);
                    if (AppUtils.stringNotEmpty(postJSonData)) {
                        mPostItems.put("json_data", postJSonData);
                        // The flag is set before the request; uploadFail clears it, which makes a
                        // failed feed eligible again on the next call.
                        mOfflineFeed.setUploadRequestSent(true);
                    }

                    // Every type other than "photo" and "file" goes through the plain form post.
                    // Only this branch treats a null parsed feed as failure, because uploadFeed
                    // passes on whatever the parser returns.
                    if (!mOfflineFeed.getFeedType().equals("photo") && !mOfflineFeed.getFeedType().equals("file")) {
                        uploadFeed("https://www.schoolapp.example/api/feed_save2", mPostItems, new OnDataUploadCompleteListener() {
                            @Override
                            public void onDataUploadComplete(Feed mFeed) {
                                if (mFeed != null) {
                                    feedPosted(mFeed, mOfflineFeed, mListAdapter);
                                } else {
                                    uploadFail(mOfflineFeed);
                                }
                            }

                            @Override
                            public void onDataUploadFail() {
                                uploadFail(mOfflineFeed);
                            }
                        });

                    } else if (mOfflineFeed.getFeedType().equals("photo")) {
                        uploadImageFeed("https://www.schoolapp.example/api/feed_save2", mPostItems, mOfflineFeed.getImagePathToBePosted(), new OnDataUploadCompleteListener() {
                            @Override
                            public void onDataUploadComplete(Feed mFeed) {
                                feedPosted(mFeed, mOfflineFeed, mListAdapter);
                            }

                            @Override
                            public void onDataUploadFail() {
                                uploadFail(mOfflineFeed);

                            }
                        });
                    } else if (mOfflineFeed.getFeedType().equals("file")) {
                        ArrayList<String> filePathList = new ArrayList<String>();
                        // A file feed uploads a single path, wrapped in a list for the shared
                        // media call.
                        filePathList.add(mOfflineFeed.getFilePath().toString());
                        uploadFileFeed("https://www.schoolapp.example/api/feed_save2", mPostItems, filePathList, new OnDataUploadCompleteListener() {
                            @Override
                            public void onDataUploadComplete(Feed mFeed) {
                                feedPosted(mFeed, mOfflineFeed, mListAdapter);
                            }

                            @Override
                            public void onDataUploadFail() {
                                uploadFail(mOfflineFeed);

                            }
                        });
                    }
                }
                isSyncing = false;
                }
            }
        };

        new Thread(r).start();
    }

    private void uploadFail(Feed mOfflineFeed) {
        mOfflineFeed.setUploadRequestSent(false);

    }

    /**
     * Marks the server's copy as online and gives it the local offline id, which also goes to the
     * adapter along with the new feed.
     */
    private void feedPosted(Feed mFeed, Feed mOfflineFeed, NotifyListAdapter mListAdapter) {
        mFeed.setOfflineFeed(false);
        mFeed.setUniqueOfflineIdentification(mOfflineFeed.getUniqueOfflineIdentification());
        mListAdapter.onFeedUploadComplete(mFeed, mOfflineFeed.getUniqueOfflineIdentification());
    }

    /**
     * Synchronous: an empty response or any exception reports failure; otherwise the parsed feed,
     * which may be null, is passed on.
     */
    private void uploadFeed(String mUrl, Map<String, String> mPostItems, OnDataUploadCompleteListener l) {
        try {
            String response = ApiCalls.getFeedUploadResponse(mUrl, mPostItems);

            if (AppUtils.stringNotEmpty(response)) {
                Feed f = JSONParserV1.parseFeedAfterPosting(response, mAppBaseActivity);
                l.onDataUploadComplete(f);
            } else {
                l.onDataUploadFail();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (l != null) {
                l.onDataUploadFail();
            }
        }
    }

    /**
     * Reports success only when the response parses to a feed. The first image path is then stored
     * as the feed's local path, so imagePaths needs at least one entry.
     */
    private void uploadImageFeed(String mUrl, Map<String, String> mPostItems, List<String> imagePaths, OnDataUploadCompleteListener l) {
        try {
            String serverResponse = ApiCallLegacy.uploadFeedMedia(mPostItems, mUrl, imagePaths, "photo");
            if (AppUtils.stringNotEmpty(serverResponse)) {
                Feed mFeed = JSONParserV1.parseFeedAfterPosting(serverResponse, mAppBaseActivity);
                if (mFeed != null && l != null) {
                    mFeed.setLocalPath(imagePaths.get(0));
                    l.onDataUploadComplete(mFeed);
                } else if (l != null)
                    l.onDataUploadFail();
            } else if (l != null) {
                l.onDataUploadFail();
            }
        } catch (Exception exe) {
            exe.printStackTrace();
            if (l != null) {
                l.onDataUploadFail();
            }
        }
    }

    /**
     * Works like uploadImageFeed but sends media type "file" and sets no local path.
     */
    private void uploadFileFeed(String mUrl, Map<String, String> mPostItems, List<String> filePath, OnDataUploadCompleteListener l) {
        try {
            String serverResponse = ApiCallLegacy.uploadFeedMedia(mPostItems, mUrl, filePath, "file");

            if (AppUtils.stringNotEmpty(serverResponse)) {
                Feed mFeed = JSONParserV1.parseFeedAfterPosting(serverResponse, mAppBaseActivity);
                if (mFeed != null && l != null)
                    l.onDataUploadComplete(mFeed);
                else if (l != null)
                    l.onDataUploadFail();
            } else if (l != null) {
                l.onDataUploadFail();
            }
        } catch (Exception exe) {
            exe.printStackTrace();
            if (l != null) {
                l.onDataUploadFail();
            }
        }
    }
    private static interface OnDataUploadCompleteListener {
        void onDataUploadComplete(Feed mFeed);

        void onDataUploadFail();
    }

    /**
     * Implemented by the caller to receive each uploaded feed together with its local offline id.
     */
    public interface NotifyListAdapter {
        public void onFeedUploadComplete(Feed mFeed, String uniqueOfflineId);
    }


}
