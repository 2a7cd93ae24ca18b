/*
 * Binds draft messages to rows and handles two actions on each row. getView fills a recycled row
 * and attaches new click listeners that carry the row position. A tap on the row asks MainActivity
 * to open compose with that draft. The delete icon sends the delete request on a worker thread,
 * and on success removeDraft drops the draft by ID and tells the EmptyListAdapterListener when
 * nothing is left. refreshAdapter and removeDraft both post their changes to mDrafts to the main
 * looper.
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

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.DraftMessage;
import com.peltavio.myinterface.EmptyListAdapterListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * List adapter for draft messages. Each row shows the receivers, the subject and the body. Tapping
 * a row reopens the draft in the compose screen, and the delete icon removes the draft on the
 * server.
 */
public class MessageDraftsListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Replaced by refreshAdapter and shrunk by removeDraft. getCount reads its size directly, so
     * it must not be null.
     */
    private ArrayList<DraftMessage> mDrafts;
    private MainActivity mActivity;
    /**
     * Optional. When it is unset, an emptied list is not reported to anyone.
     */
    private EmptyListAdapterListener mEmptyAdapterListener;

    public MessageDraftsListAdapter(Activity activity, ArrayList<DraftMessage> draftList) {
        // The cast requires a MainActivity. Any other Activity throws ClassCastException here.
        this.mActivity = (MainActivity) activity;
        this.mDrafts = draftList;
        mInflater = LayoutInflater.from(mActivity.getApplicationContext());
    }

    public void setEmptyAdapterListener(EmptyListAdapterListener adapterListener) {
        mEmptyAdapterListener = adapterListener;
    }

    @Override
    public int getCount() {
        return mDrafts.size();
    }

    @Override
    public Object getItem(int position) {
        return mDrafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_draft_message_listing_row, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DraftMessage draft = mDrafts.get(position);

        viewHolder.receiverTV.setText(getReceiverNames(draft));
        // A draft without a subject shows a fixed placeholder string instead of a blank line.
        if (AppUtils.stringNotEmpty(draft.getDraftMessageSubject())) {
            viewHolder.subjectTV.setText(draft.getDraftMessageSubject());
        } else {
            viewHolder.subjectTV.setText(R.string.message_no_subject);
        }
        viewHolder.messageBodyTV.setText(draft.getDraftMessageBody());

        // Listeners are replaced on every bind, so a recycled row acts on its current position.
        convertView.setOnClickListener(new OnDraftClickListener(position));
        viewHolder.deleteMessageIV.setOnClickListener(new OnDeleteDraft(position));
        return convertView;
    }

    /**
     * "To: " followed by the receivers' names separated by commas, or the "no receiver" text when
     * the draft has none.
     */
    private String getReceiverNames(DraftMessage draft) {
        StringBuilder names = new StringBuilder();
        // The receivers are the draft's nested DraftMessage entries. Entries with empty names are
        // skipped, and ", " goes only between names. For example, names "A", "" and "B" give "A,
        // B" before the prefix is added.
        if (draft.getDraftMessagesList() != null) {
            for (DraftMessage receiver : draft.getDraftMessagesList()) {
                if (AppUtils.stringNotEmpty(receiver.getMessageReceiverName())) {
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(receiver.getMessageReceiverName());
                }
            }
        }
        // This also covers a null receiver list and a list whose names are all empty.
        if (names.length() == 0) {
            return mActivity.getString(R.string.message_no_receiver);
        }
        return mActivity.getString(R.string.message_to_prefix) + names;
    }

    static class ViewHolder {
        TextView receiverTV, subjectTV, messageBodyTV;
        ImageView deleteMessageIV;

        public ViewHolder(View view) {
            receiverTV = (TextView) view.findViewById(R.id.receiverTV);
            subjectTV = (TextView) view.findViewById(R.id.subjectTV);
            messageBodyTV = (TextView) view.findViewById(R.id.messageBodyTV);
            deleteMessageIV = (ImageView) view.findViewById(R.id.deleteMessageIV);
        }
    }

    /**
     * A null list is ignored. The list swap and the redraw are posted to the main looper, so this
     * may be called from a worker thread.
     */
    public void refreshAdapter(final ArrayList<DraftMessage> draftList) {
        if (draftList != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mDrafts = draftList;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Opens the compose screen filled with the tapped draft.
     */
    class OnDraftClickListener implements View.OnClickListener {
        /**
         * The position is captured when the row is bound. The size check in onClick stops a
         * position from before the list shrank from going out of bounds.
         */
        final int mPosition;

        public OnDraftClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mPosition < mDrafts.size()) {
                DraftMessage draft = mDrafts.get(mPosition);
                if (draft != null) {
                    mActivity.showWriteEmailFragment(draft);
                }
            }
        }
    }

    /**
     * Deletes the tapped draft on the server, then removes it from the list by ID.
     */
    class OnDeleteDraft implements View.OnClickListener {
        final int mPosition;

        public OnDeleteDraft(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mPosition < mDrafts.size()) {
                DraftMessage draft = mDrafts.get(mPosition);
                // A draft without an ID cannot be named in the server request, so the tap does
                // nothing.
                if (AppUtils.stringNotEmpty(draft.getDraftMessageID())) {
                    deleteDraft(draft.getDraftMessageID());
                }
            }
        }

        private void deleteDraft(final String draftID) {
            // Without a network the request is never started, and only the no-internet alert is
            // shown.
            if (mActivity.isNetWorkAvailble()) {
                mActivity.showLoaderWithText("Deleting...");
                // The server call runs off the main thread. mDrafts is not touched here, only
                // later through the runnable that removeDraft posts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String serverResponse = ApiCallLegacy.deleteDraftMessage(draftID);
                            // The loader is dismissed before the response is checked, so it closes
                            // on both the success and the failure path. The catch block dismisses
                            // it as well.
                            mActivity.cancelLoaderWithText();
                            // "404" and "500" are the request's error results.
                            if (AppUtils.stringNotEmpty(serverResponse) && !"404".equals(serverResponse)
                                    && !"500".equals(serverResponse)
                                    && "1".equals(JSONParser.parseSuccessStatus(serverResponse))) {
                                // Removal goes by ID rather than position, so the right draft is
                                // removed even if the list changed while the request ran.
                                removeDraft(draftID);
                                mActivity.alertShort("Draft Deleted");
                                // After a successful delete, the activity reloads the message
                                // counts from the API.
                                mActivity.updateMessageCountFromApi();
                            } else {
                                mActivity.alertShort("Unable to delete draft");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mActivity.cancelLoaderWithText();
                            mActivity.alertShort("Unable to delete draft");
                        }
                    }
                }).start();
            } else {
                mActivity.alertNoInternet();
            }
        }
    }

    /**
     * Removes the draft on the main thread (where the list is drawn from), then reports an empty
     * list to the listener.
     */
    private void removeDraft(final String draftID) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the first draft with a matching ID is removed. If none matches, the list
                // stays as it is but is still redrawn.
                for (int i = 0; i < mDrafts.size(); i++) {
                    if (draftID.equals(mDrafts.get(i).getDraftMessageID())) {
                        mDrafts.remove(i);
                        break;
                    }
                }
                notifyDataSetChanged();
                // The listener is told only when this removal leaves the list empty.
                if (mEmptyAdapterListener != null && mDrafts.isEmpty()) {
                    mEmptyAdapterListener.onAdapterEmpty();
                }
            }
        });
    }
}
