/*
 * Lists the online test results handed in through the fragment arguments and opens a detailed view
 * when a row is tapped. onCreateView reads the list and binds the views, and onActivityCreated
 * fills the list or shows a message when the list is empty. Tapping a row that has an ID fetches
 * the detailed result on a background thread. That thread parses the questions and the student's
 * chosen options from the same response, marks matching options as checked, and then posts back to
 * the main thread to open the detailed result screen.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.OnlineTestResult;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.util.AppUtils;

import java.util.List;

public class Online_Test_Result_Listing_Teacher extends AppBaseFragment {

    private View mRootView;
    private TextView mErrorTV;
    private ListView mResultLV;
    private LayoutInflater mInflater;
    private List<OnlineTestResult> mResults;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null and hold a List under "serialize_object", or this line
        // throws; the list is shared by populateListAdapter and ResultAdapter.
        mResults = (List<OnlineTestResult>) getArguments().getSerializable("serialize_object");
        // With a null parent the attach flag has no effect, and the inflated layout root itself is
        // returned as the fragment view.
        mRootView = inflater.inflate(R.layout.peltavio_online_test_result_listing, null, true);
        // Kept for ResultAdapter, which inflates its rows through this inflater rather than the
        // one passed in.
        mInflater = LayoutInflater.from(mMainActivity);
        initViews();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mRootView and the views found in initViews are already set
        // when the adapter is attached.
        populateListAdapter();
    }

    @Override
    protected void initViews() {
        if (mRootView != null) {
            mResultLV = (ListView) mRootView.findViewById(R.id.resultLV);
            mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
        }
    }

    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        if (mRootView != null) {
            // The adapter is only created for a non-empty list, so ResultAdapter never calls
            // size() or get() on a null list.
            if (mResults != null && mResults.size() > 0) {
                mErrorTV.setVisibility(View.GONE);
                mResultLV.setAdapter(new ResultAdapter());
            } else {
                mErrorTV.setVisibility(View.VISIBLE);
                mErrorTV.setText("No test assigned");
            }
        }
    }


    @Override
    protected void removeCurrentFragment() {
        // The back press is posted to the main looper, so it runs on a later main-thread turn even
        // when called from another thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }

    class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public Object getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View mView = convertView;
            final OnlineTestResult mResult = mResults.get(position);
            // A new row is inflated only when there is no recycled view, and its ViewHolder is
            // stored in the tag; recycled rows reuse the holder, so the findViewById lookups
            // happen once per row view.
            if (mView == null) {
                mView = mInflater.inflate(R.layout.peltavio_online_test_result_listing_row, null, false);
                viewHolder = new ViewHolder(mView);
                mView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) mView.getTag();
            }
            viewHolder.titleTV.setText(mResult.getTestInformationTitle());
            viewHolder.studentNameTV.setText(mResult.getStudentName());
            viewHolder.dateTV.setText(mResult.getTestAttemptedDate());
            // Each count is shown after a fixed label, e.g. a roll number of 12 displays "Roll
            // Number :12".
            viewHolder.rollNoTV.setText("Roll Number :" + mResult.getRollNumber());
            viewHolder.totalQuestionTV.setText("Total Questions :" + mResult.getTotalQuestion());
            viewHolder.answeredQuestion.setText("Answered :" + mResult.getAnsweredQuestion());
            viewHolder.rightAnsweredTV.setText("Right Answered :" + mResult.getRightAnswered());
            viewHolder.wrongAnsweredTV.setText("Wrong Answered :" + mResult.getWrongAnswered());
            viewHolder.unAnsweredTV.setText("Unanswered :" + mResult.getUnAnsweredQuestion());
            viewHolder.markObtainedTV.setText("Total Marks :" + mResult.getTotalMarks());
            // The listener is set again on every bind, so a recycled row opens the result now at
            // its position, not the one it first showed.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows whose result has an empty ID ignore taps.
                    if (AppUtils.stringNotEmpty(mResult.getID())) {
                        loadDetailedResultFromApi(mResult.getID(), mResult);
                    }
                }
            });
            return mView;
        }
    }

    /**
     * Does nothing but alert when offline; otherwise it shows the loader and runs the request and
     * parsing on a new thread.
     */
    private void loadDetailedResultFromApi(final String teacherTestID, final OnlineTestResult mSelectedResult) {
        if (mMainActivity.isNetWorkAvailble()) {
            mMainActivity.showLoaderWithText("Loding results...");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String serverResponse = ApiCallLegacy.getDetailedResult(teacherTestID);
                        if (AppUtils.stringNotEmpty(serverResponse)) {
                            // The loader is cancelled as soon as a non-empty body arrives, before
                            // the body is checked for the "404" or "500" failure texts.
                            mMainActivity.cancelLoaderWithText();
                            if ("404".equals(serverResponse)) {// failure
                                mMainActivity.alertShort("unable to load results");
                            } else if ("500".equals(serverResponse)) {
                                mMainActivity.alertShort("unable to load results");
                            } else {
                                final List<Question> mDetailedResult = JSONParser.parseDetailedResult(serverResponse);
                                // Both lists are parsed from the same response body: the questions
                                // with their options, and the options the student picked.
                                final List<QuestionAnswerOption> mUserSelectedOptions = JSONParser.parseAnswerOptions(serverResponse);
                                // Marking only happens when both lists are non-empty; otherwise
                                // the questions are shown with no option checked.
                                if (mDetailedResult != null && mDetailedResult.size() > 0 && mUserSelectedOptions != null && mUserSelectedOptions.size() > 0) {
                                    for (Question question : mDetailedResult) {
                                        List<QuestionAnswerOption> options = question.getAnswerOptions();
                                        for (QuestionAnswerOption q : options) {
                                            for (QuestionAnswerOption o : mUserSelectedOptions) {
                                                // An option is checked when both its question ID and
                                                // option ID equal those of a picked option; e.g. a
                                                // pick of question "7", option "2" checks only
                                                // option "2" of question "7". Cost is questions ×
                                                // options × picks, and a null question ID throws
                                                // into the catch below.
                                                if (q.getQuestionID().equals(o.getQuestionID()) && q.getOptionID().equals(o.getOptionID())) {
                                                    q.setChecked(true);
                                                }
                                            }
                                        }
                                    }
                                }
                                // With no parsed questions nothing more happens; the loader is
                                // already gone and no alert is shown.
                                if (mDetailedResult != null && mDetailedResult.size() > 0) {
                                    // The detail screen is opened through a post to the main
                                    // looper because this code runs on the worker thread.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mMainActivity.show_Peltavio_Online_Detailed_Result_Fragment(mDetailedResult, mSelectedResult);
                                        }
                                    });
                                }

                            }
                        } else {
                            mMainActivity.cancelLoaderWithText();
                            mMainActivity.alertShort("unable to load results");
                        }
                    } catch (Exception e) {
                        // Any failure, including parse errors, ends the same way as an empty
                        // response.
                        e.printStackTrace();
                        mMainActivity.cancelLoaderWithText();
                        mMainActivity.alertShort("unable to load results");
                    }

                }
            }).start();
        } else {
            mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
        }
    }


    /**
     * Static, so a holder keeps no reference to the fragment; each field is looked up once when
     * its row view is inflated.
     */
    static class ViewHolder {
        TextView titleTV;
        TextView studentNameTV;
        TextView dateTV;
        TextView rollNoTV;
        TextView totalQuestionTV;
        TextView answeredQuestion;
        TextView rightAnsweredTV;
        TextView wrongAnsweredTV;
        TextView unAnsweredTV;
        TextView markObtainedTV;

        public ViewHolder(View view) {
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            studentNameTV = (TextView) view.findViewById(R.id.studentNameTV);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            rollNoTV = (TextView) view.findViewById(R.id.rollNoTV);
            totalQuestionTV = (TextView) view.findViewById(R.id.totalQuestionTV);
            answeredQuestion = (TextView) view.findViewById(R.id.answeredQuestion);
            rightAnsweredTV = (TextView) view.findViewById(R.id.rightAnsweredTV);
            wrongAnsweredTV = (TextView) view.findViewById(R.id.wrongAnsweredTV);
            unAnsweredTV = (TextView) view.findViewById(R.id.unAnsweredTV);
            markObtainedTV = (TextView) view.findViewById(R.id.markObtainedTV);
        }

    }
}
