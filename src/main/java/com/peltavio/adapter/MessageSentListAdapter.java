/*
 * Binds sent messages to recycled rows. getView takes the picture of the first receiver when that
 * receiver has one, and builds the receiver summary with getReceiversText. It then fills in the
 * subject, date and body. The listener bound to the row's position opens the sent details, passing
 * both the message ID and its receiver list. refreshAdapter swaps the list on the main looper.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.Message;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * Sent-items listing with one row per message: the first receiver's picture, the receivers ("A +
 * 2 More"), the subject, the date and the body. Tapping a row opens the sent message together with
 * its receivers.
 */
public class MessageSentListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private MainActivity mActivity;
    /**
     * Replaced by refreshAdapter. getCount and the click listener read it directly, so it must not
     * be null.
     */
    private ArrayList<Message> mMessages;

    public MessageSentListAdapter(Activity activity, ArrayList<Message> messageList) {
        mActivity = (MainActivity) activity;
        mMessages = messageList;
        mInflater = LayoutInflater.from(mActivity.getApplicationContext());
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_sentmail_message_listing_row, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Message message = mMessages.get(position);
        if (message != null) {
            ArrayList<Message> receivers = message.getMessageReceiverArrayList();
            // A null or empty receiver list gives no first receiver, and the placeholder picture
            // is used.
            Message first = receivers != null && receivers.size() > 0 ? receivers.get(0) : null;
            // Both branches load an image, so a recycled row never keeps an earlier message's
            // picture.
            if (first != null && AppUtils.stringNotEmpty(first.getMessageReceiverProfilePicture())) {
                Picasso.with(mActivity.getBaseContext())
                        .load(first.getMessageReceiverProfilePicture())
                        .placeholder(R.drawable.user480)
                        .error(R.drawable.user480)
                        .into(viewHolder.iAvtar);
            } else {
                Picasso.with(mActivity.getBaseContext())
                        .load(R.drawable.user480)
                        .into(viewHolder.iAvtar);
            }
            // With no receivers this still sets the prefix, followed by nothing.
            viewHolder.receiverTV.setText(mActivity.getString(R.string.message_to_prefix) + getReceiversText(receivers));
            AppUtils.setTextOnTextView(viewHolder.subjectTV, message.getMessageSubject());
            AppUtils.setTextOnTextView(viewHolder.dateTV, message.getMessageRecivedDate());
            AppUtils.setTextOnTextView(viewHolder.messageBodyTV, message.getMessageBody());

            convertView.setOnClickListener(new OnMessageDetailsClickListener(position));
        }
        return convertView;
    }

    /**
     * The first receiver's name, followed by " + N More" when there are N others; "" without
     * receivers.
     */
    static String getReceiversText(ArrayList<Message> receivers) {
        if (receivers == null || receivers.isEmpty()) {
            return "";
        }
        // For three receivers with the first named "A", the size is 3 and the text is "A + 2
        // More". A null first name turns into "", which gives " + 2 More".
        String name = receivers.get(0).getMessageReceiverName();
        String text = name == null ? "" : name;
        if (receivers.size() > 1) {
            text = text + " + " + (receivers.size() - 1) + " More";
        }
        return text;
    }

    static class ViewHolder {
        ImageView iAvtar;
        TextView receiverTV, subjectTV, dateTV, messageBodyTV;

        public ViewHolder(View view) {
            iAvtar = (ImageView) view.findViewById(R.id.profilePicIV);
            receiverTV = (TextView) view.findViewById(R.id.receiverTV);
            subjectTV = (TextView) view.findViewById(R.id.subjectTV);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            messageBodyTV = (TextView) view.findViewById(R.id.messageBodyTV);
        }
    }

    /**
     * Only messages with a non-empty ID open details; the receivers go along, since the details
     * request does not return them.
     */
    class OnMessageDetailsClickListener implements View.OnClickListener {
        final int mPosition;

        public OnMessageDetailsClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The message is read at tap time from whichever list is current.
            Message m = mMessages.get(mPosition);
            if (m != null && AppUtils.stringNotEmpty(m.getMessageID())) {
                ArrayList<Message> receivers = m.getMessageReceiverArrayList();
                // An empty list is passed in place of null, so the details screen always gets a
                // list of receivers.
                mActivity.showMessageSentmailDetails(m.getMessageID(),
                        receivers != null ? receivers : new ArrayList<Message>());
            }
        }
    }

    /**
     * A null list is ignored. The list swap and the redraw are both posted to the main looper.
     */
    public void refreshAdapter(final ArrayList<Message> messageList) {
        if (messageList != null) {
            // Posting lets this be called from a worker thread, while the list swap and the redraw
            // happen together on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mMessages = messageList;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
