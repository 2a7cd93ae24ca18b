/*
 * Fragment for composing a message and sending it to one or several recipients, with an optional
 * attachment. The user type chooses the layout. Types 3, 4 and 7 get a token-based multi-recipient
 * picker, and types 5 and 6 get a single-recipient autocomplete. Control runs onCreateView →
 * initViews, then onActivityCreated → loadPersonList → populateViews → the picker setup for the
 * user type. The recipient pickers fill messageReceiverID or messageReceiverSet, which the send
 * and draft methods read. Sending and draft saving each run their network call on a new thread.
 * Attachments go through a permission request, a file chooser, and, for images, a crop and
 * compress step.
 */
package com.peltavio.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.R;
import com.peltavio.activities.AppConstants;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.FilteredArrayAdapter;
import com.peltavio.adapter.PersonAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.DraftMessage;
import com.peltavio.bean.Message;
import com.peltavio.bean.User;
import com.peltavio.customview.CircularImageView;
import com.peltavio.customview.ContactsCompletionView;
import com.peltavio.customview.TokenCompleteTextView;
import com.peltavio.database.PeltavioDataBaseAdapter;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.util.AppUtils;
import com.peltavio.util.FetchPath;
import com.peltavio.util.ImageResizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Message_Compose extends AppBaseFragment {
    private final static String TAG = " Message_Compose ";
    /**
     * Candidate recipients: the cached user list from the local database, plus any recipients
     * taken from a draft. Both pickers are built from this list.
     */
    private List<User> mPersons;
    private EditText messageET, subjectET;
    private Button sendMessage, cancelMessage, btn_upload;
    private ContactsCompletionView completionView;
    private ArrayAdapter<User> adapter;
    /**
     * Receiver IDs for the multi-recipient path. It is created only in initForTeacherOrSchool when
     * there are candidates, and token add and remove events keep it in step with the picker. While
     * it is null or empty, sendMessageToMany refuses to send.
     */
    private ArrayList<String> messageReceiverSet;
    /**
     * Receiver ID for the single-recipient path. Only picking a suggestion sets it, and clearing
     * the text field resets it to empty.
     */
    private String messageReceiverID = "";
    private String userType = "";
    private View mRootView;
    /**
     * ID of the draft this screen was opened from. When it is non-empty it is sent as the message
     * ID, so the server gets a send of that draft rather than a new message.
     */
    private String draftMessageID = "";
    private DraftMessage draftMessage = null;
    /**
     * True once a draft has been loaded, which stops back and cancel from saving the text as
     * another draft.
     */
    private boolean isDraft = false;
    private ArrayList<DraftMessage> mDraftMessageList;
    private String loggedInUserID = "";
    /**
     * Controls whether the attachment views are looked up. Every user type that inflates a layout
     * also sets it true.
     */
    private boolean canUploadFile = false;
    private AutoCompleteTextView userNameView;
    /**
     * Local database access, used only by loadPersonList to read the cached search users.
     */
    private PeltavioDataBaseAdapter peltavioDataBaseAdapter = new PeltavioDataBaseAdapter(getContext());

    //FOR UPLOAD FILE FUN
    private TextView filePathTv;
    private ImageView attachmentIV;
    /**
     * Path of the attachment to send. A pick sets it, and after a crop it is replaced by the path
     * of the compressed image.
     */
    private String selectedFilePath;
    /**
     * Permission flags collected from onRequestPermissionsResult. They are only ever set to true,
     * so a grant from an earlier request still counts later.
     */
    private boolean pWrite = false;
    private boolean pCamera = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must contain "user_type". "draft_message" may be absent, and then
        // draftMessage stays null and the screen starts empty.
        userType = getArguments().getString("user_type");
        draftMessage = (DraftMessage) getArguments().getSerializable("draft_message");

        loggedInUserID = MainActivity.getLoggedInUserId();
        // Types 3, 4 and 7 share screen_1 (the token view), and types 5 and 6 share screen_2 (the
        // autocomplete view). For an empty or other type nothing is inflated, so mRootView stays
        // null and initViews does nothing.
        if (AppUtils.stringNotEmpty(userType)) {
            if (userType.equals("4")) {
                mRootView = inflater.inflate(R.layout.peltavio_compose_messages_screen_1, null, false);
                canUploadFile = true;
            } else if (userType.equals("3")) {
                mRootView = inflater.inflate(R.layout.peltavio_compose_messages_screen_1, null, false);
                canUploadFile = true;
            } else if (userType.equals("7")) {
                mRootView = inflater.inflate(R.layout.peltavio_compose_messages_screen_1, null, false);
                canUploadFile = true;
            } else if (userType.equals("5")) {
                mRootView = inflater.inflate(R.layout.peltavio_compose_messages_screen_2, null, false);
                canUploadFile = true;
            } else if (userType.equals("6")) {
                mRootView = inflater.inflate(R.layout.peltavio_compose_messages_screen_2, null, false);
                canUploadFile = true;
            }
        }
        // Binds the fields before the view is returned. populateViews later depends on them being
        // set.
        initViews();
        return mRootView;
    }

    @SuppressLint("InlinedApi")
    private void setupPermissions() {
        if (!AppUtils.hasRequiredPermissions(getContext())) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        pWrite = true;
                    }
                } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        pCamera = true;
                    }
                }
            }
        }
        if (pWrite && pCamera) {
            AppUtils.showFileChooser(this);
        }
    }

    @Override
    protected void initViews() {
        if (mRootView != null) {
            subjectET = (EditText) mRootView.findViewById(R.id.subjectET);
            messageET = (EditText) mRootView.findViewById(R.id.messageET);
            sendMessage = (Button) mRootView.findViewById(R.id.sendMessage);
            cancelMessage = (Button) mRootView.findViewById(R.id.cancelMessage);
            // Upload controls are looked up only in this case. Otherwise btn_upload, attachmentIV
            // and filePathTv stay null.
            if (canUploadFile) {
                btn_upload = (Button) mRootView.findViewById(R.id.btn_upload);
                attachmentIV = (ImageView) mRootView.findViewById(R.id.attachmIV);
                filePathTv = (TextView) mRootView.findViewById(R.id.fileTv);
                btn_upload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With permissions already held, the chooser opens at once. Otherwise the
                        // request is made, and onRequestPermissionsResult opens the chooser once
                        // camera and write access are granted.
                        if (AppUtils.hasRequiredPermissions(view.getContext())) {
                            AppUtils.showFileChooser(Message_Compose.this);
                        } else {
                            setupPermissions();
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPersonList();
        // While isBackPressedStatus is false, back presses are routed to the listener registered
        // below. That listener saves a non-draft message to the server as a draft, then restores
        // the flag, unregisters itself and removes this fragment. The cancel button repeats the
        // same steps.
        mMainActivity.isBackPressedStatus = false;
        mMainActivity.setFragmentBackClickListener(new OnFragmentBackClickListener() {
            @Override
            public void onBackPressed(String fragmentName) {
                if (!isDraft) {
                    if (messageET != null) {
                        AppUtils.hideKeyBoard(mMainActivity, messageET);
                        saveMessageToDraft();
                    }
                }
                mMainActivity.isBackPressedStatus = true;
                mMainActivity.setFragmentBackClickListener(null);
                mMainActivity.removeFragment();
            }
        });
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        if (mRootView != null) {
            if (draftMessage != null) {
                draftMessageID = draftMessage.getDraftMessageID();
                mDraftMessageList = draftMessage.getDraftMessagesList();
                if (mDraftMessageList != null) {
                    // Draft recipients are appended to the cached candidates so they can be found
                    // in the suggestion list. Entries that lack an ID or a name are skipped.
                    if (mPersons == null) {
                        mPersons = new ArrayList<User>();
                    }
                    for (DraftMessage dM : mDraftMessageList) {
                        String id = dM.getMessageReceiverID();
                        String name = dM.getMessageReceiverName();
                        if (AppUtils.stringNotEmpty(id) && AppUtils.stringNotEmpty(name)) {
                            User p = new User();
                            p.setUserID(id);
                            p.setName(name);
                            mPersons.add(p);
                        }
                    }
                }
                if (AppUtils.stringNotEmpty(draftMessage.getDraftMessageSubject())) {
                    String subject = draftMessage.getDraftMessageSubject().toString().trim();
                    subjectET.setText(draftMessage.getDraftMessageSubject());
                    // Moves the cursor to the end of the restored subject so typing continues
                    // after it. The body below does the same.
                    Editable etext = subjectET.getText();
                    Selection.setSelection(etext, draftMessage.getDraftMessageSubject().length());
                }
                if (AppUtils.stringNotEmpty(draftMessage.getDraftMessageBody())) {
                    String body = draftMessage.getDraftMessageBody().toString().trim();
                    messageET.setText(draftMessage.getDraftMessageBody());
                    Editable etext = messageET.getText();
                    Selection.setSelection(etext, draftMessage.getDraftMessageBody().length());
                }
                isDraft = true;
            }
            sendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyBoard(getActivity(), messageET);
                    // Types 5 and 6 send to the single chosen receiver, and types 3, 4 and 7 send
                    // to the token list. Any other type makes the button do nothing.
                    if (userType.equals("6")) {
                        sendMessageToOne();
                    } else if (userType.equals("5")) {
                        sendMessageToOne();
                    } else if (userType.equals("3")) {
                        sendMessageToMany();
                    } else if (userType.equals("4")) {
                        sendMessageToMany();
                    } else if (userType.equals("7")) {
                        sendMessageToMany();
                    }
                }
            });
            cancelMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDraft) {
                        if (messageET != null) {
                            AppUtils.hideKeyBoard(getActivity(), messageET);
                            saveMessageToDraft();
                        }
                    }
                    mMainActivity.isBackPressedStatus = true;
                    mMainActivity.setFragmentBackClickListener(null);
                    mMainActivity.removeFragment();
                }
            });

            // Builds the recipient picker that matches the inflated layout. The same type split as
            // onCreateView decides which one.
            if (userType.equals("4")) {
                initForTeacherOrSchool();
            } else if (userType.equals("7")) {
                initForTeacherOrSchool();
            } else if (userType.equals("3")) {
                initForTeacherOrSchool();
            } else if (userType.equals("5")) {
                initForStudentOrParent();
            } else if (userType.equals("6")) {
                initForStudentOrParent();
            }

        }

    }

    private void startCropImage(Uri uri) {
        // Launches the cropper with guidelines shown. It is started with this fragment, so its
        // result comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (uri != null && AppUtils.stringNotEmpty(uri.toString())) {
            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(getContext(), this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    // Clears the shown file name first, so a rejected pick does not leave the
                    // previous name on screen.
                    filePathTv.setText("");
                    Uri selectedFileUri = data.getData();
                    String tempPath = FetchPath.getPath(getContext(), data.getData());
                    if (tempPath != null && !tempPath.equals("")) {
                        // IS FILE EXTENSION SUPPORTED
                        if (AppUtils.isSupportedExtension(new File(tempPath))) {
                            File f = new File(tempPath);
                            if (f.exists()) {
                                long fileSize = f.length();
                                // An oversized file is rejected before selectedFilePath is
                                // assigned, so its path is never stored. A file that does not
                                // exist skips this size check and is still accepted.
                                if (fileSize > AppConstants.ALLOWED_FILE_SIZE) {
                                    attachmentIV.setImageResource(0);
                                    Toast.makeText(getContext(), "Max file size 10MB supported", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            filePathTv.setText(new File(tempPath).getName());
                            attachmentIV.setImageDrawable(ContextCompat.getDrawable(this.getContext(), AppUtils.getDrawableId(tempPath)));
                            selectedFilePath = tempPath;
                            if (isImage(selectedFilePath)) {
                                startCropImage(selectedFileUri);
                            }
                        } else {
                            attachmentIV.setImageResource(0);
                            Toast.makeText(getContext(), "File type not supported", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                if (data != null) {
                    try {
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        Uri uri = result.getUri();
                        selectedFilePath = getCompressedImagePath(uri);
                        setThumbnail(selectedFilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private String getCompressedImagePath(Uri uri) throws IOException {
        // The path is resolved from the cropper's output URI. The dimensions call's return value
        // is not used, and the compressed file's path from ImageResizer becomes the result.
        String bmpName = FetchPath.getPath(getContext(), uri);
        ImageResizer.ImageDimensions.getImageDimensions(bmpName);
        return ImageResizer.compressImage(bmpName);
    }

    private void setThumbnail(String selectedFilePath) {
        Bitmap b = BitmapFactory.decodeFile(selectedFilePath);

        // The thumbnail is fixed at 256 px wide, and its height follows the aspect ratio. Example:
        // 1024×768 gives a ratio of 0.75, so the thumbnail is 256×192.
        float bmpWidth = b.getWidth();
        float bmpHeight = b.getHeight();
        float scaledWidth = 256;
        float ratio = bmpHeight / bmpWidth;
        float scaledHeight = scaledWidth * ratio;

        Bitmap scaled = Bitmap.createScaledBitmap(b, (int) scaledWidth, (int) scaledHeight, false);
        attachmentIV.setImageBitmap(scaled);
        // createScaledBitmap can return the source bitmap itself when no scaling is needed. The
        // original is recycled only when a separate scaled copy is the one being displayed.
        if (scaled != b) {
            b.recycle();
        }
    }

    private boolean isImage(String selectedFilePath) {
        // Matches the extension against six image formats, ignoring case. Example: "scan.JPG"
        // gives "jpg", which matches, so the file goes to the cropper. "notes.pdf" does not match.
        String ext = AppUtils.getExtension(new File(selectedFilePath));
        String[] imgExt = {"png", "jpg", "jpeg", "webp", "gif", "bmp"};
        ext = ext.toLowerCase();
        return Arrays.asList(imgExt).contains(ext);
    }

    private void initForTeacherOrSchool() {
        // Without cached candidates nothing is set up: completionView, adapter and
        // messageReceiverSet stay null, and sending reports that no receiver is specified.
        if (mPersons != null && mPersons.size() > 0) {
            completionView = (ContactsCompletionView) mRootView.findViewById(R.id.searchView);
            // With duplicates disallowed, the same user cannot be added as a token twice, so the
            // token listener does not add the same ID twice.
            completionView.allowDuplicates(false);

            // The adapter renders each suggestion row and filters candidates through keepObject.
            // Rows are recycled, so every field and visibility is set on each call and no state
            // carries over from an earlier user.
            adapter = new FilteredArrayAdapter<User>(mMainActivity.getApplicationContext(), R.layout.peltavio_search_user_pop_up_row, mPersons) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        convertView = l.inflate(R.layout.peltavio_search_user_pop_up_row, parent, false);
                    }

                    User p = getItem(position);
                    if (AppUtils.stringNotEmpty(p.getUserProfilePhoto())) {
                        Picasso.with(getContext()).load(p.getUserProfilePhoto()).placeholder(R.drawable.profile_place_holder).error(R.drawable.profile_place_holder).into(((CircularImageView) convertView.findViewById(R.id.profile_avatar)));
                    } else {
                        Picasso.with(getContext()).load(R.drawable.profile_place_holder).error(R.drawable.profile_place_holder).into(((CircularImageView) convertView.findViewById(R.id.profile_avatar)));
                    }
                    // Forces a 200×200 avatar with small padding and no border, whatever the row
                    // layout declares.
                    LinearLayout.LayoutParams profilePicParams = new LinearLayout.LayoutParams(200, 200);
                    convertView.findViewById(R.id.profile_avatar).setLayoutParams(profilePicParams);
                    convertView.findViewById(R.id.parent_layout).setPadding(5, 5, 5, 5);
                    ((CircularImageView) convertView.findViewById(R.id.profile_avatar)).setBorderWidth(0);

                    ((TextView) convertView.findViewById(R.id.profileNameTV)).setText(p.getUserName());
                    // Missing class or section names show "N/A" so the row keeps a fixed shape.
                    if (AppUtils.stringNotEmpty(p.getClassName())) {
                        ((TextView) convertView.findViewById(R.id.className)).setText("Class: " + p.getClassName());
                    } else {
                        ((TextView) convertView.findViewById(R.id.className)).setText("Class: N/A");
                    }
                    // Reset to visible because a recycled row may have been hidden by the else
                    // branch below for an earlier user.
                    convertView.findViewById(R.id.associatedName).setVisibility(View.VISIBLE);
                    if (AppUtils.stringNotEmpty(p.getSectionName())) {
                        ((TextView) convertView.findViewById(R.id.sectionName)).setText("Section: " + p.getSectionName());
                    } else {
                        ((TextView) convertView.findViewById(R.id.sectionName)).setText("Section: N/A");
                    }
                    // A child name takes priority over a parent name. If neither is present the
                    // line is hidden.
                    if (AppUtils.stringNotEmpty(p.getChildName())) {
                        ((TextView) convertView.findViewById(R.id.associatedName)).setText("Child Name: " + p.getChildName());
                    } else if (AppUtils.stringNotEmpty(p.getParentName())) {
                        ((TextView) convertView.findViewById(R.id.associatedName)).setText("Parent Name: " + p.getParentName());
                    } else {
                        convertView.findViewById(R.id.associatedName).setVisibility(View.GONE);
                    }
                    ((TextView) convertView.findViewById(R.id.profileTypeFooterTV)).setText("(" + p.getDesignation() + ")");
                    // The footer is hidden when there is no designation, so the "(...)" text set
                    // above does not show.
                    if (AppUtils.stringNotEmpty(p.getDesignation())) {
                        convertView.findViewById(R.id.profileTypeFooterTV).setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.profileTypeFooterTV).setVisibility(View.GONE);
                    }
                    return convertView;
                }

                @Override
                protected boolean keepObject(User p, String mask) {
                    mask = mask.toLowerCase();
                    return p.getUserName().toLowerCase().startsWith(mask);
                }
            };

            if (adapter != null) {
                completionView.setAdapter(adapter);
            }
            // A fresh list is made each time the picker is built, so IDs from an earlier setup are
            // dropped.
            messageReceiverSet = new ArrayList<String>();
            // The token listener keeps messageReceiverSet matched to the tokens shown in
            // completionView.
            completionView.setTokenListener(new OnTokenSelection());
        }
    }

    private void addRecevierList(String addedID) {
        // Appends the ID without checking for duplicates. Any exception from the add is logged and
        // ignored.
        try {
            messageReceiverSet.add(addedID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initForStudentOrParent() {
        // The view is looked up even when there are no candidates, so removeCurrentFragment can
        // still hide its keyboard. Without candidates it gets no adapter and no listeners.
        userNameView = (AutoCompleteTextView) mRootView.findViewById(R.id.userNameView);
        if (mPersons != null && mPersons.size() > 0) {

            final PersonAdapter personAdapter = new PersonAdapter(mMainActivity.getApplicationContext(), R.layout.peltavio_search_user_pop_up_row, (ArrayList<User>) mPersons);
            userNameView.setAdapter(personAdapter);
            // The suggestion list opens on focus and on every touch, so the candidates show before
            // anything is typed.
            userNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        userNameView.showDropDown();
                    }
                }
            });
            userNameView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    userNameView.showDropDown();
                    // Returning false lets the default touch handling run, so focus and cursor
                    // placement still work.
                    return false;
                }
            });

            userNameView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Narrows the suggestions as the user types. Filter errors are logged and
                        // ignored.
                        personAdapter.getFilter().filter(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field drops the chosen receiver. Editing the text without
                    // emptying it keeps the previously chosen ID.
                    if (s.length() <= 0) {
                        messageReceiverID = "";
                    }
                }
            });

            userNameView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  // Choosing a suggestion is the only way messageReceiverID gets set. Setting the name text leaves
  // the ID alone because that text is non-empty.
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      User person = (User) parent.getItemAtPosition(position);
      userNameView.setText(person.getUserName());
      messageReceiverID = person.getUserID();
  }
});

        }
    }

    private void loadPersonList() {
        // The cached list replaces mPersons before populateViews runs, because the draft loading
        // and the picker setup both read mPersons.
        List<User> cachedUserList = peltavioDataBaseAdapter.fetchSearchUsersDB();
        mPersons = cachedUserList;
        populateViews();
    }

    /**
     * Checks in order that a receiver is chosen, the subject is non-empty and the body is
     * non-empty. The first check that fails shows its own alert. With no network nothing happens
     * and no alert is shown. The return value is always false.
     */
    private boolean sendMessageToOne() {
        AppUtils.hideKeyBoard(getActivity(), messageET);
        String subject = getSubjectText().toString();
        String messageBody = messageET.getText().toString();
        String filepath = selectedFilePath;
        final Message message = new Message();
        if (AppUtils.stringNotEmpty(messageReceiverID)) {
            message.setMessageRecevierID(messageReceiverID);
            if (AppUtils.stringNotEmpty(subject)) {
                message.setMessageSubject(subject);
                if (AppUtils.stringNotEmpty(messageBody)) {
                    message.setMessageBody(messageBody);
                    message.setpath(filepath);
                    if (AppUtils.isNetworkAvailable(mMainActivity.getApplicationContext())) {
                        mMainActivity.showLoader();
                        // The request runs on a new thread. Every branch cancels the loader and
                        // shows an alert, and only a status of "1" also opens the sent messages.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    if (AppUtils.stringNotEmpty(loggedInUserID)) {
                                        message.setMessageSenderID(loggedInUserID);
                                        // Sending with the draft's ID lets the server handle this
                                        // as the sending of an existing draft.
                                        if (AppUtils.stringNotEmpty(draftMessageID)) {
                                            message.setMessageID(draftMessageID);
                                        }
                                        String jsonResponse = ApiCallLegacy.sendMessage(message, userType);
                                        if (AppUtils.stringNotEmpty(jsonResponse)) {
                                            String status = JSONParser.parseSuccessStatus(jsonResponse);
                                            if ("1".equals(status)) {
                                                mMainActivity.cancelLoader();
                                                mMainActivity.alertShort("Message Sent");
                                                mMainActivity.showSentMail();
                                            } else {
                                                mMainActivity.cancelLoader();
                                                mMainActivity.alertShort("Sorry !!! Failed to sent");
                                            }
                                        } else {
                                            mMainActivity.cancelLoader();
                                            mMainActivity.alertShort("Sorry !!! Failed to sent");
                                        }
                                    } else {
                                        mMainActivity.cancelLoader();
                                        mMainActivity.alertShort("Sorry !!! Failed to sent");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mMainActivity.alertShort("Sorry !!! Failed to sent");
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
            mMainActivity.alertShort("Please specify a friend");
        }
        return false;
    }

    /**
     * Works like sendMessageToOne, with two differences: the token list is the receiver, and the
     * attachment path is set before the body check.
     */
    private boolean sendMessageToMany() {
        AppUtils.hideKeyBoard(getActivity(), messageET);
        String subject = getSubjectText().toString();
        String messageBody = messageET.getText().toString();
        String filepath = selectedFilePath;
        final Message message = new Message();
        if (messageReceiverSet != null && messageReceiverSet.size() > 0) {
            message.setMutipleReciverID(messageReceiverSet);
            if (AppUtils.stringNotEmpty(subject)) {
                message.setMessageSubject(subject);
                message.setpath(filepath);
                if (AppUtils.stringNotEmpty(messageBody)) {
                    message.setMessageBody(messageBody);
                    if (AppUtils.isNetworkAvailable(mMainActivity.getApplicationContext())) {
                        mMainActivity.showLoader();
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    if (AppUtils.stringNotEmpty(loggedInUserID)) {
                                        message.setMessageSenderID(loggedInUserID);
                                        if (AppUtils.stringNotEmpty(draftMessageID)) {
                                            message.setMessageID(draftMessageID);
                                        }
                                        String jsonResponse = ApiCallLegacy.sendMessage(message, userType);
                                        if (AppUtils.stringNotEmpty(jsonResponse)) {
                                            // This local string shadows the outer message object
                                            // within this block. The status is the text before the
                                            // first "!!". Example: "1!!Sent" gives "1", which
                                            // counts as success.
                                            String message = JSONParser.parseSuccessStatus(jsonResponse);
                                            String status = message.split("!!")[0];
                                            if ("1".equals(status)) {
                                                mMainActivity.cancelLoader();
                                                mMainActivity.alertShort("Message Sent");
                                                mMainActivity.showSentMail();
                                            } else {
                                                mMainActivity.cancelLoader();
                                                mMainActivity.alertShort("Sorry !!! Failed to sent");
                                            }
                                        } else {
                                            mMainActivity.cancelLoader();
                                            mMainActivity.alertShort("Sorry !!! Failed to sent");
                                        }
                                    } else {
                                        mMainActivity.cancelLoader();
                                        mMainActivity.alertShort("Sorry !!! Failed to sent");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mMainActivity.alertShort("Sorry !!! Failed to sent");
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

    /**
     * Saves only when the trimmed body is non-empty and a user is logged in, and only when the
     * network is up. Otherwise nothing is saved and the user gets no notice. Only success is
     * announced; failures stay silent.
     */
    private void saveMessageToDraft() {
        String messageBody = messageET.getText().toString().trim();
        if (AppUtils.stringNotEmpty(messageBody)) {
            String subject = getSubjectText().toString();
            if (AppUtils.stringNotEmpty(loggedInUserID)) {
                final Message message = new Message();
                message.setLoggedInUserID(loggedInUserID);
                message.setMessageSubject(subject);
                message.setMessageBody(messageBody);
                // Fills the receiver fields from whichever picker was used. The unused one is sent
                // as an empty string or null.
                if (AppUtils.stringNotEmpty(messageReceiverID)) {
                    message.setMessageRecevierID(messageReceiverID);
                } else {
                    message.setMessageRecevierID("");
                }
                if (messageReceiverSet != null && messageReceiverSet.size() > 0) {
                    message.setMutipleReciverID(messageReceiverSet);
                } else {
                    message.setMutipleReciverID(null);
                }
                if (AppUtils.isNetworkAvailable(mMainActivity.getApplicationContext())) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                if (AppUtils.stringNotEmpty(userType)) {
                                    String serverResponse = ApiCallLegacy.saveMessageToDraft(message, userType);
                                    // A raw "404" or "500" response is treated as failure and is
                                    // not parsed. Any other response is parsed for a status of
                                    // "1".
                                    if (!"404".equals(serverResponse) && !"500".equals(serverResponse)) {
                                        String status = JSONParser.parseSuccessStatus(serverResponse);
                                        if ("1".equals(status)) {
                                            mMainActivity.alertShort("Message Saved to Draft");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        } else {
            AppUtils.debug("There's nothing to save");
        }
    }

    @Override
    protected void removeCurrentFragment() {
        // Posts to the main looper, so the keyboard hiding and the back navigation run on the UI
        // thread whichever thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AppUtils.hideKeyBoard(mMainActivity, messageET);
                AppUtils.hideKeyBoard(mMainActivity, subjectET);
                AppUtils.hideKeyBoard(mMainActivity, completionView);
                AppUtils.hideKeyBoard(mMainActivity, userNameView);
                mMainActivity.onBackPressed();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        mMainActivity.isBackPressedStatus = true;
        mMainActivity.setFragmentBackClickListener(null);
        hideKeyBoard(mRootView);
    }

    /**
     * Keeps messageReceiverSet in step with the token view. IDs are trimmed both when added and
     * when removed, so the strings match. A removal drops only the first equal entry.
     */
    class OnTokenSelection implements TokenCompleteTextView.TokenListener {
        @Override
        public void onTokenAdded(Object token) {
            updateTokenConfirmation(token);
        }

        private void updateTokenConfirmation(Object token) {
            addRecevierList(((User) token).getUserID().toString().trim());
        }

        @Override
        public void onTokenRemoved(Object token) {
            if (messageReceiverSet != null) {
                try {
                    messageReceiverSet.remove(((User) token).getUserID().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getSubjectText() {
        // Trims the subject and upper-cases its first character. Example: "  hello world " becomes
        // "Hello world". An empty or blank subject gives "".
        String str = subjectET.getText().toString().trim();
        return (str == null || str.isEmpty() ? "" : (str.substring(0, 1).toUpperCase() + str.substring(1, str.length())));
    }

}
