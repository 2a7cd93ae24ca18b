/*
 * Collects a username and password and links that account to the logged-in user. Either the button
 * or the keyboard's Done/Enter action hides the keyboard and calls addAccounts. That method trims
 * and validates the input, checks the network, shows a loader and sends the request on a worker
 * thread. The server status "1" shows a success message and goes to the home screen, "-1" reports
 * an account that already exists, and any other result shows a generic failure.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class Add_Account extends AppBaseFragment {

	private View mRootView;
	private EditText mUserNameET, mPasswordET;
	private Button mAddAccounts;

	public static Add_Account newInstance(Bundle mBundle) {
		Add_Account ab = new Add_Account();
		ab.setArguments(mBundle);
		return ab;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.add_accounts, null, false);
		initViews();
		return mRootView;
	}

	@Override
	protected void initViews() {
		if (mRootView != null) {
			mUserNameET = (EditText) mRootView.findViewById(R.id.userNameET);
			mPasswordET = (EditText) mRootView.findViewById(R.id.passwordET);
			mAddAccounts = (Button) mRootView.findViewById(R.id.addAccButton);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		populateViews();
	}

	@Override
	protected void populateViews() {
		super.populateViews();
		if (mRootView != null) {
			mAddAccounts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyBoard(mRootView);
					addAccounts();
				}
			});
			// added ime option for password et
			mPasswordET.setImeActionLabel("Add", EditorInfo.IME_ACTION_DONE);
			mPasswordET
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// This fires for a hardware Enter on key-down only, or for the Done
							// action with no key event. For example, pressing Enter sends
							// ACTION_DOWN, which adds the account, and then ACTION_UP, which is
							// ignored, so the account is added once. Returning true consumes every
							// editor action.
							if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
									|| actionId == EditorInfo.IME_ACTION_DONE)
									&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
								// to hide KeyBoard
								hideKeyBoard(mRootView);
								addAccounts();
							}
							return true;
						}
					});

		}

	}

	@Override
	public void onStop() {
		super.onStop();
		mMainActivity.isBackPressedStatus = true;
		mMainActivity.setFragmentBackClickListener(null);
		hideKeyBoard(mRootView);
	}

	@Override
	protected void removeCurrentFragment() {
	}

	/**
	 * add Account to list .
	 */
	private void addAccounts() {
		// Both fields are trimmed, so input made only of spaces fails the empty checks.
		String username = mUserNameET.getText().toString().trim();
		String password = mPasswordET.getText().toString().trim();

		if (validateCredentails(username, password)) {
			if (mMainActivity.isNetWorkAvailble()) {
				// The order matters: the logged-in user's ID, then the username, then the
				// password, as addAccount reads them by position.
				final List<String> mData = new ArrayList<>();
				mData.add(mMainActivity.getLoggedInUserId());
				mData.add(username);
				mData.add(password);
				mMainActivity.showLoaderWithText("Wait !!! Adding accounts...");

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String serverResponse = ApiCallLegacy
									.addAccount(mData);
							// An empty response and an exception both dismiss the loader and show
							// a failure. Every path ends the loader before showing its alert.
							if (AppUtils.stringNotEmpty(serverResponse)) {
								mMainActivity.cancelLoaderWithText();
								if (JSONParser.parseSuccessStatus(
										serverResponse).equals("1")) {
									mMainActivity
											.alertShort(" Account added successfully ");
									mMainActivity.showHomeScreen();
								} else if (JSONParser.parseSuccessStatus(
										serverResponse).equals("-1")) {
									mMainActivity
											.alertShort(" Existing account can't be added again ");
								} else {
									mMainActivity
											.alertShort("unable to add account");
								}
							} else {
								mMainActivity.cancelLoaderWithText();
								mMainActivity
										.alertShort("unable to add accounts");
							}
						} catch (Exception e) {
							e.printStackTrace();
							mMainActivity.cancelLoaderWithText();
							mMainActivity
									.alertShort("unable to add accounts due to network problem");
						}
					}
				}).start();
			} else {
				mMainActivity.alertShort(mMainActivity
						.getString(R.string.no_internet));
			}
		}
	}

	/**
	 * validates user credentials, so that it can be added to accounts list.
	 * 
	 * @param userName
	 *            username of an account that has to be added.
	 * @param password
	 *            password of an account that has to be added.
	 */
	private boolean validateCredentails(String userName, String password) {
		// The checks run in order and stop at the first failure, so only one alert is shown: first
		// the username, then the password, then whether the account is the one already logged in.
		boolean validAcc = true;
		if (!AppUtils.stringNotEmpty(userName)) {
			mMainActivity.alertShort("Enter username");
			validAcc = false;
		} else if (!AppUtils.stringNotEmpty(password)) {
			mMainActivity.alertShort("Enter password");
			validAcc = false;
		} else if (loggedInAcc(userName, password)) {
			mMainActivity.alertShort("Account already online");
			validAcc = false;
		}
		return validAcc;
	}

	/**
	 * check whether the new account trying to add is equal to the current
	 * logged in account.
	 * 
	 * @param userName
	 *            username of an account that has to be added.
	 * @param password
	 *            password of an account that has to be added.
	 */
	private boolean loggedInAcc(String userName, String password) {
		// Both the username and the password must match the stored profile. The same username with
		// a different password passes this check.
		ProfileDetails profileDetails = mMainActivity.getProfileDetails();
		if (profileDetails != null && profileDetails.getUserName().equals(userName)
				&& profileDetails.getPassword().equals(password)) {
			return true;
		}
		return false;
	}

}
