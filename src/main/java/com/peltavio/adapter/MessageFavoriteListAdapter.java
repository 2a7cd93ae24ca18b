/*
 * Binds favourite messages to recycled rows. getView loads the sender's picture through Picasso,
 * falling back to a bundled placeholder, and fills in the name in the sender's colour, the
 * subject, the date and the body. It then attaches a listener that carries the row position. A tap
 * reads the message at that position and asks MainActivity to show its favourite details by ID.
 * refreshData swaps in a new list on the main looper.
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
 * Favourite messages listing with one row per message: the sender's picture, name, subject, date
 * and body. Tapping a row opens the favourite message's details.
 */
public class MessageFavoriteListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private MainActivity mActivity;
    /**
     * Replaced by refreshData. getCount and the click listener read it directly, so it must not be
     * null.
     */
    private ArrayList<Message> mMessages;

    public MessageFavoriteListAdapter(Activity activity, ArrayList<Message> messageList) {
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
            convertView = mInflater.inflate(R.layout.peltavio_favorite_message_listing_row, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Message message = mMessages.get(position);
        if (message != null) {
            // Both branches load an image into the view, so a recycled row never keeps the last
            // sender's picture. The placeholder also stands in while loading and after a failed
            // download.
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
            AppUtils.setTextOnTextView(viewHolder.profileNameTV, message.getMessageSenderName());
            viewHolder.profileNameTV.setTextColor(message.getMessageSenderColorCode());
            AppUtils.setTextOnTextView(viewHolder.subjectTV, message.getMessageSubject());
            AppUtils.setTextOnTextView(viewHolder.dateTV, message.getMessageRecivedDate());
            AppUtils.setTextOnTextView(viewHolder.messageBodyTV, message.getMessageBody());

            // A new listener on every bind ties the row to its current position.
            convertView.setOnClickListener(new OnMessageDetailsClickListener(position));
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iAvtar;
        TextView profileNameTV, subjectTV, dateTV, messageBodyTV;

        public ViewHolder(View view) {
            iAvtar = (ImageView) view.findViewById(R.id.profilePicIV);
            profileNameTV = (TextView) view.findViewById(R.id.profileNameTV);
            subjectTV = (TextView) view.findViewById(R.id.subjectTV);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            messageBodyTV = (TextView) view.findViewById(R.id.messageBodyTV);
        }
    }

    /**
     * Only messages with a non-empty ID open details.
     */
    class OnMessageDetailsClickListener implements View.OnClickListener {
        final int mPosition;

        public OnMessageDetailsClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The message is looked up at tap time, so after refreshData the same index is read
            // from the new list.
            Message m = mMessages.get(mPosition);
            if (m != null && AppUtils.stringNotEmpty(m.getMessageID())) {
                mActivity.showMessageFavoriteDetails(m.getMessageID());
            }
        }
    }

    /**
     * A null list is ignored. The list swap and the redraw are posted together to the main
     * looper.
     */
    public void refreshData(final ArrayList<Message> messageList) {
        if (messageList != null) {
            // Posting lets this be called from a worker thread. The list swap and
            // notifyDataSetChanged then happen together on the main thread.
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
