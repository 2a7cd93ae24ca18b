/*
 * Builds the message compose screen, where the user picks one or more receivers from their friend
 * list, types a subject and body, and then sends the message or keeps it as a draft. onCreateView
 * reads the user type and an optional draft from the arguments, inflates the layout and decides
 * whether several receivers may be chosen. onActivityCreated starts loadPersonList, which fetches
 * the friends on a worker thread and then posts populateViews to the main thread. populateViews
 * builds mUsers, restores the draft and wires the buttons. The selected flag on each User in
 * mUsers is the shared state that the picker dialog writes and that the label, the send methods
 * and the draft save read.
 */
package com.peltavio.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.DialogUserSelectorAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.DraftMessage;
import com.peltavio.bean.Message;
import com.peltavio.bean.Person;
import com.peltavio.bean.User;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * This fragment shall be used to send message from parent/teacher/student to a
 * friend
 * 
 * @category Fragment
 * 
 */
public class Message_Custom_Compose extends AppBaseFragment {

    private static final String TAG = Message_Custom_Compose.class
	    .getCanonicalName();

    /**
     * Shows the chosen receivers; tapping it opens the picker dialog, and updateUserSelectorTV
     * rewrites its text.
     */
    private TextView userSelectorTV;

    private EditText subjectET;

    private EditText messageET;

    private Button sendMessage;

    private Button cancelMessage;

    /**
     * List inside the picker dialog that is currently open; it is replaced each time
     * showSelectUserDialog runs.
     */
    private ListView mGroupListView;

    private View rootView;
    /**
     * Built once from personList in populateViews. Each User's selected flag is the only record of
     * which receivers are chosen, and the dialog, label, send and draft code all read it.
     */
    private ArrayList<User> mUsers;

    private DialogUserSelectorAdapter dialogUserSelectorAdapter;

    /**
     * Starts empty so the string comparisons never meet null; onCreateView replaces it with the
     * activity's user type code.
     */
    private String userType = new String();

    /**
     * Written by the worker thread in loadPersonList and read in populateViews only after that
     * call has been posted to the main thread.
     */
    private ArrayList<Person> personList;

    /**
     * Filled from the opened draft; when it is non-empty, both send methods put it on the outgoing
     * Message as its ID.
     */
    private String draftMessageID = new String();

    private DraftMessage draftMessage = null;
    private ArrayList<DraftMessage> mDraftMessageList;

    /**
     * True when the screen was opened from a draft and not from the profile screen; the cancel
     * button then skips saving another draft.
     */
    private boolean isDraft = false;

    /**
     * Non-null only when the search fragment is in the fragment manager. It decides whether the
     * action bar and options menu are reset, and where a successful send navigates.
     */
    private Search_Profile searchFragment;

    private String loggedInUserID = new String();
    /**
     * Select-all checkmark of the open dialog; it is visible only when multiSelection is true.
     */
    private ImageView mGroupSelectionAll;
    private boolean multiSelection = false;
    /**
     * Kept across dialog openings so that the checkmark reopens in the same state; the select-all
     * click and refreshAdapter update it.
     */
    private boolean isSelectedAllUsers = false;

    /**
     * Sets up state that the later lifecycle calls depend on: the user type, the logged-in ID, the
     * search fragment lookup, the draft and the selection mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// Get usertype (i.e teacher/student/parent)
	userType = mMainActivity.getUserType();
	loggedInUserID = MainActivity.getLoggedInUserId();
	searchFragment = (Search_Profile) mMainActivity
		.getMainFragmentManager().findFragmentByTag(
			"PELTAVIO_SEARCH_USER_FRAGMENT");
	if (searchFragment != null) {
	    setHasOptionsMenu(true);
	}
	// getArguments() must return a bundle, or this call throws; the "draft_message" entry itself
	// may be absent, which leaves draftMessage null.
	draftMessage = (DraftMessage) getArguments().getSerializable(
		"draft_message");

	rootView = inflater.inflate(
		R.layout.peltavio_compose_messages_screen_3, null, false);

	// Codes "4", "7" and "3" allow several receivers, and "5" and "6" allow one; any other code
	// leaves it false. The send button dispatches on the same codes.
	if (userType.equals("4")) {
	    multiSelection = true;
	} else if (userType.equals("7")) {
	    multiSelection = true;
	} else if (userType.equals("3")) {
	    multiSelection = true;
	} else if (userType.equals("5")) {
	    multiSelection = false;
	} else if (userType.equals("6")) {
	    multiSelection = false;
	}
	// Initialize the views
	initViews();
	// initViews has run by now, so populateViews, which is called later from loadPersonList, finds
	// the views non-null.
	return rootView;
    }

    @Override
    protected void initViews() {
	// Views are looked up only once the layout is inflated; before that, all the view fields stay
	// null.
	if (rootView != null) {
	    userSelectorTV = (TextView) rootView
		    .findViewById(R.id.userSelectorTV);
	    subjectET = (EditText) rootView.findViewById(R.id.subjectET);
	    messageET = (EditText) rootView.findViewById(R.id.messageET);
	    sendMessage = (Button) rootView.findViewById(R.id.sendMessage);
	    cancelMessage = (Button) rootView
		    .findViewById(R.id.cancelMessage);
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The retained instance keeps mUsers and its selections across configuration changes, which is
	// why populateViews rebuilds the list only when it is null.
	setRetainInstance(true);
	// onCreate runs before onCreateView, so the first time through searchFragment is still null
	// here; onCreateView is where the options menu actually gets turned on.
	if (searchFragment != null) {
	    setHasOptionsMenu(true);
	}
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	super.onCreateOptionsMenu(menu, inflater);
	if (menu != null) {
	    // Drops the menu items added by the host so that only the plain titled action bar remains.
	    menu.clear();
	    setCustomizedActionBar();
	}
    }

    @Override
    public void onResume() {
	super.onResume();
	// The action bar belongs to the activity, so it is set again each time this screen returns to
	// the front.
	setCustomizedActionBar();
    }

    private void setCustomizedActionBar() {
	// Without the search fragment, the action bar is left exactly as the activity last set it.
	if (searchFragment != null) {
	    // Set custom view to null
	    mMainActivity.getSupportActionBar().setCustomView(null);
	    // Set title
	    mMainActivity.getSupportActionBar().setTitle("Message");
	    // Set back button enable (home as up | show home | show title)
	    mMainActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
	    mMainActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
	    mMainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
	    mMainActivity.getSupportActionBar().setDisplayShowCustomEnabled(
		    false);
	}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// The worker thread must start after onCreateView, because its posted populateViews call needs
	// rootView and the views from initViews.
	loadPersonList();
    }

    /**
     * Builds and shows a new picker dialog on every tap, binding mGroupListView and
     * mGroupSelectionAll to it before populateUserAdapter attaches the list and its listeners.
     */
    private void showSelectUserDialog() {
	final Dialog dialog = new Dialog(mMainActivity);
	// requesting to turn the title OFF
	dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	// set the content view
	dialog.setContentView(R.layout.custom_dialog_user_select_pop_up);
	dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
		WindowManager.LayoutParams.WRAP_CONTENT);
	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	dialog.setCancelable(true);
	dialog.show();

	// OK only closes the dialog; each tap has already written its choice into mUsers, so nothing
	// needs to be applied here.
	dialog.findViewById(R.id.ok).setOnClickListener(
		new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			//OK press
			dialog.dismiss();
		    }
		});

	ImageView cbGroupSelectionAll = (ImageView) dialog
		.findViewById(R.id.cbGroupSelectionAll);
	// In multi-selection mode the checkmark image is restored from isSelectedAllUsers; in single
	// mode it is hidden, so no select-all is possible.
	if (multiSelection) {
	    mGroupSelectionAll = cbGroupSelectionAll;
	    mGroupSelectionAll.setVisibility(View.VISIBLE);
	    if (isSelectedAllUsers) {
		mGroupSelectionAll.setImageResource(R.drawable.checkmark_green_on);
	    } else {
		mGroupSelectionAll.setImageResource(R.drawable.checkmark_green_off);
	    }
	} else {
	    mGroupSelectionAll = cbGroupSelectionAll;
	    mGroupSelectionAll.setVisibility(View.GONE);
	}
	ListView group_list = (ListView) dialog.findViewById(R.id.group_list);
	mGroupListView = group_list;
	// Must run after the two fields above are assigned, since it sets listeners on both of them.
	populateUserAdapter();
    }

    private void populateUserAdapter() {
	if (multiSelection) {
	    mGroupSelectionAll.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // Sets or clears every user's flag in one step and flips the checkmark; refreshAdapter
		    // then redraws the rows and the label.
		    if (!isSelectedAllUsers) {
			for (User u : mUsers) {
			    u.setSelected(true);
			}
			isSelectedAllUsers = true;
			mGroupSelectionAll
				.setImageResource(R.drawable.checkmark_green_on);
		    } else {
			for (User u : mUsers) {
			    u.setSelected(false);
			}
			isSelectedAllUsers = false;
			mGroupSelectionAll
				.setImageResource(R.drawable.checkmark_green_off);
		    }
		    refreshAdapter();
		}
	    });
	}

	dialogUserSelectorAdapter = new DialogUserSelectorAdapter(mMainActivity,
		mUsers);
	mGroupListView.setAdapter(dialogUserSelectorAdapter);
	mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		// The position indexes mUsers directly because the adapter was built over this same list.
		User user = mUsers.get(position);
		if (user != null) {
		    // Tapping a selected row clears it, even in single mode, so no receiver may be left
		    // selected.
		    if (user.isSelected()) {
			user.setSelected(false);
		    } else {
			user.setSelected(true);
			// In single mode, choosing one row clears all the others. For example, with row 0
			// selected, tapping row 2 leaves only row 2 selected.
			if (!multiSelection) {
			    // Here we add code to turn off selection for rest of
			    // people except the selected one
			    int size = mUsers.size();
			    for (int i = 0; i < size; i++) {
				if (i != position) {
				    mUsers.get(i).setSelected(false);
				}
			    }
			}
		    }
		    refreshAdapter();
		}
	    }
	});
    }

    /**
     * Posts to the main looper so the adapter and the views are touched only on the UI thread,
     * whoever calls it.
     */
    private void refreshAdapter() {
	// Update the list and the "select all" state on the main thread
	new Handler(Looper.getMainLooper()).post(new Runnable() {
	    @Override
	    public void run() {
		
		dialogUserSelectorAdapter.notifyDataSetChanged();
		if(multiSelection){
		// i starts at 1 and grows only for a selected user, so it equals the list size at a
		// selected user only when every user up to and including the last is selected. Example
		// with three users all selected: i is 1, 2, 3 at the third, and the flag turns on. If the
		// second is unselected, the flag turns off and i never reaches 3. With an empty list the
		// flag stays as it was.
		int i =1;
		for (User u : mUsers) {
		    if (u.isSelected()) {
			if (i == mUsers.size()) {
			    System.out.println("Selected All");
			    isSelectedAllUsers = true;
			    mGroupSelectionAll
				    .setImageResource(R.drawable.checkmark_green_on);
			}
			 i++;
		    } else {
			isSelectedAllUsers = false;
			mGroupSelectionAll
				.setImageResource(R.drawable.checkmark_green_off);
			System.out.println("UnSeleted Group:" + u.getUserName());
		    }
		}
		}
		// The label is rebuilt after the flag, from the same selections.
		updateUserSelectorTV();
	    }
	});
    }

    /**
     * Collects all selected users from mUsers and shows them in
     * userSelectorTV
     * 
     */
    private void updateUserSelectorTV() {
	// With one receiver, the name is shown in black; with several, the first name is followed by a
	// count of the rest; with none, the text is cleared and a hint is shown.
	ArrayList<User> selectedUsers = getSelectedUsers();
	if (selectedUsers != null && selectedUsers.size() > 0) {
	    if (selectedUsers.size() == 1) {
		userSelectorTV.setText(selectedUsers.get(0).getUserName());
		userSelectorTV.setTextColor(mMainActivity.getResources()
			.getColor(R.color.black1));
	    } else {
		// For example, three selected users with the first named "Tom" give "Tom + 2 More". Both
		// spans run from index 3 to 12, so only " + 2 More" is blue and bold.
		SpannableString descripction = new SpannableString(
			selectedUsers.get(0).getUserName()
				+ String.valueOf(" + "
					+ (selectedUsers.size() - 1)
					+ " More"));
		descripction.setSpan(
			new ForegroundColorSpan(mMainActivity.getResources()
				.getColor(R.color.blue2)), selectedUsers.get(0)
				.getUserName().length(), descripction.length(),
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		descripction.setSpan(
			new StyleSpan(android.graphics.Typeface.BOLD),
			selectedUsers.get(0).getUserName().length(),
			descripction.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		userSelectorTV.setText(descripction);
	    }
	} else {
	    userSelectorTV.setText("");
	    userSelectorTV.setHint("Select Users");
	}
    }

    /**
     * Returns null only when mUsers is null; otherwise it returns a list, possibly empty, in the
     * same order as mUsers.
     */
    private ArrayList<User> getSelectedUsers() {
	ArrayList<User> users = null;
	if (mUsers != null) {
	    users = new ArrayList<User>();
	    for (User u : mUsers) {
		if (u.isSelected()) {
		    users.add(u);
		}
	    }
	}
	return users;
    }

    @Override
    protected void populateViews() {
	super.populateViews();
	if (rootView != null) {
	    // Built only once, so on a retained instance the earlier selections survive a second
	    // populateViews call.
	    if (mUsers == null && personList != null) {
		mUsers = new ArrayList<User>();
		// Construct User profile
		for (Person p : personList) {
		    User u = new User();
		    u.setUserID(p.getID());
		    u.setUserName(p.getName());
		    u.setSelected(false);
		    mUsers.add(u);
		}
	    }

	    // Restores a draft by pre-selecting its receivers and filling the subject and body fields.
	    if (draftMessage != null) {
		draftMessageID = draftMessage.getDraftMessageID();
		mDraftMessageList = draftMessage.getDraftMessagesList();

		if (mDraftMessageList != null && mDraftMessageList.size() > 0) {
		    for (DraftMessage dM : mDraftMessageList) {
			String id = dM.getMessageReceiverID();
			String name = dM.getMessageReceiverName();
			System.out.println("ID :-" + id);
			System.out.println("ID :-" + name);
			// Receivers are matched to friends by user ID only; an entry with an empty ID or name,
			// or an ID that is not in the friend list, selects no one.
			if (AppUtils.stringNotEmpty(id)
				&& AppUtils.stringNotEmpty(name) && mUsers != null) {
			    for (User u : mUsers) {
				if (u.getUserID().equals(id)) {
				    u.setSelected(true);
				}
			    }
			}
		    }
		    // The label changes only when the draft lists receivers; otherwise it keeps its empty
		    // state.
		    updateUserSelectorTV();
		}

		if (AppUtils.stringNotEmpty(draftMessage
			.getDraftMessageSubject())) {
		    draftMessage.getDraftMessageSubject()
			    .toString().trim();
		    // The cursor is placed at the end of the restored text, so typing continues after it.
		    subjectET.setText(draftMessage.getDraftMessageSubject());
		    Editable etext = subjectET.getText();
		    Selection.setSelection(etext, draftMessage
			    .getDraftMessageSubject().length());
		}

		if (AppUtils.stringNotEmpty(draftMessage.getDraftMessageBody())) {
		    draftMessage.getDraftMessageBody()
			    .toString().trim();
		    messageET.setText(draftMessage.getDraftMessageBody());
		    Editable etext = messageET.getText();
		    Selection.setSelection(etext, draftMessage
			    .getDraftMessageBody().length());
		}
		isDraft = true;
		// Opening from the profile screen clears isDraft again, so cancelling there still saves a
		// draft.
		OthersProfileFragment fragment = (OthersProfileFragment) mMainActivity
			.getMainFragmentManager().findFragmentByTag(
				"VIEW_FEED_PROFILE_SCREEN");
		if (fragment != null) {
		    isDraft = false;
		}
	    }

	    // Add listener for sendmessage button
	    sendMessage.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    AppUtils.hideKeyBoard(getActivity(), messageET);
		    // Codes "6" and "5" go to the single-receiver send and codes "3", "4" and "7" to the
		    // multi-receiver send; any other code does nothing when tapped.
		    if (userType
			    .equals("6")) {
			// Allow to send message to only one
			// receiver
			sendMessageToOne();
		    } else if (userType
			    .equals("5")) {
			// Allow to send message to only one
			// receiver
			sendMessageToOne();
		    } else if (userType
			    .equals("3")) {
			// Allow to send message to More than One
			// receiver
			sendMessageToMany();
		    } else if (userType
			    .equals("4")) {
			// Allow to send message to More than One
			// receiver
			sendMessageToMany();
		    } else if (userType
			    .equals("7")) {
			// Allow to send message to More than One
			// receiver
			sendMessageToMany();
		    }
		}
	    });

	    // Add listener for cancel button on compose message screen
	    cancelMessage.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // A draft is saved only when this screen was not opened as a draft; the save runs on
		    // its own thread, and the screen closes right away either way.
		    if (!isDraft) {
			if (messageET != null) {
			    AppUtils.hideKeyBoard(getActivity(), messageET);
			    // Save to draft
			    saveMessageToDraft();
			}
		    }
		    removeCurrentFragment();
		}
	    });

	    // Add listener for showing the dialog box which enable a user
	    // to select the receiver for the message
	    userSelectorTV.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    showSelectUserDialog();
		}
	    });
	}
    }

    // Fetch the contact list of principal/teacher/parent(ie person who is
    // logged in)
    private void loadPersonList() {
	// make sure that internet connectivity is available
	if (AppUtils.isNetworkAvailable(mMainActivity.getApplicationContext())) {
	    mMainActivity.showLoader();
	    new Thread(new Runnable() {

		@Override
		public void run() {
		    try {
			// Making sure that loggedInUserID is not null or empty
			if (AppUtils.stringNotEmpty(loggedInUserID)) {
			    // Query server to fetch list of users present in
			    // loogedInUser's group
			    String jsonResponse = ApiCallLegacy
				    .getFriends(loggedInUserID);
			    if (AppUtils.stringNotEmpty(jsonResponse)) {
				// personList is assigned before the post, so populateViews sees the new list when
				// it runs.
				personList = JSONParser
					.parseUsersPresentInLoggedInUserGroup(jsonResponse);
				new Handler(Looper.getMainLooper())
					.post(new Runnable() {

					    @Override
					    public void run() {
						mMainActivity.cancelLoader();
						populateViews();
					    }
					});
			    } else {
				// An empty response hides the loader without any alert, and the screen stays
				// unpopulated.
				mMainActivity.cancelLoader();
			    }
			} else {
			    mMainActivity.cancelLoader();
			}
		    } catch (Exception e) {
			e.printStackTrace();
			mMainActivity.cancelLoader();
			mMainActivity.alertShort("Failed to retieve data");
		    }
		}
	    }).start();
	} else {
	    // Without a network, no loader is shown and the screen is never populated.
	    mMainActivity.alertShort("Internet not availble");
	}
    }

    // Send message toOne
    private boolean sendMessageToOne() {
	AppUtils.hideKeyBoard(getActivity(), messageET);

	String subject = subjectET.getText().toString();
	String messageBody = messageET.getText().toString();

	final Message message = new Message();

	ArrayList<User> selectedUsers = getSelectedUsers();
	if (selectedUsers != null && selectedUsers.size() == 1) {
	    // Fetch the receiverID
	    String messageReceiverID = selectedUsers.get(0).getUserID();
	    if (AppUtils.stringNotEmpty(messageReceiverID)) {
		message.setMessageRecevierID(messageReceiverID);
		// Check for subject and body
		if (AppUtils.stringNotEmpty(subject)) {
		    message.setMessageSubject(subject);
		    if (AppUtils.stringNotEmpty(messageBody)) {
			message.setMessageBody(messageBody);

			// Check if internet access is available
			if (mMainActivity.isNetWorkAvailble()) {
			    mMainActivity.showLoader();
			    new Thread(new Runnable() {

				@Override
				public void run() {
				    try {
					// Making sure the sender ID is
					// !null/!empty
					if (AppUtils
						.stringNotEmpty(loggedInUserID)) {
					    message.setMessageSenderID(loggedInUserID);
					    if (AppUtils
						    .stringNotEmpty(draftMessageID)) {
						// Reusing the draft's ID ties the sent message to the draft it was opened
						// from.
						message.setMessageID(draftMessageID);
					    }
					    String jsonResponse = ApiCallLegacy
						    .sendMessage(
							    message,
							    userType);
					    if (AppUtils
						    .stringNotEmpty(jsonResponse)) {
						mMainActivity.cancelLoader();
						String status = JSONParser
							.parseSuccessStatus(jsonResponse);
						// Only a parsed status of "1" counts as sent; any other status, an empty
						// response or an exception shows the failure alert.
						if ("1"
							.equals(status)) {
						    mMainActivity
							    .alertShort("Message Sent");
						    // Coming from search, the home screen is shown on the main thread;
						    // otherwise the sent mail view is opened.
						    if (searchFragment != null) {
							new Handler(
								Looper.getMainLooper())
								.post(new Runnable() {

								    @Override
								    public void run() {
									mMainActivity
										.showHomeScreen();
								    }
								});
						    } else {
							// Show sent
							// messages
							mMainActivity
								.showSentMail();
						    }

						} else {
						    mMainActivity
							    .alertShort("Sorry !!! Failed to sent");
						}
					    } else {
						mMainActivity
							.cancelLoader();
						mMainActivity
							.alertShort("Sorry !!! Failed to sent");
					    }
					} else {
					    mMainActivity.cancelLoader();
					}
				    } catch (Exception e) {
					e.printStackTrace();
					mMainActivity
						.alertShort("Sorry !!! Failed to sent");
					mMainActivity.cancelLoader();
				    }
				}
			    }).start();
			}
		    } else {
			mMainActivity.alertShort("Please enter message body");
		    }
		} else {
		    mMainActivity.alertShort("Please enter subject");
		}
	    }

	} else {
	    mMainActivity.alertShort("Please specify a friend");
	}
	return false;
    }

    // Send message toManny
    private boolean sendMessageToMany() {
	AppUtils.hideKeyBoard(getActivity(), messageET);

	String subject = subjectET.getText().toString();
	String messageBody = messageET.getText().toString();

	final Message message = new Message();

	ArrayList<User> selectedUsers = getSelectedUsers();
	if (selectedUsers != null && selectedUsers.size() > 0) {

	    ArrayList<String> selectedUserID = new ArrayList<String>();
	    for (User u : selectedUsers) {
		selectedUserID.add(u.getUserID());
	    }

	    message.setMutipleReciverID(selectedUserID);

	    // Check for subject and body
	    if (AppUtils.stringNotEmpty(subject)) {
		message.setMessageSubject(subject);
		if (AppUtils.stringNotEmpty(messageBody)) {
		    message.setMessageBody(messageBody);

		    // Check if internet access is available
		    if (mMainActivity.isNetWorkAvailble()) {
			mMainActivity.showLoader();
			new Thread(new Runnable() {

			    @Override
			    public void run() {
				try {
				    // Making sure the sender ID is
				    // !null/!empty
				    if (AppUtils.stringNotEmpty(loggedInUserID)) {
					message.setMessageSenderID(loggedInUserID);
					if (AppUtils
						.stringNotEmpty(draftMessageID)) {
					    message.setMessageID(draftMessageID);
					}
					String jsonResponse = ApiCallLegacy
						.sendMessage(message,
							userType);
					if (AppUtils
						.stringNotEmpty(jsonResponse)) {
					    mMainActivity.cancelLoader();
					    String status = JSONParser
						    .parseSuccessStatus(jsonResponse);
					    if ("1"
						    .equals(status)) {
						mMainActivity
							.alertShort("Message Sent");
						if (searchFragment != null) {
						    new Handler(Looper
							    .getMainLooper())
							    .post(new Runnable() {

								@Override
								public void run() {
								    mMainActivity
									    .showHomeScreen();
								}
							    });
						} else {
						    mMainActivity
							    .showSentMail();
						}
					    } else {
						mMainActivity
							.cancelLoader();
						mMainActivity
							.alertShort("Sorry !!! Failed to sent");
					    }
					} else {
					    mMainActivity
						    .cancelLoader();
					    mMainActivity
						    .alertShort("Sorry !!! Failed to sent");

					}
				    } else {
				        mMainActivity.cancelLoader();
				    }
				} catch (Exception e) {
				    e.printStackTrace();
				    mMainActivity
					    .alertShort("Sorry !!! Failed to sent");
				    mMainActivity.cancelLoader();
				}
			    }
			}).start();
		    }
		} else {
		    mMainActivity.alertShort("Please enter message body");
		}
	    } else {
		mMainActivity.alertShort("Please enter subject");
	    }
	} else {
	    mMainActivity.alertShort("Please specify receiver");
	}

	return false;
    }

    // Save message to draft
    private void saveMessageToDraft() {
	String messageBody = messageET.getText().toString().trim();
	if (AppUtils.stringNotEmpty(messageBody)) {
	    String subject = subjectET.getText().toString();
	    if (AppUtils.stringNotEmpty(loggedInUserID)) {
		final Message message = new Message();
		message.setLoggedInUserID(loggedInUserID);
		message.setMessageSubject(subject);
		message.setMessageBody(messageBody);

		// Check if more that one friend or only one friend is selected
		// for drafting message

		ArrayList<User> selectedUsers = getSelectedUsers();
		// One selected user sets the single receiver ID; for codes "3", "4" and "7" the same ID is
		// also sent as a one-element list.
		if (selectedUsers != null && selectedUsers.size() == 1) {
		    // Fetch the receiverID
		    String messageReceiverID = selectedUsers.get(0).getUserID();
		    if (AppUtils.stringNotEmpty(messageReceiverID)) {
			message.setMessageRecevierID(messageReceiverID);
		    }
		    if (userType.equals("3")) {
			// If the message if drafting for More Than One
			// receiver that these receivers IDs must be set.
			ArrayList<String> selectedUserID = new ArrayList<String>();
			for (User u : selectedUsers) {
			    selectedUserID.add(u.getUserID());
			}

			message.setMutipleReciverID(selectedUserID);
		    } else if (userType
			    .equals("4")) {
			// If the message if drafting for More Than One
			// receiver that these receivers IDs must be set.
			ArrayList<String> selectedUserID = new ArrayList<String>();
			for (User u : selectedUsers) {
			    selectedUserID.add(u.getUserID());
			}

			message.setMutipleReciverID(selectedUserID);
		    } else if (userType
			    .equals("7")) {
			// If the message if drafting for More Than One
			// receiver that these receivers IDs must be set.
			ArrayList<String> selectedUserID = new ArrayList<String>();
			for (User u : selectedUsers) {
			    selectedUserID.add(u.getUserID());
			}

			message.setMutipleReciverID(selectedUserID);
		    }

		} else if (selectedUsers != null && selectedUsers.size() > 0) {
		    // If the message if drafting for More Than One
		    // receiver that these receivers IDs must be set.
		    ArrayList<String> selectedUserID = new ArrayList<String>();
		    for (User u : selectedUsers) {
			selectedUserID.add(u.getUserID());
		    }

		    message.setMutipleReciverID(selectedUserID);
		}

		// Without a network, the draft is not saved and no message is shown.
		if (AppUtils.isNetworkAvailable(mMainActivity
			.getApplicationContext())) {
		    new Thread(new Runnable() {

			@Override
			public void run() {
			    try {
				// make sure that userType is not null
				if (AppUtils.stringNotEmpty(userType)) {
				    String serverResponse = ApiCallLegacy
					    .saveMessageToDraft(message,
						    userType);
				    // The raw response is compared with "404" and "500" before any parsing, so
				    // those values are never passed to the JSON parser.
				    if ("404"
					    .equals(serverResponse)) {
					System.out.println("SERVER_ERROR_404");
				    } else if ("500"
					    .equals(serverResponse)) {
					System.out.println("SERVER_ERROR_500");
				    } else {
					String status = JSONParser
						.parseSuccessStatus(serverResponse);
					if ("1"
						.equals(status)) {
					    mMainActivity
						    .alertShort("Message Saved to Draft");
					} else {
					    System.out
						    .println("Failed To Save to draft");
					}
				    }
				}
			    } catch (Exception e) {
				e.printStackTrace();
				System.out.println("Failed To save to draft");
			    }
			}
		    }).start();
		}
	    }
	} else {
	    System.out.println("There's nothing to save");
	}
    }

    @Override
    protected void removeCurrentFragment() {
	// Posting to the main looper lets this be called from any thread, and the back navigation
	// happens after the current click has finished.
	new Handler(Looper.getMainLooper()).post(new Runnable() {

	    @Override
	    public void run() {
		mMainActivity.onBackPressed();
	    }
	});
    }

    @Override
    public void onStop() {
	super.onStop();
	// Hides the keyboard when the screen stops, so it does not stay open over the next screen.
	hideKeyBoard(rootView);
    }

}
