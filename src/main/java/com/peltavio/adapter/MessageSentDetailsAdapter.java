/*
 * Shows a sent message thread, using the shared thread row layout and the MessageThreadRow holder.
 * getView binds each message through the row and, for the opening message only, adds a receiver
 * line. getReceiverNames builds that line from the receiver list given at construction. Every
 * other message shows only what bind sets.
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
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * Read-only thread of a sent message. The opening message also shows the receivers it was sent
 * to, which the sent list hands over with the message ID.
 */
public class MessageSentDetailsAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private MainActivity mActivity;
    private ArrayList<Message> messageList;
    /**
     * May be null. getReceiverNames then returns an empty string and no receiver line is set.
     */
    private ArrayList<Message> messageReceiverList;

    public MessageSentDetailsAdapter(Activity activity, ArrayList<Message> _messageList,
                                     ArrayList<Message> _messageReceiverList) {
        mActivity = (MainActivity) activity;
        messageList = _messageList;
        messageReceiverList = _messageReceiverList;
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
            convertView = mInflater.inflate(R.layout.peltavio_message_thread_row, null, false);
            row = new MessageThreadRow(convertView);
            convertView.setTag(row);
        } else {
            row = (MessageThreadRow) convertView.getTag();
        }

        Message message = messageList.get(position);
        row.bind(mActivity, message);
        if (MessageThreadRow.isOpeningMessage(message)) {
            String receivers = getReceiverNames();
            // When no receiver has a name, this adapter leaves the receiver view alone.
            if (receivers.length() > 0) {
                row.receiverTV.setVisibility(View.VISIBLE);
                row.receiverTV.setText(mActivity.getString(R.string.message_to_prefix) + receivers);
            }
        }
        return convertView;
    }

    /**
     * The receivers' names separated by commas; receivers without a name are left out.
     */
    private String getReceiverNames() {
        // Null entries and entries without a name are skipped, and ", " goes only between names.
        // For example, "A", null and "B" give "A, B".
        StringBuilder names = new StringBuilder();
        if (messageReceiverList != null) {
            for (Message receiver : messageReceiverList) {
                if (receiver != null && AppUtils.stringNotEmpty(receiver.getMessageReceiverName())) {
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(receiver.getMessageReceiverName());
                }
            }
        }
        return names.toString();
    }
}
