/*
 * Shows the accounts linked to the logged-in user and lets the user switch to one of them or
 * remove it. On activity creation the account list is fetched through ApiHandler, stored in
 * mUserList and bound to UserAdapter on the main looper. Tapping a row opens a confirm dialog that
 * leads to handleUserSwitch, which logs in with that row's stored credentials, resets device
 * registration and local caches, saves the new login and profile, and shows the home screen. The
 * remove icon opens a second dialog whose confirmation deletes the account on the server and then
 * drops it from the shared list.
 */
package com.peltavio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.ApiHandler;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.User;
import com.peltavio.myinterface.AccountListListener;
import com.peltavio.myinterface.CommonStatusListener;
import com.peltavio.myinterface.OnSearchUserListener;
import com.peltavio.myinterface.OnUserLogin;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Account_List extends AppBaseFragment {

	private View mRootView;
	private TextView mErrorTV;
	private ListView mAccounts;
	private UserAdapter mUserAdapter;
	/**
	 * Shared by reference with the adapter built in populateListAdapter, so removing an entry here
	 * and notifying the adapter is enough to update the rows.
	 */
	private List<User> mUserList;

	public static Account_List newInstance(Bundle mBundle) {
		Account_List ab = new Account_List();
		ab.setArguments(mBundle);
		return ab;
	}

	/**
	 * Static, so it reaches the activity through MainActivity.mAct rather than through a fragment
	 * instance.
	 */
	public static void handleUserSwitch(final String userName,
			final String password) {
		final MainActivity act = MainActivity.mAct;
		if (act.isNetWorkAvailble()) {
			act.showLoaderWithText(" Logging in as " + userName);
			// The legacy login call runs on a worker thread, so the UI thread is not blocked while
			// it waits on the network.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String serverResponseLogin = ApiCallLegacy
								.userLoginAction(userName, password);

						if (AppUtils.stringNotEmpty(serverResponseLogin)) {

							// The legacy call returns the strings "404" and "500" for those HTTP
							// failures, and both are reported the same way as a network problem.
							if (serverResponseLogin.equals("404")) {
								act.alertShort("unable to login due to network problem");
								act.cancelLoaderWithText();
							} else if (serverResponseLogin.equals("500")) {
								act.alertShort("unable to login due to network problem");
								act.cancelLoaderWithText();
							} else {
								final LoginData mLoginData = JSONParser
										.parseLoginInformation(serverResponseLogin);

								// A parsed message of "1" marks a successful login; a null parse
								// or any other message falls through to the generic failure alert.
								if (mLoginData != null
										&& mLoginData.getMessage().equals("1")) {

									Map<String, String> mPostItems = new HashMap<>();
									mPostItems.put("user_name", userName);
									mPostItems.put("password", password);
									mPostItems.put("device_type", "android");

									// A second login is sent through ApiHandler with the same
									// credentials and a fixed device type. This call supplies the
									// ProfileDetails that the rest of the switch relies on.
									ApiHandler.getInstance(act).onLoginUser(
											mPostItems, true,
											new OnUserLogin() {

												@Override
												public void onSuccess(
														ProfileDetails mProfileDetails) {
									/* User is logged in, then:
									1. Clears the stored GCM id, unregisters the
											device and clears feed and search users from db.
									2. Stores the login and profile details
											using shared preference.
									3. Moves to the Home screen.
									 */
													AppInfoInPreference
															.saveGCMREGID(
																	null,
																	act.getApplicationContext());
													// The device is unregistered and the cached feed and
													// search users are cleared before the new user's
													// data is stored, so no rows from the previous
													// account remain.
													act.unRegisterDevice();
													act.clearFeedFromDB();
													act.clearSearchUsersFromDB();

													/*
													 * loading search list as
													 * current user
													 */
													loadUsers(mProfileDetails
															.getProfileID());

													// The credentials are copied into the parsed login
													// data so the saved preference object holds what is
													// needed to log in again.
													mLoginData
															.setUserName(userName);
													mLoginData
															.setPassWord(password);
													mLoginData
															.setLoggedInStatus(true);
													AppInfoInPreference
															.saveToPrefLoginDetailsObject(
																	mLoginData,
																	act.getApplicationContext());
													AppInfoInPreference
															.saveToPrefProfileDetailsObject(
																	mProfileDetails,
																	act.getApplicationContext());
													// The home screen steps run only if the activity
													// confirms the login from the details that were just
													// saved, so both saves have to happen before this
													// check.
													if (act.checkLogInSuccessful()) {
														act.loadNotifCountsFromApi(null);
														act.gcmRegInit();
														act.populateUserView(mProfileDetails);
														act.showHomeScreen();
													}
												}

												@Override
												public void onFailure(
														String errorMessage) {
												}
											});
								} else {
									act.alertShort("unable to login");
									act.cancelLoaderWithText();
								}
							}
						} else {
							act.alertShort("unable to login");
							act.cancelLoaderWithText();
						}
					} catch (Exception e) {
						// Any exception, including a parse failure, is reported as a network
						// problem and the loader is dismissed.
						e.printStackTrace();
						act.alertShort("unable to login due to network problem");
						act.cancelLoaderWithText();
					}
				}
			}).start();
		} else {
			act.alertShort(act.getString(R.string.no_internet));
		}
	}

	/**
	 * loads the search user list from api and saves it to the data base.
	 */
	private static void loadUsers(String mProfileId) {
		// The list is requested for the given profile ID. The result is written to the database on
		// the main looper, clearing the table before saving, so the new user's list replaces the
		// stored one rather than adding to it.
		final MainActivity act = MainActivity.mAct;
		ApiHandler mApiHandler = ApiHandler.getInstance(act);
		Map<String, String> mPostItems = new HashMap<String, String>();
		mPostItems.put("user_id", mProfileId);
		mApiHandler.onLoadSearchUserList(mPostItems,
				new OnSearchUserListener() {

					@Override
					public void onLoadSearchUserResult(
							final List<User> mUserList) {
						Runnable r = new Runnable() {

							@Override
							public void run() {
								act.clearSearchUsersFromDB();
								act.saveSearchUsersToDataBase(mUserList);
							}
						};
						new Handler(act.getMainLooper()).post(r);
					}

					@Override
					public void onFailure() {
					}
				}, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance, and with it mUserList, is kept across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.account_list_screen, null, false);
		initViews();
		return mRootView;
	}

	@Override
	protected void initViews() {
		if (mRootView != null) {
			mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
			mAccounts = (ListView) mRootView.findViewById(R.id.accList);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The accounts are fetched again each time the host activity is created.
		loadAccountsFromApi();
	}

	@Override
	protected void populateListAdapter() {
		super.populateListAdapter();
		if (mRootView != null) {
			// View changes are posted to the main looper so they run on the UI thread, whichever
			// thread delivers the API callback.
			Runnable r = new Runnable() {

				@Override
				public void run() {
					// A null or empty list shows the "No users found" message instead of creating
					// an adapter, and this path is also taken after a failed load.
					if (mUserList != null && mUserList.size() > 0) {
						mErrorTV.setVisibility(View.GONE);
						mUserAdapter = new UserAdapter(mMainActivity, mUserList);
						mAccounts.setAdapter(mUserAdapter);
					} else {
						mErrorTV.setVisibility(View.VISIBLE);
						mErrorTV.setText("No users found");
					}
				}
			};
			new Handler(mMainActivity.getMainLooper()).post(r);
		}
	}

	/**
	 * Posts a data change notice to the adapter. Nothing happens if no adapter has been created
	 * yet, for example when the list was empty.
	 */
	private void refreshAdapter() {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				if (mUserAdapter != null) {
					mUserAdapter.notifyDataSetChanged();
				}
			}
		};
		new Handler(mMainActivity.getMainLooper()).post(r);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The back-press flag and back listener are reset when the screen stops, so back handling
		// does not stay tied to this fragment.
		mMainActivity.isBackPressedStatus = true;
		mMainActivity.setFragmentBackClickListener(null);
		hideKeyBoard(mRootView);
	}

	/**
	 * load the Accounts list from api.
	 */
	private void loadAccountsFromApi() {
		ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
		if (mApiHandler != null) {
			// The request is keyed on the logged-in user's ID. On success or failure
			// populateListAdapter runs, so the screen always ends up showing either rows or the
			// message.
			String userID = mMainActivity.getLoggedInUserId();
			Map<String, String> mPostItems = new HashMap<String, String>();
			mPostItems.put("user_id", userID);
			mApiHandler.onAccountListLoad(mPostItems,
					new AccountListListener() {

						@Override
						public void onSuccess(List<User> mUsers) {
							mUserList = mUsers;
							populateListAdapter();
						}

						@Override
						public void onFailure(String errorMessage) {
							mMainActivity.alertShort(errorMessage);
							populateListAdapter();
						}
					}, "https://www.schoolapp.example/profiles/app_list_multiple_user",
					true);
		}
	}

	/**
	 * Remove an Account from the list.
	 * 
	 * @param mUser
	 *            data corresponding to the user .
	 * */
	private void removeUserFromAccountList(final User mUser) {
		ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
		if (mApiHandler != null) {
			Map<String, String> mPostItems = new HashMap<String, String>();
			mPostItems.put("remove_user_id", mUser.getUserID());
			mApiHandler.onAccountRemoveFromList(mPostItems,
					new CommonStatusListener() {

						@Override
						public void onSuccess(String status) {
							if (mUserList != null) {
								// List.remove(Object) matches by equals, so this removes the
								// instance that was bound to the tapped row.
								mUserList.remove(mUser);
								mMainActivity.alertShort(status);
								refreshAdapter();
							}
						}

						@Override
						public void onFailure(String errorMessage) {
							mMainActivity.alertShort(errorMessage);
						}
					},
					"https://www.schoolapp.example/parents/app_delete_multiple_account");
		}
	}

	@Override
	protected void removeCurrentFragment() {
	}

	/**
	 * An inner class, so it can use the fragment's mMainActivity for Picasso, resources and the
	 * logged-in user ID.
	 */
	class UserAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * This field shadows the fragment's field of the same name but refers to the same list
		 * object.
		 */
		private List<User> mUserList = null;

		public UserAdapter(Context context, List<User> data) {
			this.mContext = context;
			this.mUserList = data;
		}

		@Override
		public int getCount() {
			return mUserList.size() > 0 ? mUserList.size() : 1;
		}

		@Override
		public Object getItem(int position) {
			return mUserList.get(position);
		}

		@Override
		public long getItemId(int i) {
			// Rows have no stable IDs, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rootView = convertView;
			ViewHolder holder;
			// Inflated rows keep their ViewHolder in the view tag, so a recycled row skips the
			// findViewById lookups.
			if (rootView == null) {
				rootView = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.account_list_row, parent, false);
				holder = new ViewHolder(rootView);
				rootView.setTag(holder);
			} else {
				holder = (ViewHolder) rootView.getTag();
			}

			final User mUser = mUserList.get(position);
			if (mUser != null) {
				holder.mUserName.setText(mUser.getName());
				// Picasso shows the default avatar while loading and also if the load fails.
				if (AppUtils.stringNotEmpty(mUser.getUserProfilePhoto())) {
					Picasso.with(mMainActivity)
							.load(mUser.getUserProfilePhoto())
							.placeholder(R.drawable.user480)
							.error(R.drawable.user480).into(holder.mProfilePic);
				} else {
					// The pending request is cancelled first so that an earlier load on a recycled
					// row cannot overwrite the default avatar.
					Picasso.with(mMainActivity).cancelRequest(holder.mProfilePic);
					holder.mProfilePic.setImageResource(R.drawable.user480);
				}
				// Recycled rows keep earlier listeners and visibility, so both branches set the
				// text colour, the click listener and the remove icon explicitly. The row of the
				// logged-in account cannot be switched to or removed.
				if (mMainActivity.getLoggedInUserId().equals(mUser.getUserID())) {
					holder.mUserName.setTextColor(mMainActivity.getResources()
							.getColor((R.color.student_name_color)));
					rootView.setOnClickListener(null);
					holder.mRemoveUser.setVisibility(View.GONE);
				} else {
					holder.mUserName.setTextColor(mMainActivity.getResources()
							.getColor((R.color.parent_name_color)));
					rootView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showSwitchDialog(mUser.getUserName(),
									mUser.getUserPassword());
						}
					});
					holder.mRemoveUser.setVisibility(View.VISIBLE);
					holder.mRemoveUser.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							askToRemoveUser(mUser);
						}
					});
				}
			}
			return rootView;
		}
	}

	/**
	 * view holder to avoid redundant findViewById() call.
	 */
	static class ViewHolder {
		TextView mUserName;
		ImageView mProfilePic, mRemoveUser;

		public ViewHolder(View rootView) {
			this.mUserName = (TextView) rootView.findViewById(R.id.userName);
			this.mProfilePic = (ImageView) rootView
					.findViewById(R.id.profilePicIV);
			this.mRemoveUser = (ImageView) rootView
					.findViewById(R.id.removeUserIV);
		}
	}

	/**
	 * show an alert asking user whether to switch to the selected account.
	 */

	private void showSwitchDialog(final String userName,
			final String password) {
		// The dialog uses a custom layout, so its buttons are wired by hand and each one dismisses
		// the dialog itself.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = layoutInflater.inflate(R.layout.alert_dialog_layout, null);

		TextView titleTv = (TextView) mView.findViewById(R.id.messageTV);
		TextView cancelTv = (TextView) mView.findViewById(R.id.cancelBtn);
		TextView confirmTv = (TextView) mView.findViewById(R.id.confirmButton);
		titleTv.setText(R.string.switch_accounts);
		confirmTv.setText("SWITCH");

		builder.setView(mView);
		final AlertDialog alertDialog = builder.create();

		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});

		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				// The dialog is dismissed before the switch starts, so the loader shown by
				// handleUserSwitch is not hidden behind it.
				handleUserSwitch(userName, password);
			}
		});
		// The animation style is set on the window before show() so that it applies when the
		// dialog opens.
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alertDialog.show();
	}

	/**
	 * show an alert asking user whether the account has to be removed.
	 */
	private void askToRemoveUser(final User mUser) {
		// Same dialog layout as the switch prompt, with different text and a confirm action that
		// removes the account.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = layoutInflater.inflate(R.layout.alert_dialog_layout, null);

		TextView titleTv = (TextView) mView.findViewById(R.id.messageTV);
		TextView cancelTv = (TextView) mView.findViewById(R.id.cancelBtn);
		TextView confirmTv = (TextView) mView.findViewById(R.id.confirmButton);
		titleTv.setText("Do you want to remove this account?");
		confirmTv.setText("REMOVE");

		builder.setView(mView);
		final AlertDialog alertDialog = builder.create();

		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});

		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				// The server request is sent only after the user confirms; the row stays in the
				// list until the server reports success.
				removeUserFromAccountList(mUser);
			}
		});
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alertDialog.show();

	}
}
