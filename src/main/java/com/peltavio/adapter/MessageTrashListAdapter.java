/*
 * Shows the trash message list for the main activity and lets the user open or delete each
 * message. getView binds a Message to a recycled row through ViewHolder and attaches two click
 * listeners that capture the row position. Both listeners read mTrashMessages at click time, so
 * they see whatever list refreshMessageList last posted. A delete calls the server on a new thread
 * and shows, then hides, the activity's loader. On a success status of "1" it removes the message
 * on the main thread, updates the message count, fires the empty-list listener if nothing is left
 * and redraws.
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
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.myinterface.EmptyListAdapterListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class MessageTrashListAdapter extends BaseAdapter {

    /**
     * Built from the activity's application context and used for every row inflation in getView.
     */
    private final LayoutInflater mInflater;
    private ArrayList<Message> mTrashMessages;
    /**
     * The constructor casts the given Activity to MainActivity, so passing any other Activity type
     * throws ClassCastException there.
     */
    private MainActivity mActivity;
    /**
     * Read once at construction. A delete request is sent only when this is non-empty; otherwise
     * the delete thread just hides the loader.
     */
    private String loggedInuserID = "";
    /**
     * Optional and null until setEmptyAdapterListener is called. It is notified only when a
     * successful delete leaves the list empty.
     */
    private EmptyListAdapterListener mEmptyAdapterListener;

    /**
     * The list reference is stored as given, so later removals by a delete change the caller's
     * list object as well.
     */
    public MessageTrashListAdapter(Activity activity, ArrayList<Message> commentList) {
        this.mActivity = (MainActivity) activity;
        this.mTrashMessages = commentList;
        mInflater = LayoutInflater.from(mActivity.getApplicationContext());
        loggedInuserID = MainActivity.getLoggedInUserId();
    }

    public void setEmptyAdapterListener(EmptyListAdapterListener adapterListener){
        mEmptyAdapterListener=adapterListener;
    }


    @Override
    public int getCount() {
        // The row count follows whichever list is currently held, and refreshMessageList can
        // replace that list.
        return mTrashMessages.size() < 0 ? 1 : mTrashMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mTrashMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On first use a row is inflated and its views are cached in a ViewHolder stored as the
        // tag; recycled rows reuse that holder instead of searching again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_trash_message_listing_row, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Message message = mTrashMessages.get(position);
        String proPicPath = message.getMessageSenderProfilePic();
        // With a picture path, Picasso shows user480 while loading and on error. Without one, any
        // pending load into this recycled ImageView is cancelled first, so an earlier row's late
        // image cannot replace the default avatar.
        if (proPicPath != null && !proPicPath.isEmpty()) {
            Picasso.with(mActivity.getBaseContext())
                    .load(proPicPath)
                    .placeholder(R.drawable.user480)
                    .error(R.drawable.user480)
                    .into(viewHolder.iAvtar);
        } else {
            Picasso.with(mActivity.getBaseContext()).cancelRequest(viewHolder.iAvtar);
            viewHolder.iAvtar.setImageResource(R.drawable.user480);
        }
        viewHolder.messageBodyTV.setText(message.getMessageBody());
        viewHolder.profileNameTV.setText(message.getMessageSenderName());
        // The sender colour code is passed straight to setTextColor as a colour int.
        viewHolder.profileNameTV.setTextColor(message.getMessageSenderColorCode());
        viewHolder.subjectTV.setText(message.getMessageSubject());
        viewHolder.dateTV.setText(message.getMessageRecivedDate());

        // New listeners are created on every bind so that a recycled row captures its current
        // position, not the one it was first built for.
        convertView.setOnClickListener(new OnMessageDetailsClickListener(position));
        viewHolder.deleteMessageIV.setOnClickListener(new onDeleteMessage(position));
        return convertView;
    }

    /**
     * Holder of various views associated with listview.
     * <p>
     * This holder helps for minimize application calls to findViewById();
     */
    static class ViewHolder {
        ImageView iAvtar,deleteMessageIV;
        TextView profileNameTV,subjectTV, dateTV,messageBodyTV;

        public ViewHolder(View view) {
            iAvtar = (ImageView) view.findViewById(R.id.profilePicIV);
            deleteMessageIV = (ImageView) view.findViewById(R.id.deleteMessageIV);
            profileNameTV = (TextView) view.findViewById(R.id.profileNameTV);
            subjectTV = (TextView) view.findViewById(R.id.subjectTV);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            messageBodyTV = (TextView) view.findViewById(R.id.messageBodyTV);
        }
    }

    /**
     * A null list is ignored and the current data is kept. The list swap and the redraw are
     * posted to the main looper, so this method may be called from a worker thread.
     */
    public void refreshMessageList(final ArrayList<Message> messageList) {
        if (messageList != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mTrashMessages = messageList;
                    notifyDataSetChanged();
                }
            });
        }
    }

    class OnMessageDetailsClickListener implements View.OnClickListener {
        int mPosition;

        public OnMessageDetailsClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The stored position is looked up in the list held at click time, so after a refresh
            // it indexes the new list.
            Message message = mTrashMessages.get(mPosition);
            if (message != null) {
                mActivity.showMessageTrashDetails(message.getMessageID());
            }
        }
    }

    class onDeleteMessage implements View.OnClickListener {
        final int mPosition;

        public onDeleteMessage(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Message message = mTrashMessages.get(mPosition);
            // Only an ID accepted by AppUtils.stringNotEmpty is sent for deletion.
            if (AppUtils.stringNotEmpty(message.getMessageID())) {
                deleteMessage(message.getMessageID());
            }
        }

        private void deleteMessage(final String messageID) {
            // Without network nothing happens: no loader, no request and no alert.
            if (mActivity.isNetWorkAvailble()) {
                mActivity.showLoaderWithText("Deleting...");
                // The server call runs off the main thread; the list change itself is posted back
                // to the main looper further down.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.stringNotEmpty(loggedInuserID)) {
                            try {
                                String serverResponse = ApiCallLegacy.deleteMessage(messageID);
                                // An empty response counts as a failure. The literal bodies "404"
                                // and "500" are treated as failures before any parsing. Any other
                                // body is parsed, and only status "1" counts as deleted. For
                                // example, a response of "500" hides the loader and shows "Unable
                                // to delete message".
                                if (AppUtils.stringNotEmpty(serverResponse)) {
                                    mActivity.cancelLoaderWithText();
                                    if ("404".equals(serverResponse)) {
                                        mActivity.alertShort("Unable to delete message");
                                    } else if ("500".equals(serverResponse)) {
                                        mActivity.alertShort("Unable to delete message");
                                    } else {
                                        String status = JSONParser.parseSuccessStatus(serverResponse);
                                        if ("1".equals(status)) {
                                            // The removal and the redraw run on the main thread,
                                            // the same thread on which getView reads the list.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Only the first message with a matching ID is
                                                    // removed. The break right after remove ends the
                                                    // for-each before its iterator advances, which would
                                                    // otherwise throw ConcurrentModificationException.
                                                    // If no ID matches, for example after a refresh,
                                                    // nothing is removed and no "Message Deleted" alert
                                                    // appears, but the list is still redrawn.
                                                    for (Message m : mTrashMessages) {
                                                        if(m.getMessageID().equals(messageID)) {
                                                            mTrashMessages.remove(m);
                                                            mActivity.alertShort("Message Deleted");
                                                            mActivity.updateMessageCountFromApi();
                                                            break;
                                                        }
                                                    }
                                                    // The empty-list callback runs on the main thread,
                                                    // before the redraw.
                                                    if(mEmptyAdapterListener!=null && mTrashMessages.size()==0){
                                                        mEmptyAdapterListener.onAdapterEmpty();
                                                    }
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        } else {
                                            mActivity.alertShort("Unable to delete message");
                                        }
                                    }
                                } else {
                                    mActivity.cancelLoaderWithText();
                                    mActivity.alertShort("Unable to delete message");
                                }
                            } catch (Exception e) {
                                // Any exception from the call or the parse hides the loader and
                                // shows the same failure alert as a bad response.
                                e.printStackTrace();
                                mActivity.cancelLoaderWithText();
                                mActivity.alertShort("Unable to delete message");
                            }
                        } else {
                            // With no logged-in user ID the loader is hidden and no request or
                            // alert follows.
                            mActivity.cancelLoaderWithText();
                        }
                    }
                });
                t.start();
            }
        }
    }
}
