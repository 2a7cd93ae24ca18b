package com.peltavio.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.fragments.Message_Trash_Details;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * A trashed message, read-only, with a delete icon that removes it for good. After a delete the
 * trash list behind this screen drops the message too, and the screen closes once nothing is
 * left to show.
 */
public class MessageTrashDetailsAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private MainActivity mActivity;
    private ArrayList<Message> mMessageList;

    public MessageTrashDetailsAdapter(Activity activity, ArrayList<Message> messageList) {
        mActivity = (MainActivity) activity;
        mMessageList = messageList;
        mInflater = LayoutInflater.from(mActivity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageList.get(position);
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

        Message message = mMessageList.get(position);
        row.bind(mActivity, message);
        String id = getDeletableID(message);
        if (AppUtils.stringNotEmpty(id)) {
            row.deleteIV.setVisibility(View.VISIBLE);
            row.deleteIV.setOnClickListener(new OnDeleteMessage(id));
        }
        return convertView;
    }

    /**
     * The message's own ID, or the reply ID for a trashed reply.
     */
    private static String getDeletableID(Message message) {
        if (AppUtils.stringNotEmpty(message.getMessageID())) {
            return message.getMessageID();
        }
        return message.getReplyMessageID();
    }

    class OnDeleteMessage implements View.OnClickListener {
        final String mMessageID;

        OnDeleteMessage(String messageID) {
            mMessageID = messageID;
        }

        @Override
        public void onClick(View v) {
            if (mActivity.isNetWorkAvailble()) {
                mActivity.showLoaderWithText("Deleting...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String serverResponse = ApiCallLegacy.deleteMessage(mMessageID);
                            mActivity.cancelLoaderWithText();
                            if (AppUtils.stringNotEmpty(serverResponse) && !"404".equals(serverResponse)
                                    && !"500".equals(serverResponse)
                                    && "1".equals(JSONParser.parseSuccessStatus(serverResponse))) {
                                mActivity.alertShort("Message Deleted");
                                mActivity.updateMessageCountFromApi();
                                onDeleted(mMessageID);
                            } else {
                                mActivity.alertShort("Unable to delete message");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mActivity.cancelLoaderWithText();
                            mActivity.alertShort("Unable to delete message");
                        }
                    }
                }).start();
            } else {
                mActivity.alertNoInternet();
            }
        }
    }

    /**
     * On the main thread: drops the message from this list and from the trash list, and leaves
     * the screen when the list is empty.
     */
    private void onDeleted(final String messageID) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mMessageList.size(); i++) {
                    if (messageID.equals(getDeletableID(mMessageList.get(i)))) {
                        mMessageList.remove(i);
                        break;
                    }
                }
                notifyDataSetChanged();
                Message_Trash_Details details = (Message_Trash_Details) mActivity.getMainFragmentManager()
                        .findFragmentByTag("MESSAGE_TRASH_DETAILS_FRAGMENT");
                if (details != null) {
                    details.updateTrashList(messageID);
                }
                if (mMessageList.isEmpty()) {
                    mActivity.onBackPressed();
                }
            }
        });
    }
}
