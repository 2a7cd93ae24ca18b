/*
 * Shows a favourite message thread with one MessageThreadRow per message, cached in the row view's
 * tag. getView hands the message to the row's bind, then sets the favourite star from one of two
 * flags, chosen by whether the message opens the thread. The list is fixed when the adapter is
 * built, and no method replaces it.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.Message;

import java.util.ArrayList;

/**
 * Read-only thread of a favourite message: the opening message with its subject and attachment,
 * then the replies, each with its favourite star.
 */
public class MessageFavouriteDetailsAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private MainActivity mActivity;
    /**
     * Must not be null, because getCount reads its size directly.
     */
    private ArrayList<Message> messageList;

    public MessageFavouriteDetailsAdapter(Activity activity, ArrayList<Message> _messageList) {
        mActivity = (MainActivity) activity;
        messageList = _messageList;
        mInflater = LayoutInflater.from(mActivity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageThreadRow row;
        if (convertView == null) {
            // This layout and the MessageThreadRow holder are shared with the sent-details
            // adapter. The holder is created once for each inflated view and reused on recycling.
            convertView = mInflater.inflate(R.layout.peltavio_message_thread_row, null, false);
            row = new MessageThreadRow(convertView);
            convertView.setTag(row);
        } else {
            row = (MessageThreadRow) convertView.getTag();
        }

        Message message = messageList.get(position);
        row.bind(mActivity, message);
        // The opening message carries the parent flag, a reply its own flag.
        if (MessageThreadRow.isOpeningMessage(message)) {
            row.showFavourite(message.getParentFavourite());
        } else {
            row.showFavourite(message.getMessageReplyFavourite());
        }
        return convertView;
    }
}
