/*
 * Shows one stored test result. onCreateView reads the question list and the OnlineTestResult from
 * the arguments, and onActivityCreated fills the header and then the list. DetailedResultAdapter
 * reads the fragment's mQuestions field directly. For each row it rebuilds the option views from
 * scratch and derives the not-answered label from whether any option is checked.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.bean.OnlineTestResult;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;

import java.util.List;

/**
 * One test result in detail: the result's summary on top, then every question with its options,
 * the options the student picked marked. The questions ("serialize_object", options already
 * checked by the result listing) and the result ("id") come from the result listings.
 */
public class Online_Detailed_Result extends AppBaseFragment {

	private View mRootView;
	private LayoutInflater mInflater;

	private TextView mTitleTV;
	private TextView mStudentNameTV;
	private TextView mSummaryTV;
	private ListView mQuestionLV;
	private TextView mErrorTV;

	private List<Question> mQuestions;
	private OnlineTestResult mOnlineTestResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must be non-null, so the fragment has to be created with its arguments;
		// the casts are unchecked.
		mQuestions = (List<Question>) getArguments().getSerializable("serialize_object");
		mOnlineTestResult = (OnlineTestResult) getArguments().getSerializable("id");
		mRootView = inflater.inflate(R.layout.peltavio_online_detailed_result, null, false);
		// Kept in a field so that the adapter can inflate rows and option views.
		mInflater = LayoutInflater.from(mMainActivity);
		initViews();
		return mRootView;
	}

	@Override
	protected void initViews() {
		if (mRootView != null) {
			mTitleTV = (TextView) mRootView.findViewById(R.id.titleTV);
			mStudentNameTV = (TextView) mRootView.findViewById(R.id.studentNameTV);
			mSummaryTV = (TextView) mRootView.findViewById(R.id.summaryTV);
			mQuestionLV = (ListView) mRootView.findViewById(R.id.questionLV);
			mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header and the list are filled independently, and each one checks mRootView itself.
		populateViews();
		populateListAdapter();
	}

	@Override
	protected void populateViews() {
		super.populateViews();
		// When no result was passed, the header views keep the text from the layout.
		if (mRootView != null && mOnlineTestResult != null) {
			mTitleTV.setText(mOnlineTestResult.getTestInformationTitle());
			mStudentNameTV.setText(mMainActivity.getString(R.string.ot_result_student,
					mOnlineTestResult.getStudentName(), mOnlineTestResult.getTestAttemptedDate()));
			mSummaryTV.setText(mMainActivity.getString(R.string.ot_result_summary,
					mOnlineTestResult.getTotalQuestion(), mOnlineTestResult.getAnsweredQuestion(),
					mOnlineTestResult.getRightAnswered(), mOnlineTestResult.getWrongAnswered(),
					mOnlineTestResult.getTotalMarks()));
		}
	}

	@Override
	protected void populateListAdapter() {
		super.populateListAdapter();
		if (mRootView != null) {
			// A null or empty list sets no adapter, so the adapter's getCount never runs on a null
			// mQuestions.
			if (mQuestions != null && mQuestions.size() > 0) {
				mErrorTV.setVisibility(View.GONE);
				mQuestionLV.setAdapter(new DetailedResultAdapter());
			} else {
				mErrorTV.setVisibility(View.VISIBLE);
				mErrorTV.setText(mMainActivity.getString(R.string.ot_no_questions));
			}
		}
	}

	class DetailedResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mQuestions.size();
		}

		@Override
		public Object getItem(int position) {
			return mQuestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are addressed only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = convertView;
			ViewHolder viewHolder;
			if (mView == null) {
				mView = mInflater.inflate(R.layout.peltavio_online_detailed_result_row, null, false);
				viewHolder = new ViewHolder(mView);
				// The holder rides on the view's tag, so a recycled row skips the findViewById
				// lookups.
				mView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) mView.getTag();
			}
			Question question = mQuestions.get(position);
			// Numbering is position plus one, e.g. position 0 shows as question 1.
			viewHolder.questionTV.setText(mMainActivity.getString(R.string.ot_numbered_question, position + 1,
					question.getQuestionName()));

			// The option rows are rebuilt on every bind, since questions have different numbers
			// of options.
			viewHolder.optionsLL.removeAllViews();
			// Set when any option is checked; if several are checked, each one is marked green.
			boolean answered = false;
			List<QuestionAnswerOption> options = question.getAnswerOptions();
			if (options != null) {
				for (QuestionAnswerOption option : options) {
					TextView optionTV = (TextView) mInflater.inflate(R.layout.peltavio_online_detailed_result_option,
							viewHolder.optionsLL, false);
					optionTV.setText(option.getOption());
					if (option.isChecked()) {
						answered = true;
						optionTV.setBackgroundResource(R.color.green1);
						optionTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark_green_on, 0);
					} else {
						// The option views are freshly inflated on each bind, so this branch only
						// sets the unpicked look.
						optionTV.setBackgroundResource(R.color.white);
						optionTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
					viewHolder.optionsLL.addView(optionTV);
				}
			}
			// A question with no checked option, or with a null option list, shows the
			// not-answered label.
			viewHolder.notAnsweredTV.setVisibility(answered ? View.GONE : View.VISIBLE);
			return mView;
		}
	}

	/**
	 * Static, so a holder keeps no reference to the fragment; it holds only the row's three views.
	 */
	static class ViewHolder {
		TextView questionTV;
		LinearLayout optionsLL;
		TextView notAnsweredTV;

		public ViewHolder(View view) {
			questionTV = (TextView) view.findViewById(R.id.questionTV);
			optionsLL = (LinearLayout) view.findViewById(R.id.optionsLL);
			notAnsweredTV = (TextView) view.findViewById(R.id.notAnsweredTV);
		}
	}
}
