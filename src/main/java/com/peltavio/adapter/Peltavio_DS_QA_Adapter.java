/*
 * Fills a list of answered questions, showing on each row the question text, the answer date and
 * time, and the chosen answers. A single answer option is shown as is. Several options are joined
 * with " , " after dropping those AppUtils.stringNotEmpty rejects. A null or empty option list
 * hides the answer field. Unlike the selection adapters, an empty question list yields no rows.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * The <code>Peltavio_DS_QA_Adapter</code> class used to show questionnaires in listview
 */
public class Peltavio_DS_QA_Adapter extends BaseAdapter{

    /**
     * The constructor casts the Activity it receives, so it must be a MainActivity.
     */
    private final MainActivity mActivity;
    private final LayoutInflater mInflater;
    private ArrayList<Question> mQuestions;

    /* Start : Constructor */
    public Peltavio_DS_QA_Adapter(Activity mActivity, ArrayList<Question> questions) {
        this.mActivity = (MainActivity) mActivity;
        this.mQuestions = questions;
        mInflater = LayoutInflater.from(this.mActivity.getApplicationContext());
    }
    /* End : Constructor */


    /* Start : Logic to get the list's Size */
    @Override
    public int getCount() {
        return mQuestions.size();
    }
    /* End */

    /* Start : Get Items */
    @Override
    public Object getItem(int position) {
        return mQuestions.get(position);
    }
    /* End */

    /* Start : Get Items Id */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    /* End */

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A recycled row keeps its holder in the tag, so the four TextViews are looked up only
            // once per inflated row.
            convertView = mInflater.inflate(R.layout.peltavio_ds_report_main_row, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Question mQuestion = mQuestions.get(position);
        if (mQuestion != null) {

            viewHolder.questionTV.setText(mQuestion.getQuestionName());
            viewHolder.dateTV.setText(mQuestion.getAnswerDate());
            viewHolder.timeTV.setText(mQuestion.getAnswerTime());

            // Made visible again on each bind because the no-answer branch below may have hidden
            // it on a recycled row.
            viewHolder.answerTV.setVisibility(View.VISIBLE);
            ArrayList<QuestionAnswerOption> answers = mQuestions.get(position).getAnswerOptions();
            // A single option is shown directly, without the stringNotEmpty filter that the
            // multi-option branch applies.
            if (answers != null && answers.size() == 1) {
                viewHolder.answerTV.setText(answers.get(0).getOption());

            } else if (answers != null && answers.size() > 1) {
                StringBuilder sb = new StringBuilder();
                int index = 0;
                for (QuestionAnswerOption qOption : answers) {
                    // Options rejected by AppUtils.stringNotEmpty are left out and do not advance
                    // index. A separator goes before every kept option after the first.
                    if (AppUtils.stringNotEmpty(qOption.getOption())) {
                        if (index > 0) sb.append(" , ");
                        sb.append(qOption.getOption());
                        index++;
                    } else sb.append("");
                }
                // Options "A", one rejected option, and "B" give "A , B". If every option is
                // rejected, the field shows empty text but stays visible.
                viewHolder.answerTV.setText(sb.toString());

            } else {
                // Reached for both a null option list and an empty one.
                viewHolder.answerTV.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Static Class used to get the list's view reference at one place
     */
    static class ViewHolder {
        TextView questionTV,dateTV, timeTV, answerTV;

        public ViewHolder(View rootView) {
            questionTV = (TextView) rootView.findViewById(R.id.questionTV);
            dateTV = (TextView) rootView.findViewById(R.id.dateTV);
            timeTV = (TextView) rootView.findViewById(R.id.timeTV);
            answerTV = (TextView) rootView.findViewById(R.id.answerTV);
        }
    }
    /* End */
}
