/*
 * A fragment that shows the comments on one feed item and lets the user post, like and delete
 * them. onCreateView reads the Feed from the arguments and binds the views. onActivityCreated
 * restores the saved id and like count, sets up the screen, and fetches comments when a feed id is
 * present. A posted comment is first added to the shared list as a local entry with id "-1". It is
 * then uploaded; success writes the server id into it and failure removes it. A fetch merges the
 * server's comments with local entries it did not return. Each list change redraws through
 * populateListAdapter, which also pushes the new comment count to the activity through changeFeed.
 */
package com.peltavio.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.adapter.FeedCommentsAdapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedComment;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.myinterface.FeedCommentListener;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.myinterface.StatusListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Feed_Comments extends AppBaseFragment {
	private View mRootView;

	private ListView mCommentLV;
	private EditText mCommentET;
	private ImageButton mPostCommentBtn;
	/**
	 * Backs the adapter. It is null until the first fetch or post. A merge refills this same
	 * instance, so an adapter built over it sees the new contents.
	 */
	private ArrayList<FeedComment> mFeedComments;

	private ProgressBar mProgressBar;

	/**
	 * Restored data from onSavedInstance
	 * */
	private String mLikeCount = "";
	private FeedCommentsAdapter mCommentAdapter;

	private String mFeedID = "";

	private ProfileDetails mProfileDetails = null;

	/**
	 * Bundle keys for the values saved in onSaveInstanceState and read back in onActivityCreated.
	 */
	private final String FEED_ID = "feed_id";
	private final String FEED_LIKE_COUNT = "feed_like_count";

	private TextView mShowLikeDetailsTV;
	private TextView mNoCommentsTag;

	/**
	 * The feed item from the arguments. Its comment count is rewritten and handed to changeFeed
	 * whenever the list changes.
	 */
	private Feed mPeltavioFeed = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields, including the adapter and the comment list, survive a configuration change while
		// the views are rebuilt. That is why populateListAdapter rebinds an existing adapter to a
		// new list view.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If this argument is null, mFeedID stays "" and onActivityCreated skips the fetch.
		mPeltavioFeed = (Feed) getArguments().getSerializable("serialize_object");

		mRootView = inflater.inflate(R.layout.peltavio_comment_screen, null,
				false);

		if (mPeltavioFeed != null) {
			mLikeCount = mPeltavioFeed.getLikeCount();
			mFeedID = mPeltavioFeed.getFeedID();
		}

		// Supplies the author fields of local comments and the user_id sent with uploads and
		// likes.
		mProfileDetails = mMainActivity.getProfileDetails();

		initViews();
		return mRootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(FEED_ID, mFeedID);
		outState.putString(FEED_LIKE_COUNT, mLikeCount);
		AppUtils.debug("Save Instance FEED_ID :-" + mFeedID);
		AppUtils.debug("Save Instance FEED_LIKE_COUNT :-" + mLikeCount);
		super.onSaveInstanceState(outState);
	}

	private void progressBarStatus(final boolean isTrue) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				if (isTrue)
					mProgressBar.setVisibility(View.VISIBLE);
				else
					mProgressBar.setVisibility(View.GONE);
			}
		};
		// The visibility change runs 500 ms later on the main looper, so the loader callbacks can
		// call this from any thread.
		new Handler(mMainActivity.getMainLooper()).postDelayed(r, 500);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saved values override those just read from the arguments in onCreateView.
		if (savedInstanceState != null) {
			mFeedID = savedInstanceState.getString(FEED_ID);
			mLikeCount = savedInstanceState.getString(FEED_LIKE_COUNT);
		}

		populateViews();
		if (AppUtils.stringNotEmpty(mFeedID)) {
			loadCommentsFromApi(mFeedID);
		}
	}

	@Override
	protected void initViews() {
		if (mRootView != null) {
			mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
			
			mCommentLV = (ListView) mRootView.findViewById(R.id.commentsList);
			mCommentET = (EditText) mRootView.findViewById(R.id.commentET);
			mPostCommentBtn = (ImageButton) mRootView
					.findViewById(R.id.commentPostButton);
			// The button stays disabled until the text watcher below sees text.
			mPostCommentBtn.setEnabled(false);
			mPostCommentBtn.setOnClickListener(new OnCommentPostListener());

			mNoCommentsTag = (TextView) mRootView.findViewById(R.id.noCommentsTag);

			mShowLikeDetailsTV = (TextView) mRootView
					.findViewById(R.id.showLikeDetailsTV);
		}
	}

	@Override
	protected void populateViews() {
		super.populateViews();

		// Defers the action bar and drawer changes to a later message on this thread's looper.
		new Handler().post(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				mMainActivity.fullScreenMode(false);
				mMainActivity.setNavigationDrawerMode(true);

				mMainActivity.getSupportActionBar()
						.setShowHideAnimationEnabled(false);
				mMainActivity.getSupportActionBar().show();
			}
		});

		mCommentET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables posting, whitespace included. Clearing the field
				// after a post disables the button again.
				if (s.toString().length() > 0) {
					mPostCommentBtn.setEnabled(true);
					mPostCommentBtn.setImageResource(R.drawable.send_arrow_green);
				} else {
					mPostCommentBtn.setEnabled(false);
					mPostCommentBtn.setImageResource(R.drawable.send_arrow_grey);
				}
			}
		});

		// Replaces the activity's back handling while this screen is shown: the keyboard is
		// hidden, then this fragment is removed.
		mMainActivity.setFragmentBackClickListener(new OnFragmentBackClickListener() {

			@Override
			public void onBackPressed(String fragmentName) {
				hideKeyBoard(mRootView);
				mMainActivity.removeFragment();
			}
		});

		// With a like count, the header shows it and opens the list of likers. Otherwise it shows
		// a fixed label and is not clickable.
		if (AppUtils.stringNotEmpty(mLikeCount)) {
			mShowLikeDetailsTV.setText(mLikeCount);
			mShowLikeDetailsTV
					.setOnClickListener(new OnShowLikeDetailsClickListener());
			mShowLikeDetailsTV.setClickable(true);
		} else {
			mShowLikeDetailsTV.setText("Peltavio");
			mShowLikeDetailsTV.setClickable(false);
		}
	}

	@Override
	protected void populateListAdapter() {
		super.populateListAdapter();

		// The adapter is created once, over the list held at that moment. Later calls notify it
		// and bind it to a recreated list view.
		if (mCommentAdapter == null) {
			mCommentAdapter = new FeedCommentsAdapter(mMainActivity,
					mFeedComments);
			mCommentLV.setAdapter(mCommentAdapter);
			mCommentAdapter
					.setAdapterListener(new FeedCommentsAdapter.CommentAdapterListener() {

						@Override
						public void onProfileView(FeedComment comment) {
						}

						@Override
						public void onCommentLike(FeedComment comment) {
							likeComment(comment);
						}

						@Override
						public void onCommentDelete(FeedComment comment) {
							// The comment leaves the local list and the count is updated before
							// the server is asked to delete it. For example, deleting one of 4
							// comments stores the formatted count for "3".
							mFeedComments.remove(comment);
							mCommentAdapter.notifyDataSetChanged();
							if (mFeedComments != null
									&& mFeedComments.size() > 0) {
								mPeltavioFeed.setCommentCount(AppUtils
										.showCountInFromat("" + mFeedComments
												.size(), "comment"));
								mMainActivity.changeFeed(mPeltavioFeed);
							} else {
								mPeltavioFeed.setCommentCount(AppUtils
										.showCountInFromat("0", "comment"));
								mMainActivity.changeFeed(mPeltavioFeed);
								mNoCommentsTag.setVisibility(View.VISIBLE);
							}

							// Local entries still marked "-1" are never sent, so deleting them
							// only affects this screen.
							deleteComment(comment);
						}
					});
		} else {
			if (mCommentLV.getAdapter() != mCommentAdapter) {
				mCommentLV.setAdapter(mCommentAdapter);
			}
			mCommentAdapter.notifyDataSetChanged();
		}

		// The count is pushed only while comments exist. The zero case is set in the delete
		// callback above.
		if (mPeltavioFeed != null && mFeedComments != null && mFeedComments.size() > 0) {
			mPeltavioFeed.setCommentCount(AppUtils.showCountInFromat(""
					+ mFeedComments.size(), "comment"));
			mMainActivity.changeFeed(mPeltavioFeed);
		}
		// The empty tag is hidden while comments exist and shown when the list is empty.
		if (mFeedComments != null && mFeedComments.size() > 0) {
			mNoCommentsTag.setVisibility(View.GONE);
		} else {
			mNoCommentsTag.setVisibility(View.VISIBLE);
		}
	}

	class OnShowLikeDetailsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mCommentET != null) {
				// The keyboard is hidden before the likers list is opened for this feed.
				AppUtils.hideKeyBoard(mMainActivity, mCommentET);
				if (AppUtils.stringNotEmpty(mFeedID)) {
					mMainActivity.onShowUserWhoLikedCurrentFeed(mFeedID);
				}
			}
		}
	}

	class OnCommentPostListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideKeyBoard(mRootView);
			// The comment appears at once, before the server replies. The field is then cleared,
			// which disables the button.
			createVirtualComments(mCommentET.getText().toString());
			mCommentET.setText("");
		}
	}

	private void createVirtualComments(String text) {
		FeedComment mComment = new FeedComment();
		mComment.setFeedID(mFeedID);
		// -1 marks a comment created on this device. The upload callback writes the server id
		// back into it once the comment is stored.
		mComment.setCommentID("-1");
		mComment.setCommentLikeCount("0");
		mComment.setComment(text);
		// Placeholder time text until the list is fetched again.
		mComment.setFormattedCommentTime("0 sec");

		if (mProfileDetails != null) {
			mComment.setCommentedUserID(mProfileDetails.getProfileID());
			mComment.setCommentedUserProfileName(mProfileDetails
					.getProfileName());
			mComment.setCommentedUserProfilePic(mProfileDetails
					.getUserProfilePhoto());
			mComment.setCommentUserTypeID(mProfileDetails.getProfileType());
		}
		// The upload callbacks act on this same object, so its later id update or removal reaches
		// the entry added to the list below.
		uploadComment(mComment);
		if (mFeedComments == null)
			mFeedComments = new ArrayList<FeedComment>();
		mFeedComments.add(mComment);
		populateListAdapter();
	}

	/** Load Comments from Server using FeedID **/
	private void loadCommentsFromApi(String mFeedID) {
		// Without an ApiHandler nothing is fetched and the list is left as it is.
		ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
		if (mApiHandler != null) {
			mApiHandler.onCommentsLoadFromApi(mFeedID,
					new FeedCommentListener() {

						@Override
						public void onCommentsLoad(
								final ArrayList<FeedComment> mCommentData) {
							Runnable r = new Runnable() {

								@Override
								public void run() {
									// Comments held locally that the fetch did not return are
									// appended after the server's comments. The existing list
									// keeps backing the adapter.
									if (mFeedComments != null) {
										// Collects entries whose id is absent from the fetch. For
										// example, local [A(12), B(-1)] and fetched [A(12), C(13)]
										// give the final list [A, C, B].
										ArrayList<FeedComment> local = new ArrayList<FeedComment>();
										for (FeedComment c : mFeedComments) {
											boolean fetched = false;
											for (FeedComment d : mCommentData) {
												if (c.getCommentID().equals(d.getCommentID())) {
													fetched = true;
													break;
												}
											}
											if (!fetched) {
												local.add(c);
											}
										}
										mFeedComments.clear();
										mFeedComments.addAll(mCommentData);
										mFeedComments.addAll(local);
									} else {
										// On the first load the fetched list itself becomes the
										// backing list.
										mFeedComments = mCommentData;
									}

									populateListAdapter();
									progressBarStatus(false);
								}
							};
							// The fetch callback may arrive off the main thread, so the list and
							// view changes are posted to the main looper.
							new Handler(mMainActivity.getMainLooper()).post(r);
						}

						@Override
						public void onFailure(String status) {
							progressBarStatus(false);
						}
					});
		}
	}

	/** Text Messages Post to server **/
	private void uploadComment(final FeedComment f) {
		Map<String, String> mPostItems = new HashMap<String, String>();
		// mProfileDetails is read here without a null check, so it must be set before a comment is
		// posted.
		mPostItems.put("user_id", mProfileDetails.getProfileID());
		mPostItems.put("feed_id", mFeedID);
		mPostItems.put("feed_comment", f.getComment());

		ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
		if (mApiHandler != null) {
			mApiHandler.onPostComment(mPostItems, new StatusListener() {

				@Override
				public void onSuccess(Map<String, String> mData) {
					AppUtils.stringNotEmpty("Comment ID:-"
							+ mData.get("comment_id"));
					// Writing the server id into the shared object lets later like and delete
					// calls use it instead of "-1". The next fetch will also match it by id and
					// not keep it twice.
					String id = mData.get("comment_id");
					if (AppUtils.stringNotEmpty(id)) {
						f.setCommentID(id);
					}
				}

				@Override
				public void onFailure(String status) {
					// The status text is shown to the user. The local entry is then removed on the
					// main thread and the list redrawn, which can show the empty tag again.
					mMainActivity.alertShort(status);
					new Handler(mMainActivity.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							if (mFeedComments != null) {
								mFeedComments.remove(f);
							}
							populateListAdapter();
						}
					});
				}
			});
		}
	}

	/** Delete Comment **/
	private void deleteComment(final FeedComment f) {
		// Only comments that already have a server id are sent for deletion.
		if (!f.getCommentID().equals("-1")) {
			Map<String, String> mPostItems = new HashMap<String, String>();
			mPostItems.put("comment_id", f.getCommentID());
			ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
			if (mApiHandler != null) {
				mApiHandler.onDeleteComment(mPostItems, new StatusListener() {

					@Override
					public void onSuccess(Map<String, String> mData) {
					}

					@Override
					public void onFailure(String status) {
					}
				});
			}
		}
	}

	/** Like Comment **/
	private void likeComment(final FeedComment f) {
		// Likes on local entries still marked "-1" are not sent. No local like count is changed
		// here either way.
		if (!f.getCommentID().equals("-1")) {
			Map<String, String> mPostItems = new HashMap<String, String>();
			mPostItems.put("user_id", mProfileDetails.getProfileID());
			mPostItems.put("feed_id", mFeedID);
			mPostItems.put("comment_id", f.getCommentID());
			ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
			if (mApiHandler != null) {
				mApiHandler.onLikeComment(mPostItems, new StatusListener() {

					@Override
					public void onSuccess(Map<String, String> mData) {
					}

					@Override
					public void onFailure(String status) {
					}
				});
			}
		}
	}
}
