package com.peltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.FeedPoll;
import com.peltavio.bean.User;
import com.peltavio.util.AppUtils;

import java.util.List;

/**
 * Options of a poll with their vote counts; an option the logged-in user voted for is checked.
 * Tapping an option hands it to the OnPollOptionSelectedListener, which records the vote on the
 * FeedPoll and refreshes this adapter.
 */
public class FeedPollOptionAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<FeedPoll> mPolls;
    private final String mLoggedInUserID;
    private OnPollOptionSelectedListener mListener;

    public FeedPollOptionAdapter(Context context, List<FeedPoll> polls) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPolls = polls;
        mLoggedInUserID = MainActivity.getLoggedInUserId();
    }

    public void setPollOptionListener(OnPollOptionSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPolls == null ? 0 : mPolls.size();
    }

    @Override
    public Object getItem(int position) {
        return mPolls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_poll_option_select_row, parent, false);
        }
        final FeedPoll poll = mPolls.get(position);
        TextView optionTV = (TextView) convertView.findViewById(R.id.optionTV);
        TextView voteCountTV = (TextView) convertView.findViewById(R.id.voteCountTV);
        optionTV.setText(poll.getOption());
        optionTV.setCompoundDrawablesWithIntrinsicBounds(
                isVotedBy(poll, mLoggedInUserID) ? R.drawable.checkmark_green_on : R.drawable.checkmark_green_off, 0, 0, 0);
        int votes = AppUtils.getCount(poll.getPollOptionSelectedCount());
        voteCountTV.setText(mContext.getResources().getQuantityString(R.plurals.feed_vote_count, votes,
                AppUtils.stringNotEmpty(poll.getPollOptionSelectedCount()) ? poll.getPollOptionSelectedCount() : "0"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelect(poll);
                }
            }
        });
        return convertView;
    }

    /**
     * True when the user is among the option's voters. The voter list is what the poll dialog
     * changes when a vote is given or taken back, so it is read rather than the server's
     * is_selected_by_user flag, which only holds at load time.
     */
    static boolean isVotedBy(FeedPoll poll, String userID) {
        List<User> voters = poll.getPollUsers();
        if (voters == null || !AppUtils.stringNotEmpty(userID)) {
            return false;
        }
        for (User u : voters) {
            if (u != null && userID.equals(u.getUserID())) {
                return true;
            }
        }
        return false;
    }

    public interface OnPollOptionSelectedListener {
        void onSelect(FeedPoll mPoll);
    }
}
