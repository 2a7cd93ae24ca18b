/*
 * Shows inbox message summaries as rows: read messages in normal weight with a read icon, unread
 * ones in bold with an unread icon. Tapping a row that has a message ID opens the details through
 * MainActivity. At the same time, a worker thread tells the server the message was read. On
 * success it marks the matching Message as read, refreshes the activity's message count and
 * redraws. refreshAdapter(list) swaps in a new list on the main thread.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class MessageInboxListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private MainActivity mActivity;
    private ArrayList<Message> mMessages;
    private String mLoggedInID = "";

    public MessageInboxListAdapter(Activity activity, ArrayList<Message> commentList) {
        // Casts the activity argument to MainActivity; any other Activity throws
        // ClassCastException.
        mActivity = (MainActivity) activity;
        // The list is used by reference until refreshAdapter(list) replaces it.
        mMessages = commentList;
        mInflater = LayoutInflater.from(mActivity.getApplicationContext());
        // Read once in the constructor and sent with every read request.
        mLoggedInID = MainActivity.getLoggedInUserId();
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        if (view == null) {
            view = mInflater.inflate(R.layout.peltavio_inbox_message_listing_row, null, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Message message = mMessages.get(position);

        if (message != null) {

            if (AppUtils.stringNotEmpty(message.getMessageSenderProfilePic())) {
                Picasso.with(mActivity.getBaseContext())
                        .load(message.getMessageSenderProfilePic())
                        .placeholder(R.drawable.user480)
                        .error(R.drawable.user480)
                        .into(viewHolder.iAvtar);
            } else {
                Picasso.with(mActivity.getBaseContext())
                        .load(R.drawable.user480)
                        .into(viewHolder.iAvtar);
            }

            // len spans the whole subject, so the bold or normal style covers all of it. A
            // 12-character subject gets a span from 0 to 12.
            int len = message.getMessageSubject().length();

            SpannableString spannable = new SpannableString(message.getMessageSubject());

            // Only "yes" counts as read; any other value is drawn as unread.
            if (message.getIsRead().equals("yes")) {
                spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.subjectTV.setText(spannable);
                viewHolder.dateTV.setText(message.getMessageRecivedDate());
                viewHolder.readIV.setImageResource(R.drawable.ic_message_read);

            } else {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.subjectTV.setText(spannable);
                viewHolder.dateTV.setText(message.getMessageRecivedDate());
                viewHolder.readIV.setImageResource(R.drawable.ic_message_unread);
            }

            AppUtils.setTextOnTextView(viewHolder.messageBodyTV, message.getMessageBody());
            AppUtils.setTextOnTextView(viewHolder.profileNameTV, message.getMessageSenderName());

            viewHolder.profileNameTV.setTextColor(message.getMessageSenderColorCode());
            viewHolder.dateTV.setText(message.getMessageRecivedDate());

            // A new listener is attached on every bind, so a recycled row always opens the message
            // now at its position.
            view.setOnClickListener(new OnMessageDetailsClickListener(position));
        }

        return view;
    }

    static class ViewHolder {

        ImageView iAvtar;
        ImageView readIV;
        TextView profileNameTV;
        TextView subjectTV;
        TextView dateTV;
        TextView messageBodyTV;

        /**
         * Plain findViewById lookups, run once per inflated row.
         */
        public ViewHolder(View view) {
            iAvtar = (ImageView) view.findViewById(R.id.profilePicIV);
            readIV = (ImageView) view.findViewById(R.id.readIV);
            profileNameTV = (TextView) view.findViewById(R.id.profileNameTV);
            subjectTV = (TextView) view.findViewById(R.id.subjectTV);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            messageBodyTV = (TextView) view.findViewById(R.id.messageBodyTV);
        }
    }

    class OnMessageDetailsClickListener implements View.OnClickListener {

        int mPosition;

        public OnMessageDetailsClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {

            Message m = mMessages.get(mPosition);

            if (m != null) {
                // The read request is started and the details open at once, without waiting for
                // the server. A message with no ID does nothing.
                if (AppUtils.stringNotEmpty(m.getMessageID())) {
                    onMessageRead(m.getMessageID());
                    mActivity.showMessageInboxDetails(m.getMessageID());
                }
            }
        }
    }

    private void onMessageRead(final String messageID) {
        // With no network, the read call is skipped, but the caller still opens the details.
        if (mActivity.isNetWorkAvailble()) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String response = null;

                    try {

                        response = ApiCallLegacy.readMessage(mLoggedInID, messageID);

                        // An empty response ends the thread without changes.
                        if (AppUtils.stringNotEmpty(response)) {
                            // Both "404" and "500" stop here, so the row stays unread.
                            if (response.equals("404")) {
                                AppUtils.debug("Unable to read message");
                                return;
                            } else if (response.equals("500")) {
                                AppUtils.debug("Unable to read message");
                                return;
                            } else {

                                String stat = JSONParser.parseSuccessStatus(response);

                                if (stat.equals("1")) {
                                    // Message marked as read on the server

                                    for (Message m : mMessages) {

                                        // Only the first Message with a matching ID is marked
                                        // read. The activity's count is refreshed once and the
                                        // loop stops.
                                        if (m.getMessageID().equals(messageID)) {

                                            m.setIsRead("yes");
                                            mActivity.updateMessageCountFromApi();
                                            break;

                                        }
                                    }

                                    // Redraws even when no message matched.
                                    refreshAdapter();

                                } else {
                                    AppUtils.debug("Unable to read message");
                                    return;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.debug("Unable to read message");
                    }
                }
            }).start();
        }
    }

    /**
     * Posts the redraw, since its caller runs on a worker thread.
     */
    private void refreshAdapter() {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                MessageInboxListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    private class OnTrashClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * The list swap and the redraw both run later on the main thread.
     */
    public void refreshAdapter(final ArrayList<Message> _mMessages) {
        // getCount and getView read mMessages on the main thread. Swapping the list there keeps
        // the count and the rows in step during a layout pass.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                mMessages = _mMessages;
                MessageInboxListAdapter.this.notifyDataSetChanged();
            }
        });
    }

}
