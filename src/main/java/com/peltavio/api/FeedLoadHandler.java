package com.peltavio.api;

import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.bean.Feed;
import com.peltavio.myinterface.CommonStatusListener;
import com.peltavio.myinterface.OnFeedLoadListener;
import com.peltavio.util.AppUtils;
import com.peltavio.util.Connectivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to fetch feed details from server.
 * 
 */
public class FeedLoadHandler {

	/**
	 * DATA_LOAD int used as a request type to load initial data.
	 */
	public static final int DATA_LOAD = 0;

	/**
	 * DATA_REFERESH int used as a request type for refreshing data.
	 */
	public static final int DATA_REFERESH = 1;

	/**
	 * LOAD_MORE int used as a request type for loading more data next page.
	 */
	public static final int LOAD_MORE = 2;

	/**
	 * A single activity is shared by every caller. Running requests read it when they need it, so
	 * they use whichever activity was set most recently.
	 */
	private static AppBaseActivity mMainActivity;

	private static FeedLoadHandler mFeedLoadHandler = new FeedLoadHandler();

	/**
	 * Every call replaces the shared activity, including for requests already in flight.
	 */
	public static FeedLoadHandler getInstance(AppBaseActivity act) {

		mMainActivity = act;

		return mFeedLoadHandler;

	}

	/**
	 * onFeedDownload is used to download feed data from server.
	 * 
	 * @param mPostItems
	 *            contains parameter key and value pair.
	 * @param showLoader
	 *            used to show loader or not true or false for show or hide.
	 * @param mFeedLoadListener
	 *            used to for call back for download success and fail.
	 * @param requestType
	 *            used to check request type data load or load more.
	 */

	public void onFeedDownload(final Map<String, String> mPostItems, final boolean showLoader,
			final OnFeedLoadListener mFeedLoadListener, final int requestType) {

		// When offline, no thread starts and the listener is never called. The user only sees the
		// no-internet alert.
		if (Connectivity.isConnected(mMainActivity)) {

			if (showLoader) {

				mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.process_txt));
			}

			Runnable r = new Runnable() {

				@Override
				public void run() {
					try {

						// Each key is appended directly followed by its value, with no separator
						// added. Keys must therefore carry their own "=" and "&". The order of the
						// pairs follows the map's iteration order.
						String mUrl = "https://www.school-portal.example/api/feed_list?";

						Set<String> mKeys = mPostItems.keySet();

						for (String key : mKeys) {
							String s = key + mPostItems.get(key);
							mUrl = mUrl + s;
						}

						String serverResponseFeed = ApiCalls.getJsonFromUrl(mUrl);

						if (AppUtils.stringNotEmpty(serverResponseFeed)) {

							ArrayList<com.peltavio.bean.Feed> lastUpdatedList = JSONParserV1.parseFeeds(
									serverResponseFeed, mMainActivity);

							// An unknown request type is treated like DATA_LOAD.
							switch (requestType) {

							case DATA_REFERESH:

								if (mFeedLoadListener != null) {

									mFeedLoadListener.onFeedRefresh(lastUpdatedList);
								}

								break;

							case LOAD_MORE:

								if (mFeedLoadListener != null) {

									mFeedLoadListener.onFeedLoadMore(lastUpdatedList);
								}

								break;
							
							
							case DATA_LOAD:

								if (mFeedLoadListener != null) {

									mFeedLoadListener.onLoadFeed(lastUpdatedList);
								}

								break;

							default:

								if (mFeedLoadListener != null) {

									mFeedLoadListener.onLoadFeed(lastUpdatedList);
								}

								break;
							}

						} else {

							// An empty response reaches the listener as onFailure, just like an
							// exception does.
							if (mFeedLoadListener != null) {

								mFeedLoadListener.onFailure(mMainActivity.getString(R.string.feed_download_err));

							}// Error

						}
					} catch (Exception e) {

						// Any failure, including a parse error, ends in onFailure with the same
						// message.
						e.printStackTrace();

						if (mFeedLoadListener != null) {

							mFeedLoadListener.onFailure(mMainActivity.getString(R.string.feed_download_err));

						}// Error
					}

					// The loader is dismissed after the listener has been called, whether the
					// request succeeded or failed.
					if (showLoader) {

						mMainActivity.cancelLoaderWithText();
					}

				}
			};

			// Each call starts its own thread, and listener callbacks arrive on that worker
			// thread.
			new Thread(r).start();

		} else {

			mMainActivity.alertNoInternet();
		}

	}

	/**
	 * onFeedDelete is used to delete feed data from server.
	 * 
	 * @param mPostItems
	 * @param mListener
	 */

	public void onFeedDelete(final Map<String, String> mPostItems, final CommonStatusListener mListener) {

		if (Connectivity.isConnected(mMainActivity)) {

			// The server response is logged and passed on to the caller's listener.
			processInBackGroundPostRequest("https://www.school-portal.example/api/feed_delete", mPostItems, new CommonStatusListener() {

				@Override
				public void onSuccess(String status) {

					AppUtils.error("Response :-" + status);

					if (mListener != null) {
						mListener.onSuccess(status);
					}

				}

				@Override
				public void onFailure(String status) {

					if (mListener != null) {
						mListener.onFailure(status);
					}

				}
			});

		} else {

			mMainActivity.alertNoInternet();
		}

	}

	/**
	 * onSetFeedFav used to set feed favorite status for both fav and unfav.
	 * 
	 * @param mPostItems
	 * @param mListener
	 */

	public void onSetFeedFav(final Map<String, String> mPostItems, final CommonStatusListener mListener) {

		if (Connectivity.isConnected(mMainActivity)) {

			processInBackGroundPostRequest("https://www.school-portal.example/api/feed_favorite", mPostItems, new CommonStatusListener() {

				@Override
				public void onSuccess(String status) {

					AppUtils.error("Response :-" + status);

					if (mListener != null) {
						mListener.onSuccess(status);
					}

				}

				@Override
				public void onFailure(String status) {

					if (mListener != null) {
						mListener.onFailure(status);
					}

				}
			});

		} else {

			mMainActivity.alertNoInternet();
		}

	}

	/**
	 * processInBackGroundPostRequest this is common method use for all http
	 * calls in background.
	 * 
	 * @param mUrl
	 *            contains url to be call.
	 * @param mPostItems
	 *            post parameter passed.
	 * @param mCommonStatusListener
	 *            listener object used for callback to activity.
	 */

	private void processInBackGroundPostRequest(final String mUrl, final Map<String, String> mPostItems,
			final CommonStatusListener mCommonStatusListener) {

		// Runs the POST on a new thread, and the callback is invoked on that thread. An empty
		// response or an exception both lead to onFailure.
		Runnable r = new Runnable() {

			@Override
			public void run() {

				try {

					String serverResponse = ApiCalls.getFeedUploadResponse(mUrl, mPostItems);

					if (AppUtils.stringNotEmpty(serverResponse) && mCommonStatusListener != null) {

						mCommonStatusListener.onSuccess(serverResponse);

					} else {

						mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
					}

				} catch (Exception e) {

					e.printStackTrace();

					mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
				}

			}
		};

		new Thread(r).start();

	}

}
