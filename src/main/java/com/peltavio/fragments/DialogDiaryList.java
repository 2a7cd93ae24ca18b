/*
 * Shows the cached diaries first, then fetches the list for mUserID on a worker thread, writes any
 * parsed result back into the shared cache and replaces the shown list on the UI thread. mGroups
 * is the list behind the adapter and the row tap indexes it. It is assigned only in showGroups.
 * mUserType is only required to be non-empty; the request itself uses mUserID alone.
 */
package com.peltavio.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.DialogGroupAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Group;
import com.peltavio.util.AppUtils;
import com.peltavio.util.cache.PeltavioCache;

import java.util.ArrayList;

/**
 * The diary picker of the feed sort menu: the user's diaries (arguments "user_id" and
 * "user_type"); picking one shows that diary's feed. The diaries are cached under KEY_GROUP_LIST,
 * which Diary_Listing shares, so the list appears at once and is then refreshed from the server.
 */
public class DialogDiaryList extends DialogFragment {

    /**
     * Shared cache key; the value stored under it is an ArrayList<Group>, read back here with an
     * unchecked cast.
     */
    public static final String KEY_GROUP_LIST = "key_group_list";

    private ListView mDiaryListView;
    private ProgressBar mProgressBar;
    private TextView mErrorTV;
    private ArrayList<Group> mGroups;
    private String mUserID = "";
    private String mUserType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay empty, and onActivityCreated then goes straight to the
        // no-diaries message.
        Bundle args = getArguments();
        if (args != null) {
            mUserID = args.getString("user_id", "");
            mUserType = args.getString("user_type", "");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature is requested on the freshly created dialog, before onCreateView's content is
        // set, as Window.requestFeature requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.peltavio_dialog_diary_list, container, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mDiaryListView = (ListView) view.findViewById(R.id.group_list);
        mErrorTV = (TextView) view.findViewById(R.id.errorTV);
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDiaryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after showGroups set a non-empty mGroups, so the index is valid
                // for that list.
                Group group = mGroups.get(position);
                dismiss();
                ((MainActivity) getActivity()).viewFeedByGroup(group);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a logged-in user there are no diaries to offer.
        if (!AppUtils.stringNotEmpty(mUserID) || !AppUtils.stringNotEmpty(mUserType)) {
            showGroups(null);
            return;
        }
        final PeltavioCache cache = PeltavioCache.getInstance(getContext());
        // Null means nothing was cached under the key.
        ArrayList<Group> cached = (ArrayList<Group>) cache.getDataFromCache(KEY_GROUP_LIST);
        // An empty cached list is not shown, so mGroups stays null and the later network result
        // decides what appears.
        if (cached != null && cached.size() > 0) {
            showGroups(cached);
        }
        final MainActivity activity = (MainActivity) getActivity();
        if (!activity.isNetWorkAvailble()) {
            // Offline with a usable cache keeps the cached list; with no cache the message
            // replaces the spinner.
            if (cached == null || cached.isEmpty()) {
                showGroups(null);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Group> groups = null;
                try {
                    // Any non-empty body is parsed; an exception while calling or parsing leaves
                    // groups null.
                    String serverResponse = ApiCallLegacy.getgroupList(mUserID);
                    if (AppUtils.stringNotEmpty(serverResponse)) {
                        groups = JSONParser.parseGroupListing(serverResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (groups != null) {
                    // Only a parsed result is written, so a failed fetch keeps the last good
                    // cache.
                    cache.putDataToCache(KEY_GROUP_LIST, groups);
                }
                final ArrayList<Group> result = groups;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 4 cached diaries shown and the fetch fails, so result is null
                        // and mGroups is set, and nothing changes. With no cache shown and a
                        // failed fetch, mGroups is null, so showGroups(null) hides the spinner and
                        // shows the message. isAdded() skips a dialog dismissed before the reply.
                        if (isAdded() && (result != null || mGroups == null)) {
                            showGroups(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void showGroups(ArrayList<Group> groups) {
        mGroups = groups;
        // Hidden on every path, including the empty one.
        mProgressBar.setVisibility(View.GONE);
        if (groups != null && groups.size() > 0) {
            mErrorTV.setVisibility(View.GONE);
            mDiaryListView.setAdapter(new DialogGroupAdapter(getActivity(), groups));
        } else {
            // The adapter is cleared so old rows cannot be tapped while mGroups is null or empty.
            mDiaryListView.setAdapter(null);
            mErrorTV.setVisibility(View.VISIBLE);
            mErrorTV.setText(getString(R.string.feed_no_diaries_txt));
        }
    }
}
