package com.peltavio.activities;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.Feed;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.customview.CircularImageView;
import com.peltavio.customview.TokenCompleteTextView;
import com.peltavio.database.PeltavioDataBaseAdapter;
import com.peltavio.myinterface.OnUserLogin;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.AppUtils;
import com.peltavio.vInteractorImplementor.PeriodInteractorImplementor;
import com.peltavio.vInteractors.PeriodInteractor;
import com.peltavio.vListener.PeriodListener;
import com.peltavio.vModel.Period;
import com.peltavio.vPresenter.ClassSectionSubjectDetailsPresenter;
import com.peltavio.vPresenter.StudentDetailsPresenter;
import com.peltavio.vPresenterImplementor.ClassSectionSubjectDetailsPresenterImplementor;
import com.peltavio.vPresenterImplementor.StudentDetailsPresenterImplementor;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppBaseActivity implements
		TokenCompleteTextView.TokenListener {

	public static MainActivity mAct;
	public static boolean hasAdvancedAttendance = false;
	public static boolean hasPeriods = false;
	private AppBaseActivity mMainActivity = MainActivity.this;
	private ActionBar mActionBar;
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private boolean drawerShown = false;
	private LayoutInflater mInflater;
	private CircularImageView mDisplayPic;
	private TextView mDisplayName;
	private TextView mEmailTV;
	private View mUserView;
	private LinearLayout mUserLayout;
	private Bundle mBundle = null;
	private Intent in;
	private PeltavioDataBaseAdapter mDataBaseAdapter = null;
	private boolean callFromNotif = false;
	private PeriodInteractor periodInteractor;
	private StudentDetailsPresenter studentDetailsPresenter;
	private ClassSectionSubjectDetailsPresenter classSectionSubjectDetailsPresenter;

	/**
	 * Sends a promotion request for the current user and academic year. On success it saves the
	 * returned profile, rebuilds local caches and returns to screen 0.
	 */
	private void promoteUsers() {

		ApiHandler mApiHandler = ApiHandler.getInstance(this);
		if( mApiHandler != null ){

			Map<String, String> mPostItems = new HashMap<>();
			mPostItems.put("userId", getUserId_2() );
			mPostItems.put("academicYearId", mAct.getProfileDetails().getCurrentAcademicYear());

			mApiHandler.onPromotion(mPostItems, false, new OnUserLogin() {

				@Override
				public void onSuccess( final ProfileDetails mUserLoginProfileDetail) {
					Runnable r = new Runnable() {
						@Override
						public void run() {

							// The current static flag is persisted before the new login data is
							// saved.
							final SharedPreferences mPref = getSharedPreferences("AdvancedAttendance", 0);
							mPref.edit().putBoolean("hasAdvancedAttendance", hasAdvancedAttendance).apply();

							LoginData mLoginData = new LoginData();
							mLoginData.setMessage("1");
							mLoginData.setLoggedInStatus(true);
							mLoginData.setUserName(mUserLoginProfileDetail.getUserName());
							mLoginData.setPassWord(mUserLoginProfileDetail.getPassword());
							mLoginData.setUserID(mUserLoginProfileDetail.getProfileID());
							mLoginData.setUserTypeID(mUserLoginProfileDetail.getProfileType());
							AppInfoInPreference.saveToPrefProfileDetailsObject( mUserLoginProfileDetail,
									MainActivity.this.getApplicationContext());
							AppInfoInPreference.saveToPrefLoginDetailsObject(mLoginData,
									MainActivity.this.getApplicationContext());
							// Locally cached feeds, attendance, periods and class/subject data are
							// cleared before the presenters below fetch again, so old rows do not
							// mix with the new ones.
							getAllUsersAndSaveInDB();
							clearFeedFromDB();
							mDataBaseAdapter.clearOfflineFeedTable();
							mDataBaseAdapter.clearStudentDetailsOfflineAttendance();
							mDataBaseAdapter.clearPeriods();
							mDataBaseAdapter.clearClassSubjectSectionAttendance();
							mDataBaseAdapter.clearOfflineAttendance();

							classSectionSubjectDetailsPresenter = new ClassSectionSubjectDetailsPresenterImplementor( MainActivity.this);
							classSectionSubjectDetailsPresenter.getClassSectionSubjectDetails( getSchoolID());

							studentDetailsPresenter = new StudentDetailsPresenterImplementor();
							studentDetailsPresenter.getStudentDetails( getSchoolID());

							periodInteractor = new PeriodInteractorImplementor();
							periodInteractor.getPeriods(new PeriodListener() {
								@Override
								public void getPeriodSuccess(List<Period> serverResponse) {

									// Periods are cleared a second time because this response
									// arrives later and replaces the whole set. hasPeriods is true
									// only when at least one period came back and advanced
									// attendance is off.
									mDataBaseAdapter.clearPeriods();
									mDataBaseAdapter.insertPeriods(serverResponse);
									mDataBaseAdapter.close();

									if (serverResponse.size() > 0 && !MainActivity.hasAdvancedAttendance)
										MainActivity.hasPeriods = true;
									else
										MainActivity.hasPeriods = false;
								}

								@Override
								public void getPeriodError() {

								}
							}, getSchoolID(), getProfileDetails().getCurrentAcademicYear());

							selectFragmentScreen(0);
						}
					};
					// The callback can arrive off the main thread, so everything that touches
					// views, fragments or the database is posted to the main looper.
					new Handler( getMainLooper()).post(r);
				}

				@Override
				public void onFailure(String status) {

					// On failure the stored profile and login objects are overwritten with null.
					AppInfoInPreference.saveToPrefProfileDetailsObject( null, getApplicationContext());
					AppInfoInPreference.saveToPrefLoginDetailsObject(null, getApplicationContext());

					alertShort(status);
				}
			});
		}
	}

	/**
	 * Routes text or single-image shares into a new feed post. Any other launch goes through
	 * normal initialization.
	 */
	private void processDataShareFromOtherApps(){

		Intent intent = this.getIntent();
		if( intent != null ){

			String action = intent.getAction();
			String type = intent.getType();

			// An ACTION_SEND with a null type falls through to the final else and starts the
			// normal screen. A SEND of any other type, or a SEND_MULTIPLE, never calls
			// initialize().
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if ("text/plain".equals(type)) {
					String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
					if (sharedText != null) {
						shareTextFromOtherApps( sharedText );
					}
				} else if (type.startsWith("image/")) {
					Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
					if (imageUri != null) {

						try {

							mMainActivity.showLoaderWithText( getString( R.string.process_txt ));

							Runnable r = new Runnable() {

								@Override
								public void run() {
									try {
										String  imagePath = AppUtils.saveInputStreamAsFile( "temp_photo.jpg",  mMainActivity.getContentResolver().openInputStream( imageUri ));
										if( AppUtils.stringNotEmpty( imagePath ) && AppUtils.isFileExist( imagePath )){

											ArrayList<String> imagePaths = new ArrayList<>();
											imagePaths.add( imagePath );

											// The loader is cancelled on every path: success,
											// empty or missing path, and a missing stream.
											mMainActivity.cancelLoaderWithText();
											shareImagesFromOtherApps( imagePaths );
										}else{

											mMainActivity.alertShort( getString( R.string.err_txt ));
											mMainActivity.cancelLoaderWithText();
										}
									}catch (FileNotFoundException e) {
										e.printStackTrace();
										mMainActivity.alertShort( getString( R.string.err_txt ));
										mMainActivity.cancelLoaderWithText();
									}
								}
							};

							// The copy runs in a later message on this thread, which lets the
							// loader shown above appear first.
							new Handler().post( r );
						}catch (Exception e) {
							e.printStackTrace();
							mMainActivity.cancelLoaderWithText();
							mMainActivity.alertShort( getString( R.string.err_txt ));
						}
					}
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
					&& type != null) {
				if (type.startsWith("image/")) {
					mMainActivity.alertShort( getString( R.string.mul_err_txt ));
				}
			} else {
				initialize();
				updateMessageCountFromApi();
			}
		}
	}

	private void initialize() {
		mDataBaseAdapter = new PeltavioDataBaseAdapter( mMainActivity.getBaseContext() );
		gcmRegInit();
		// A launch from a notification goes straight to screen 1. Otherwise a user id extra, if
		// present, is kept in mBundle and all posted notifications are cancelled.
		if (in != null && in.getBooleanExtra("GCM", false)) {
			callFromNotif = true;
			selectFragmentScreen( 1 );
		}else{
			String userId = getIntentUserId(in);
			if( AppUtils.stringNotEmpty( userId )){
				mBundle = new Bundle();
				mBundle.putString( "com.peltavio.notification.user.id", userId );
				android.support.v4.app.NotificationManagerCompat.from(this).cancelAll();
			}
			showHomeScreen();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Returns null for a null intent as well as for a missing extra.
	 */
	private String getIntentUserId(final Intent in){

		if( in == null )
			return null;
		return in.getStringExtra("com.peltavio.notification.user.id");
	}

	private void shareTextFromOtherApps( final String text){

		if( AppUtils.stringNotEmpty( text )){

			Runnable r = new Runnable() {

				@Override
				public void run() {
					Feed vf = new Feed();
					// "youtu.be" is tested before "http" because a short video link usually
					// contains "http" as well and would otherwise take the generic link type.
					if( text.contains("youtu.be")){
						vf.setFeedEditType(202);
					}else if( text.contains("http")){
						vf.setFeedEditType(203);
					}else{
						vf.setFeedEditType(200);
					}
					vf.setPostedMessage(text);
					Intent intent = new Intent( mMainActivity, FeedPostActivity.class);
					intent.putExtra("feed", vf );
					// A negative request code makes this behave like startActivity, so no result
					// comes back, which matters because this activity finishes right away.
					startActivityForResult( intent, -1 );
					mMainActivity.finish();
				}
			};

			new Handler().post( r );
		}else{
			mMainActivity.alertLong( getString( R.string.err_txt ));
			mMainActivity.finish();
		}
	}

	private void shareImagesFromOtherApps( final ArrayList<String> imagePath){

		// A null or empty list shows an error and closes this activity without posting anything.
		if( imagePath != null && imagePath.size() > 0 ){

			Runnable r = new Runnable() {

				@Override
				public void run() {
					Feed vf = new Feed();
					vf.setFeedEditType(209);
					vf.setSharedImages(imagePath);
					Intent intent = new Intent( mMainActivity, FeedPostActivity.class);
					intent.putExtra("feed", vf );
					startActivityForResult( intent, -1 );
					mMainActivity.finish();
				}
			};

			new Handler().post( r );
		}else{
			mMainActivity.alertLong( getString( R.string.err_txt ));
			mMainActivity.finish();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if( mDrawerToggle != null )
			mDrawerToggle.syncState();
	}

	// Action bar setup
	protected void setupActionBar() {
		if (mActionBar == null) {
			mActionBar = getSupportActionBar();
		}

		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		// The later call wins, so the up indicator ends up disabled.
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setHomeButtonEnabled(false);

		Drawable drawable = getResources().getDrawable(R.drawable.ab_solid_example);
		mActionBar.setBackgroundDrawable(drawable);
	}

	// navigation drawer setup
	private void initNavigationDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mInflater = LayoutInflater.from(mMainActivity);

		// The header is inflated without a parent, so it is not attached to any view here.
		mUserView = mInflater.inflate(R.layout.layout_user_view_header, null);
		mUserLayout = (LinearLayout) mUserView.findViewById(R.id.user_container);

		mDisplayPic = (CircularImageView) mUserView.findViewById(R.id.profilePictureIV);
		mDisplayPic.setBorderWidth(2);

		mDisplayName = (TextView) mUserView.findViewById(R.id.user_name_tv);
		mEmailTV = (TextView) mUserView.findViewById(R.id.email_tv);
		mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);

		mDrawerToggle = new ActionBarDrawerToggle( mMainActivity, mDrawerLayout,
				R.drawable.back, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				drawerShown = false;
				supportInvalidateOptionsMenu();
			}

			// Opening the drawer hides the keyboard and refreshes the message count each time.
			public void onDrawerOpened(View drawerView) {
				hidekeyBoard( drawerView );
				drawerShown = true;
				supportInvalidateOptionsMenu();
				updateMessageCountFromApi();
				onInteraction();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	public void populateUserView( final ProfileDetails mUser ) {

		Runnable runnable  = new Runnable() {

			@Override
			public void run() {
				if( mUser != null ){
					String name = mUser.getProfileName();

					mDisplayName.setText(name);

					// Profile type "3" shows the website, falling back to the email. Every other
					// type shows the school name.
					if( !mUser.getProfileType().equals( "3" )){
						mEmailTV.setText( mUser.getSchoolName() );
					}else{
						if( AppUtils.stringNotEmpty( mUser.getWebsite())){
							mEmailTV.setText( mUser.getWebsite());
						}else{
							mEmailTV.setText( mUser.getEmailID());
						}
					}

					String url = "https://www.school-portal.example/profile_photo/" + mUser.getUserProfilePhoto();
					// The URL always has a fixed prefix, so the load runs even when the photo name
					// is empty. Picasso shows the placeholder on error.
					if( AppUtils.stringNotEmpty( url )){
						Picasso.with(mMainActivity).load( url ).
								placeholder(R.drawable.profile_place_holder).
								error(R.drawable.profile_place_holder).
								into (mDisplayPic);
					}

					mUserLayout.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick( View v ) {
							closeNavigationDrawer();
							// Tapping the header always closes the drawer, but opens a profile
							// only when the id is non-empty.
							if( AppUtils.stringNotEmpty( mUser.getProfileID())){
								showUserProfile( mUser.getProfileID());
							}
						}
					});
				}
			}
		};
		// Posted to the main looper so callers on any thread can update the header.
		new Handler( mMainActivity.getMainLooper()).post( runnable );
	}
}
