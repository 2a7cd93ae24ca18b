/*
 * Renders the messages of one thread as list rows. A Message whose parent ID is "0" is drawn as
 * the root message, with its subject, attachment icon and parent-user fields; any other Message is
 * drawn as a reply, using the reply-user fields. Every row gets a FavoriteMessage listener. It
 * flips the favourite flag in the model at once, sends the change on a worker thread, then
 * confirms or reverts it from the server's answer. Rows written by the logged-in user also get an
 * OnMoveToTrashListener, which removes the message once the server reports success. Both listeners
 * find their message by the position captured when the row was bound, and redraw through a post to
 * the main thread.
 */
package com.peltavio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class MessageInboxDetailsAdapter extends BaseAdapter {

    /**
     * Built from the application context, so every row view, and each listener's
     * view.getContext(), carries the application context rather than the activity.
     */
    private final LayoutInflater mInflater;

    /**
     * The constructor casts its Activity argument, so passing anything but a MainActivity throws
     * ClassCastException.
     */
    private MainActivity mActivity;
    /**
     * Read once in the constructor. It decides which rows show the delete icon, is parsed as an
     * int for the favourite call, and is sent as text for the trash call.
     */
    private String userID = "";

    /**
     * The caller's list object is used directly, not copied. Removals made by the trash handler
     * therefore change the caller's list as well.
     */
    private ArrayList<Message> messageList;

    // Shared by all favourite listeners to ignore taps within a second of the previous one
    private long diff = 0;
    /**
     * Time in milliseconds of the last favourite tap that was accepted. It starts at 0, so the
     * first tap always passes the one-second check.
     */
    private long milliLastClicked = 0;

    public MessageInboxDetailsAdapter(Activity activity, ArrayList<Message> _messageList) {
        mActivity = (MainActivity) activity;
        messageList = _messageList;
        mInflater = LayoutInflater.from(mActivity.getApplicationContext());

        userID = MainActivity.getLoggedInUserId();
    }

    @Override
    public int getCount() {
        if (messageList.size() < 0) {
            return 1;
        } else {
            return messageList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final ViewHolder viewHolder;

        if (view == null) {
            // The row is inflated without a parent and left unattached; the ListView attaches it
            // after getView returns.
            view = mInflater.inflate(R.layout.peltavio_inbox_message_details_row, null, false);
            viewHolder = new ViewHolder(view);
            // The holder is stored in the tag so that a recycled view skips the view lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final Message message = messageList.get(position);

        // The attachment icon is cleared first because only root rows that have an attachment set
        // it again. Without this step, a recycled row could show another message's icon and open
        // its file.
        viewHolder.attachmentIv.setImageDrawable(null);
        viewHolder.attachmentIv.setOnClickListener(null);

        // Only the exact string "0" selects the root layout. Any other parent ID, null included,
        // takes the reply branch.
        if ("0".equals(message.getMessageParentID())) {

            viewHolder.subjectTV.setVisibility(View.VISIBLE);

            viewHolder.profileNameTV.setText(message.getMessageParentUserName());
            viewHolder.profileNameTV.setTextColor(message.getProfileNameColorCode());

            // For user type "4" the designation is shown in parentheses, for example "(Teacher)".
            // When the designation is empty, the indicator is cleared.
            if ("4".equals(message.getMessageParentUserTypeID())) {
                viewHolder.profileIndicator.setText(AppUtils.stringNotEmpty(message.getUserDesignation()) ? '('+message.getUserDesignation()+')' : "");
            } else {
                viewHolder.profileIndicator.setText(message.getProfileIndicator());
            }

            // The text always starts with "Sub : ". The bold span over offsets 0 to 5 covers "Sub
            // :", so for the subject "Hi" the row reads "Sub : Hi" with only the label in bold.
            SpannableString ss = new SpannableString("Sub : " + message.getMessageSubject());
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
            ss.setSpan(new StyleSpan(Typeface.NORMAL), 5, message.getMessageSubject().length()+5, 0);
            viewHolder.subjectTV.setText(ss);

            viewHolder.messageBodyTV.setText(message.getMessageBody());

            // A non-empty picture URL is loaded with user480 as both the placeholder and the error
            // image. An empty URL loads user480 directly, so a new request into iAvtar always
            // replaces what a recycled row showed.
            if (AppUtils.stringNotEmpty(message.getMessageParentUserProfilePicture())) {
                Picasso.with(mActivity.getBaseContext())
                        .load(message.getMessageParentUserProfilePicture())
                        .placeholder(R.drawable.user480)
                        .error(R.drawable.user480)
                        .into(viewHolder.iAvtar);
            } else {
                Picasso.with(mActivity.getBaseContext())
                        .load(R.drawable.user480)
                        .into(viewHolder.iAvtar);
            }

            // Only "yes" shows the filled star; every other value shows the plain star.
            if (message.getParentFavourite().equals("yes")) {
                viewHolder.makeFavIV.setImageResource(R.drawable.star_hover);
            } else {
                viewHolder.makeFavIV.setImageResource(R.drawable.star);
            }

            // The listener stores the position, not the Message. It reads the list again when
            // tapped.
            viewHolder.makeFavIV.setOnClickListener(new FavoriteMessage(position));

            // The delete icon appears only when the logged-in user wrote the root message;
            // otherwise the icon is hidden.
            if (userID.equals(message.getMessageParentUserID())) {
                viewHolder.deleteIV.setVisibility(View.VISIBLE);
                viewHolder.deleteIV.setOnClickListener(new OnMoveToTrashListener(position));
            } else {
                viewHolder.deleteIV.setVisibility(View.GONE);
            }

            if (hasAttachment(message.getFileUri())) {
                // The small icon is chosen by AppUtils.getSmallDrawableId from the file path.
                viewHolder.attachmentIv.setImageDrawable(ContextCompat.getDrawable(mActivity, AppUtils.getSmallDrawableId(message.getFileUri().getPath())));
                viewHolder.attachmentIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, message.getFileUri());
                        // The view's context comes from the application-context inflater. Starting
                        // an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(browserIntent);
                    }
                });
            }
        } else {

            // Replies have no subject, so the subject line is removed from the layout for these
            // rows.
            viewHolder.subjectTV.setVisibility(View.GONE);

            viewHolder.profileNameTV.setText(message.getReplyMessageUserName());
            viewHolder.profileNameTV.setTextColor(message.getProfileNameColorCode());
            viewHolder.profileIndicator.setText(message.getProfileIndicator());
            viewHolder.messageBodyTV.setText(message.getReplyMessgaeBody());

            if (AppUtils.stringNotEmpty(message.getReplyMessageUserProfilePicture())) {
                Picasso.with(mActivity.getBaseContext())
                        .load(message.getReplyMessageUserProfilePicture())
                        .placeholder(R.drawable.user480)
                        .error(R.drawable.user480)
                        .into(viewHolder.iAvtar);
            } else {
                Picasso.with(mActivity.getBaseContext())
                        .load(R.drawable.user480)
                        .into(viewHolder.iAvtar);
            }

            // The reply rows use the reply favourite flag, and show the filled star only for
            // "yes".
            if (message.getMessageReplyFavourite().equals("yes")) {
                AppUtils.warning("value in adapter " + message.getMessageReplyFavourite());
                viewHolder.makeFavIV.setImageResource(R.drawable.star_hover);
            } else {
                viewHolder.makeFavIV.setImageResource(R.drawable.star);
            }

            viewHolder.makeFavIV.setOnClickListener(new FavoriteMessage(position));

            // The same authorship rule as for root rows, checked against the reply's user ID.
            if (userID.equals(message.getReplyMessageUserID())) {
                viewHolder.deleteIV.setVisibility(View.VISIBLE);
                viewHolder.deleteIV.setOnClickListener(new OnMoveToTrashListener(position));
            } else {
                viewHolder.deleteIV.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * The fields are filled by the generated ViewBinder when ButterKnife.bind runs in the
     * constructor.
     */
    static class ViewHolder {
        @BindView(R.id.inAttachIV)
        ImageView attachmentIv;
        @BindView(R.id.profileNameTV)
        TextView profileNameTV;
        @BindView(R.id.subjectTV)
        TextView subjectTV;
        @BindView(R.id.messageBodyTV)
        TextView messageBodyTV;
        @BindView(R.id.profileIndicator)
        TextView profileIndicator;
        @BindView(R.id.profilePicIV)
        ImageView iAvtar;
        @BindView(R.id.makeFavIV)
        ImageView makeFavIV;
        @BindView(R.id.deleteIV)
        ImageView deleteIV;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns true when the URI is non-null and the last segment of its path is not the literal
     * text "null". For example, "/files/a.pdf" gives true and "/files/null" gives false. A path
     * with no slash is checked whole, because lastIndexOf returns -1 and the substring starts at
     * 0.
     */
    private boolean hasAttachment(Uri fileUri) {
        boolean hasFile = false;
        if (fileUri != null) {
            String sfile = fileUri.getPath();
            String file_name = sfile.substring(sfile.lastIndexOf('/') + 1, sfile.length());
            String nullText = "null";

            if (!nullText.equals(file_name)) {
                hasFile = true;
            }
        }
        return hasFile;
    }

    /**
     * wasFav, wasReply and mMessage record what the last accepted tap changed, so the worker
     * thread knows which flag to confirm or restore. A new instance is made every time the row is
     * bound.
     */
    class FavoriteMessage implements View.OnClickListener {

        final int mPosition;
        private boolean wasFav;
        private boolean wasReply;
        private Message mMessage;

        public FavoriteMessage(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {

            // Debounce shared by all rows. If taps arrive at 5000 ms and 5800 ms, diff is 800 and
            // the second tap is ignored; a tap at 6100 ms gives a diff of 1100 and is accepted.
            diff = System.currentTimeMillis() - milliLastClicked;
            if (diff > 1000) {

                milliLastClicked = System.currentTimeMillis();

                // The message is read by the position captured when the row was bound.
                Message m = MessageInboxDetailsAdapter.this.messageList.get(mPosition);
                mMessage = m;

                // A non-empty message ID toggles the parent flag; otherwise a non-empty reply ID
                // toggles the reply flag. When neither ID is set, nothing changes, but the redraw
                // below still runs.
                if (AppUtils.stringNotEmpty(m.getMessageID())) {
                    wasFav = "yes".equals(m.getParentFavourite());
                    // The flag is flipped before the request is sent, so the star changes at once.
                    // The server's answer later confirms or reverts it.
                    m.setParentFavourite(wasFav ? "no" : "yes");
                    wasReply = false;
                    changeStatus(m.getMessageID());
                } else if (AppUtils.stringNotEmpty(m.getReplyMessageID())) {
                    wasFav = "yes".equals(m.getMessageReplyFavourite());
                    m.setMessageReplyFavourite(wasFav ? "no" : "yes");
                    wasReply = true;
                    changeStatus(m.getReplyMessageID());
                }

                // The redraw goes through a main-thread post, the same path the worker thread
                // uses.
                refreshAdapter();
            }
        }

        private void changeStatus(final String messageID) {
            // With no network, no request is sent and the flipped flag stays as it is.
            if (AppUtils.isNetworkAvailable(mActivity.getApplicationContext())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        boolean isValid = false;
                        String isFavorite = null;

                        // An empty userID skips the request and the second redraw, so the flipped
                        // flag stays as it is.
                        isValid = AppUtils.stringNotEmpty(userID);

                        try {
                            if (isValid) {
                                // Both IDs are parsed as ints. A NumberFormatException lands in
                                // the catch block, which reverts the flag.
                                isFavorite = ApiCallLegacy.changeMessageStatus(Integer.parseInt(userID), Integer.parseInt(messageID));

                                // The responses "404" and "500" are treated as failures. Any other
                                // text is passed to the JSON parser.
                                if (!"404".equals(isFavorite) && !"500".equals(isFavorite)) {
                                    String response = JSONParser.parseMakeMessageFav(isFavorite);
                                    changeMessageStatus(response);
                                } else {
                                    revertMessageStatus(mMessage);
                                    mActivity.alertShort("Sorry! Couldn't update the message.");
                                }
                                // Redraws whether the flag was confirmed or reverted.
                                refreshAdapter();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception, including a parse failure, restores the value from
                            // before the tap and redraws.
                            revertMessageStatus(mMessage);
                            refreshAdapter();
                            mActivity.alertShort("Sorry! Couldn't update the message.");
                        }
                    }
                }).start();
            }
        }

        /**
         * Writes the server's reported state to the flag chosen by wasReply. Any status other
         * than "yes" or "no" leaves the model as toggled and shows an alert.
         */
        private void changeMessageStatus(String status) {
            if ("yes".equals(status) || "no".equals(status)) {
                if (wasReply) {
                    mMessage.setMessageReplyFavourite(status);
                } else {
                    mMessage.setParentFavourite(status);
                }
            } else {
                mActivity.alertShort("Sorry! Couldn't update the message.");
            }
        }

        /**
         * Writes back the value from before the tap to the flag chosen by wasReply. For example,
         * wasReply false with wasFav true sets the parent flag to "yes".
         */
        private void revertMessageStatus(Message m) {
            if (wasReply) {
                if (wasFav) {
                    m.setMessageReplyFavourite("yes");
                } else {
                    m.setMessageReplyFavourite("no");
                }
            } else {
                if (wasFav) {
                    m.setParentFavourite("yes");
                } else {
                    m.setParentFavourite("no");
                }
            }
        }
    }

    /**
     * Callers may run on a click or on a worker thread. Posting to the main looper makes
     * notifyDataSetChanged always run on the UI thread.
     */
    private void refreshAdapter() {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                MessageInboxDetailsAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Deletes a message on the server, then removes it from the shared list.
     */
    class OnMoveToTrashListener implements View.OnClickListener {

        final int mPosition;
        private Message mMessage;

        public OnMoveToTrashListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The same ID choice as the favourite tap: the message ID first, then the reply ID. If
            // neither is set, nothing is sent.
            Message m = MessageInboxDetailsAdapter.this.messageList.get(mPosition);
            mMessage = m;
            if (AppUtils.stringNotEmpty(m.getMessageID())) {
                moveToTrash(m.getMessageID());
            } else if (AppUtils.stringNotEmpty(m.getReplyMessageID())) {
                moveToTrash(m.getReplyMessageID());
            }
        }

        private void moveToTrash(final String messageID) {
            // With no network, nothing is sent and the row stays.
            if (mActivity.isNetWorkAvailble()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        boolean isValid = false;
                        String response = null;

                        isValid = AppUtils.stringNotEmpty(userID);

                        if (isValid) {
                            try {
                                // Unlike the favourite call, userID is sent here as text and is
                                // not parsed.
                                response = ApiCallLegacy.moveMessageToTrash(userID, messageID);
                                if (!"404".equals(response) && !"500".equals(response)) {
                                    String s = JSONParser.parseSuccessStatus(response);
                                    // Only the status "1" counts as success. Any other status, or
                                    // an exception, shows the failure alert and keeps the row.
                                    if ("1".equals(s)) {

                                        // The row is removed on the main thread together with the
                                        // redraw, so the list never shrinks under a layout pass.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Skips the removal when the tapped message is no
                                                // longer in the list.
                                                if (messageList.remove(OnMoveToTrashListener.this.mMessage)) {
                                                    mActivity.alertShort("Moved to trash");
                                                }
                                                // Redraws even when nothing was removed.
                                                notifyDataSetChanged();
                                            }
                                        });

                                    } else {
                                        mActivity.alertShort("Failed To move to tarsh");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mActivity.alertShort("Failed To move to tarsh");
                            }
                        }
                    }
                }).start();
            }
        }
    }
}
