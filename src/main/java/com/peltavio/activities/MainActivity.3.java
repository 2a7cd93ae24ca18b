package com.peltavio.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.peltavio.R;
import com.peltavio.adapter.NavigationAdapter;
import com.peltavio.bean.NavigationDrawerHeader;
import com.peltavio.bean.NavigationDrawerItem;
import com.peltavio.customview.TokenCompleteTextView;
import com.peltavio.fragments.DialogDiaryList;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.util.AppUtils;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppBaseActivity  implements TokenCompleteTextView.TokenListener  {
	 
	public static MainActivity mAct; 
	private ActionBar mActionBar; 
	private OnFragmentBackClickListener mBackListener;
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerList; 
	private View mUserView;
	private List<NavigationDrawerHeader> mHeaders;
	private NavigationAdapter mNavigationAdapter;

	private AppBaseActivity mMainActivity = this;
	private boolean drawerShown = false;	
	private int mNotifCount;
	public boolean isBackPressedStatus = true;  
	private String mLoggedInType = "";
	private String mLoggedInID = "";
	private int mAnnouncementCount = 0;
	private int mEventCount = 0;
	private List<Integer> mMessageCounts = null;
 	
	
	/**
	 * Rebuilds the drawer from scratch on each call. Groups appear in the order they are added to
	 * mHeaders, so moving a section block changes every later group position.
	 */
	private void populateNavigationDrawer() { 
		
		mLoggedInID=getUserId_2();
		mLoggedInType=getUserType();
		mHeaders=null;
		// Five zero counts are kept because the message section reads indexes 0 to 4, one per
		// mailbox. A shorter list would throw IndexOutOfBoundsException there.
		if(mMessageCounts==null){
			mMessageCounts= new ArrayList<Integer>();
			for (int i = 0; i < 5; i++)
				mMessageCounts.add(0);
		}
		mHeaders = new ArrayList<NavigationDrawerHeader>();
		
		
		NavigationDrawerHeader navigationDrawerHeader ;
		NavigationDrawerItem navigationDrawerItem ;
		List<NavigationDrawerItem> navigationDrawerItemList ;
		
		//Start of Accounts Section
		
		if(canViewMultipleAccounts()){
			navigationDrawerHeader = new NavigationDrawerHeader();
			navigationDrawerItemList = new ArrayList<NavigationDrawerItem>();
			navigationDrawerHeader.setType("Header");
			navigationDrawerHeader.setHeaderTitle(mMainActivity.getString(R.string.accounts));
			navigationDrawerHeader.setDrawble(R.drawable.profile);  
				
				
			navigationDrawerHeader.setNavigationDrawerItems(getDrawerHeader(
					navigationDrawerItemList,
					new int[]{R.string.add_account, R.string.accounts},
					new int[]{R.drawable.addmembers, R.drawable.profile},
					new String[]{"item","item"},
					new int[]{0, 0}));  
			
			mHeaders.add(navigationDrawerHeader);
		}
		
		//End of Accounts Section
		
		//Start of Diary Section
		
		navigationDrawerHeader = new NavigationDrawerHeader();
		navigationDrawerItemList = new ArrayList<NavigationDrawerItem>();
		navigationDrawerHeader.setType("Header");
		navigationDrawerHeader.setHeaderTitle(mMainActivity.getString(R.string.diary));
		navigationDrawerHeader.setDrawble(R.drawable.dairy);  
			
		// "Add diary" is only offered to user types 4, 3 and 7
		navigationDrawerHeader.setNavigationDrawerItems(getDrawerHeader(
				navigationDrawerItemList,
				new int[]{R.string.add_diary, R.string.view_diary},
				new int[]{R.drawable.add_dairy, R.drawable.dairy},
				new String[]{"item","item"},
				new int[]{0, 0},
				new boolean[]{(mLoggedInType.equals("4")||mLoggedInType.equals("3")||mLoggedInType.equals("7")),true}));  
		
		mHeaders.add(navigationDrawerHeader);
		 
		
		//End of Diary Section
		
		//Start of MessageSection
		
		navigationDrawerHeader = new NavigationDrawerHeader();
		navigationDrawerHeader.setType("message");
		navigationDrawerHeader.setHeaderTitle(mMainActivity.getString(R.string.message));
		navigationDrawerHeader.setDrawble(R.drawable.message);  
		
			
			navigationDrawerItemList = new ArrayList<NavigationDrawerItem>();

			// Compose is added to the list before the helper appends the mailbox items, so when it
			// is allowed it is always the first entry.
			if(canComposeMessage()){
				navigationDrawerItem=getDrawerItem(R.string.compose, R.drawable.compose,"item",  0);
				navigationDrawerItemList.add(navigationDrawerItem);
			}
			// The five arrays are read in parallel by index: inbox, favourites, drafts, sent and
			// trash. Each must be at least as long as the title array.
			navigationDrawerHeader.setNavigationDrawerItems(getDrawerHeader(
					navigationDrawerItemList,
					new int[]{R.string.inbox, R.string.message_fav, R.string.drafts,R.string.sentmail, R.string.trash},
					new int[]{R.drawable.inbox, R.drawable.fav, R.drawable.compose,R.drawable.sent_mail, R.drawable.trash},
					new String[]{"inbox", "fav", "draft_message", "sentmail", "trash"},
					new int[]{mMessageCounts.get(0), mMessageCounts.get(1), mMessageCounts.get(2),mMessageCounts.get(3), mMessageCounts.get(4)}));
			
			mHeaders.add(navigationDrawerHeader);
		 
		
		//End of Message Section
		
		//Start of Report Tools Section
		
		navigationDrawerHeader = new NavigationDrawerHeader();
		navigationDrawerItemList = new ArrayList<NavigationDrawerItem>();
		navigationDrawerHeader.setType("Header");
		navigationDrawerHeader.setHeaderTitle(mMainActivity.getString(R.string.report_tools));
		navigationDrawerHeader.setDrawble(R.drawable.menusettings);  
			
			
			if(canViewAttendance()){
				navigationDrawerItem=getDrawerItem(R.string.attn, R.drawable.atendence,"item",  0);
				navigationDrawerItemList.add(navigationDrawerItem);
			}
			if(canViewDailySheet()){
				navigationDrawerItem=getDrawerItem(R.string.daily_sheet, R.drawable.dailyroutine,"item",  0);
				navigationDrawerItemList.add(navigationDrawerItem);
			}
			if(canViewTimeTable()){
				navigationDrawerItem=getDrawerItem(R.string.time_table, R.drawable.clock,"item",  0);
				navigationDrawerItemList.add(navigationDrawerItem);
			}
			mAct.getSchoolID();
			if(canViewBusTracking()){
				navigationDrawerItem=getDrawerItem(R.string.bus_track, R.drawable.ic_bus_grey600_18dp,"item",  0);
				navigationDrawerItemList.add(navigationDrawerItem);
			}
			if(canViewPayFees()){
				navigationDrawerItem=getDrawerItem(R.string.pay_fees, R.drawable.ic_action_payfee,"item",  0);
				navigationDrawerItemList.add(navigationDrawerItem);
			}
			
			navigationDrawerHeader.setNavigationDrawerItems(navigationDrawerItemList);
			  
			
			mHeaders.add(navigationDrawerHeader);
			
			
		 
		
		//End of Report Tools Section
		
		
		//Start of Quick Links
		
		if(canViewTimeTable() || canViewEvent() || canViewAnnouncement() || canViewPhotos() || canViewPoll()){
			navigationDrawerHeader = new NavigationDrawerHeader();
			navigationDrawerHeader.setType("quicklinks");
			navigationDrawerHeader.setHeaderTitle(mMainActivity.getString(R.string.feeds));
			navigationDrawerHeader.setDrawble(R.drawable.manage_feed);  
			
				navigationDrawerItemList = new ArrayList<NavigationDrawerItem>();
				if(canViewFavoriteFeed()){
					navigationDrawerItem=getDrawerItem(R.string.group_fav, R.drawable.star,"item",  0);
					navigationDrawerItemList.add(navigationDrawerItem);
				}
				if(canViewAnnouncement()){
					navigationDrawerItem=getDrawerItem(R.string.announcements, R.drawable.annoucement,"announcements",  mAnnouncementCount);
					navigationDrawerItemList.add(navigationDrawerItem);
				}
				if(canViewEvent()){
					navigationDrawerItem=getDrawerItem(R.string.events, R.drawable.event,"EVENT",  mEventCount);
					navigationDrawerItemList.add(navigationDrawerItem);
				}
				if(canViewPhotos()){
					navigationDrawerItem=getDrawerItem(R.string.photo_gallry, R.drawable.gellery,"item",  0);
					navigationDrawerItemList.add(navigationDrawerItem);
				}
				if(canViewPoll()){
					navigationDrawerItem=getDrawerItem(R.string.polls, R.drawable.poll,"item",  0);
					navigationDrawerItemList.add(navigationDrawerItem);
				} 
				
				
				navigationDrawerHeader.setNavigationDrawerItems(navigationDrawerItemList);
				 
				mHeaders.add(navigationDrawerHeader );
			
		}
		
		//End of Quick Links
		

		//Start of ExamInations

		if(canViewExamResult() || canAppearExam()){


			navigationDrawerHeader = new NavigationDrawerHeader();
			navigationDrawerHeader.setType("Header");
			navigationDrawerHeader.setHeaderTitle(mMainActivity.getString(R.string.examinations));
			navigationDrawerHeader.setDrawble(R.drawable.examination);


			navigationDrawerItemList = new ArrayList<NavigationDrawerItem>();

			if(canAppearExam()){
				navigationDrawerItem=getDrawerItem(R.string.appear_exam, R.drawable.examination,"item",  0);
				navigationDrawerItemList.add(navigationDrawerItem);
			}
			if(canViewExamResult()){
				navigationDrawerItem=getDrawerItem(R.string.show_result, R.drawable.examination,"item",  0);
				navigationDrawerItemList.add(navigationDrawerItem);
			}

			navigationDrawerHeader.setNavigationDrawerItems(navigationDrawerItemList);

			mHeaders.add(navigationDrawerHeader);


		}

		//End of ExamInations



		//Start of Social media link and follow us


		navigationDrawerHeader = new NavigationDrawerHeader();
		navigationDrawerHeader.setType("Header");
		navigationDrawerHeader.setHeaderTitle("Like Us On");
		navigationDrawerHeader.setDrawble(R.drawable.like);


		navigationDrawerItemList = new ArrayList<NavigationDrawerItem>();

		navigationDrawerHeader.setNavigationDrawerItems(getDrawerHeader(
				navigationDrawerItemList,
				new int[]{R.string.like_fb, R.string.like_ps},
				new int[]{R.drawable.ic_fb, R.drawable.ic_ps},
				new String[]{"item","item"},
				new int[]{0, 0}));


		mHeaders.add(navigationDrawerHeader);

		
		
		//End of Social media link


		 
		
		//Start of HelpSetting Section
		
			navigationDrawerHeader = new NavigationDrawerHeader();
			navigationDrawerHeader.setType("Header");
			navigationDrawerHeader.setHeaderTitle(mMainActivity.getString(R.string.helpsetting));
			navigationDrawerHeader.setDrawble(R.drawable.menusettings);  
				
			navigationDrawerItemList = new ArrayList<NavigationDrawerItem>();
				
			// Seven parallel entries per array. The lengths must stay in step when an item is
			// added or removed.
			navigationDrawerHeader.setNavigationDrawerItems(getDrawerHeader(
					navigationDrawerItemList,
					new int[]{R.string.profile, R.string.notifications, R.string.about_us,R.string.contact_us,R.string.faq,R.string.privacy_policy, R.string.logout},
					new int[]{R.drawable.profile, R.drawable.notification, R.drawable.about,R.drawable.contact_us, R.drawable.faq, R.drawable.terms_polcies, R.drawable.logout},
					new String[]{"item","item","item", "item", "item","item","item"},
					new int[]{0, 0,0, 0, 0, 0, 0}));  
			
			mHeaders.add(navigationDrawerHeader);
		
		//End of HelpSetting Section
		
		
		
		mNavigationAdapter = new NavigationAdapter(mMainActivity, mHeaders);	
		// The user view is placed above the groups before the adapter is attached.
		mDrawerList.addHeaderView(mUserView);
		mDrawerList.setAdapter(mNavigationAdapter);  
		mNavigationAdapter.setCustomListener(mNavigationCallBack);
		mDrawerList.setGroupIndicator(null);
		
		
		// keep only one group expanded at a time
		mDrawerList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		    // -1 stands for "no group expanded yet".
		    int previousGroup = -1;

		    @Override
		    public void onGroupExpand(int groupPosition) {
		        // Expanding the same group again skips the collapse, so that group stays open.
		        if(groupPosition != previousGroup)
		             mDrawerList.collapseGroup(previousGroup);
		        previousGroup = groupPosition;
		    }
		});
		
	}
	
	/**
	 * Appends one item per title to the given list and returns that same list. Array lengths are
	 * driven by titleID, so a shorter drawable, type or count array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private List<NavigationDrawerItem> getDrawerHeader(List<NavigationDrawerItem> list, int[] titleID, int[] drawableID, String[] type, int[] count){
		for(int i=0; i<titleID.length; i++){
			list.add(getDrawerItem(titleID[i], drawableID[i], type[i], count[i]));
		}
		return list;
	}

	/**
	 * Same as the overload above, but an item is added only where canAdd is true at the same
	 * index. canAdd must be at least as long as titleID.
	 */
	private List<NavigationDrawerItem> getDrawerHeader(List<NavigationDrawerItem> list, int[] titleID, int[] drawableID, String[] type, int[] count, boolean[] canAdd){
		for(int i=0; i<titleID.length; i++){
			if(canAdd[i])
				list.add(getDrawerItem(titleID[i], drawableID[i], type[i], count[i]));
		}
		return list;
	}
	
	/**
	 * Builds a single drawer entry, with the title text resolved from the string resource at the
	 * time of the call.
	 */
	private NavigationDrawerItem getDrawerItem(@StringRes int titleID, @DrawableRes int drawbleID, String type, int itemCount){
		NavigationDrawerItem navigationDrawerItem = new NavigationDrawerItem();
		navigationDrawerItem.setItemTitle(mMainActivity.getString(titleID));
		navigationDrawerItem.setDrawble(drawbleID);
		navigationDrawerItem.setItemCount(0);
		navigationDrawerItem.setItemType(type);
		return navigationDrawerItem;
	}
	
	/**
	 * Tries the store app through the market scheme first. If starting it throws, for example
	 * because no app handles that scheme, it falls back to the store web page.
	 */
	private void openPlayStorePage(){ 
		try {
			Intent i = new Intent("android.intent.action.VIEW");
		    i.setData(Uri.parse("market://details?id=" + getPackageName()));
			 
			startActivity(i);
			// Returning here stops the web fallback from opening as well after the store app has
			// started.
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// fall back to the web page of the store
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.peltavio&hl=en");
		Intent i = new Intent(Intent.ACTION_VIEW,uri );
		// The web page is opened only if some app can handle it. Otherwise nothing happens and no
		// message is shown.
		if (i.resolveActivity(getPackageManager()) != null) {
			startActivity(i);
		}
	}

	private void openFacebookPage(){

		String pageUrl = "https://www.facebook.com/peltavio/";
		Uri uri = Uri.parse(pageUrl);
		Intent i = new Intent(Intent.ACTION_VIEW,uri );
		if (i.resolveActivity(getPackageManager()) != null) {
			startActivity(i);
		}
	}
	
	
	
	/**
	 * Stores the count, then posts the UI refresh to the main looper so this can be called from
	 * any thread. Invalidating the options menu makes onCreateOptionsMenu rebuild the badge from
	 * mNotifCount.
	 */
	private void setNotificationCount(int count){
		mNotifCount=count;
		Runnable runnable = new Runnable() {
		    @Override
		    public void run() {
		    	MainActivity.this.supportInvalidateOptionsMenu();
				if(mNavigationAdapter!=null) {
					mNavigationAdapter.notifyDataSetChanged();
				}
		    }
		};
		new Handler(mMainActivity.getMainLooper()).post(runnable);
	} 
	
	
	@SuppressLint("NewApi") 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		getMenuInflater().inflate(R.menu.main_action_bar_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.actionNotification);
		
		MenuItemCompat.setActionView(menuItem, R.layout.notification_bell_with_badge_layout);
	            
	    View view = MenuItemCompat.getActionView(menuItem); 
 
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	    view.setLayoutParams(layoutParams);
		ImageView bell = (ImageView) view.findViewById(R.id.notificationBell);
		TextView notificationCount = (TextView) view.findViewById(R.id.notificationCount);


	   	// A count of 0 hides the badge. Counts up to 99 show as the number, and larger ones are
	   	// capped in the text, for example 150 shows "99+".
	   	if(mNotifCount == 0)
	   		notificationCount.setVisibility(View.GONE);
	  	else {
	  		notificationCount.setVisibility(View.VISIBLE);
			if (mNotifCount <= 99)
	  			notificationCount.setText(String.valueOf(mNotifCount));
	  		else
	  			notificationCount.setText("99+");
	  	}
	    
	    
	    bell.setClickable(true);		
	    bell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onInteraction();
				// The notification screen opens only when a network is available; otherwise the
				// no-internet alert is shown.
				if (isNetWorkAvailble()) {
					selectFragmentScreen(1);
				}
				else{
					alertNoInternet();
				}
			}
		});
		return super.onCreateOptionsMenu(menu);
	}


	 

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) { 
		case android.R.id.home:
			onInteraction();
			onBackPressed();
			break;
		case R.id.actionSort:
			showFeedSortPopup(item);
			break;
		case R.id.actionSearch:
			onInteraction();
			selectFragmentScreen(44);
			break;
		case R.id.home_page: 
			onInteraction();
			// The stack is reset only when it holds more than one entry. With one entry or fewer,
			// the press does nothing.
			if(getMainFragmentManager().getBackStackEntryCount()>1){
				showHomeScreen();
			} 
			break;
		case R.id.actionNavigationDrawer:
			onInteraction();
			showHideNavigationDrawer();
			break;
		default:
			break;
		}
		// The superclass is still called after an item is handled here, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	private void showFeedSortPopup(MenuItem item){
		// The popup is anchored to the view that has the sort item's id.
		View v = findViewById(item.getItemId());
		PopupMenu popupMenu = new PopupMenu(this, v);
		popupMenu.inflate(R.menu.menu_feed_sort);
		popupMenu.show();
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()){
					case R.id.feed_diary:
						showDiaryList();
						break;
					case R.id.feed_time:
						selectFragmentScreen(76);
						break;
					case R.id.post_type_doc:
						selectFragmentScreen(77);
						break;
					case R.id.post_type_photo:
						selectFragmentScreen(29);
						break;
					case R.id.post_type_event:
						selectFragmentScreen(8);
						break;
					case R.id.post_type_announcement:
						selectFragmentScreen(11);
						break;
					case R.id.post_type_poll:
						selectFragmentScreen(9);
						break;

				}
				// Returns false for every choice, including ids not listed.
				return false;
			}
		});
	}


	private void showDiaryList(){
		Bundle b = new Bundle();
		b.putString("user_id", getUserId_2());
		b.putString("user_type", getUserType());
		DialogDiaryList diaryList = new DialogDiaryList();
		diaryList.setArguments(b);
		diaryList.show(getSupportFragmentManager(), "DialogDiaryList");
	}

	/**
	 * Opens the store listing through the market scheme. A toast is shown instead when no app can
	 * handle that URI.
	 */
	private void showAppOnPlayStore(){
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		try {
			if (intent.resolveActivity(getPackageManager()) == null) {
				Toast.makeText(this, "No browser found", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	
	
	
	/**
	 * Toggles the end-side drawer using the flag kept in this class, not the drawer's own open
	 * state.
	 */
	private void showHideNavigationDrawer(){
		if(drawerShown){
			drawerShown=false;
			mDrawerLayout.closeDrawer(Gravity.END);
		}else{
			drawerShown=true;
			mDrawerLayout.openDrawer(Gravity.END);
		}
	}


	 /**
	  * Needs mAct to be set. The permission is requested only when it is missing and no rationale
	  * is due. When a rationale is due, nothing is requested from here.
	  */
	 public static void grantReadPermission(){
		 if (ContextCompat.checkSelfPermission(mAct, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			 if (!ActivityCompat.shouldShowRequestPermissionRationale(mAct, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				 ActivityCompat.requestPermissions(mAct, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
			 }
		 }
	 }


/**
 * Clearing the back stack and showing screen 0 are posted to the main looper. The back-press flag
 * and listener are reset right away, before that runnable runs.
 */
public  void showHomeScreen(){

	Runnable runnable = new Runnable() {
@Override
public void run() {
	
	// The count is read once, so the loop pops exactly the entries present when the runnable
	// starts.
	int fragCount=getMainFragmentManager().getBackStackEntryCount();

	for(int index=0;index<fragCount;index++){
		getMainFragmentManager().popBackStackImmediate();
	}
	
	setNavigationDrawerMode(true);
	selectFragmentScreen(0);
}
};
new Handler(mMainActivity.getMainLooper()).post(runnable);
		
		  	isBackPressedStatus=true; 
			mBackListener=null;
	 
}


 /**
  * Shows the title in bold at 80% of normal size. An empty title clears the text, and nothing
  * happens while mActionBar is null.
  */
 public void setActionBarTitle(String mTitle) {

	 AppUtils.error("setActionBarTitle restored to " + mTitle);
	 
	 if (mActionBar!=null) {
		 if (AppUtils.stringNotEmpty(mTitle)) {
			 SpannableString mSpannableString = new SpannableString(mTitle);
			 // Both spans cover the whole string, from 0 to mTitle.length().
			 mSpannableString.setSpan(new RelativeSizeSpan(0.8f),0, mTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 mSpannableString.setSpan(new StyleSpan(Typeface.BOLD),0,  mTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 mActionBar.setTitle(mSpannableString);

		 } else {
			 mActionBar.setTitle("");
		 }
	 }
 }

	/**
	 * Same title styling as the single-argument version, and it also turns on title and home
	 * display. The up arrow and the home button follow the two flags.
	 */
	public void setActionBarTitle(String mTitle, boolean isUpEnabled, boolean isHomeButtonEnabled) {

		AppUtils.error("setActionBarTitle to " + mTitle);

		if (mActionBar != null) {

			if (AppUtils.stringNotEmpty(mTitle)) {
				SpannableString mSpannableString = new SpannableString(mTitle);
				mSpannableString.setSpan(new RelativeSizeSpan(0.8f), 0, mTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, mTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mActionBar.setTitle(mSpannableString);

			} else {
				mActionBar.setTitle("");
			}

			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(isUpEnabled);
			mActionBar.setHomeButtonEnabled(isHomeButtonEnabled);
		}
	}


}
