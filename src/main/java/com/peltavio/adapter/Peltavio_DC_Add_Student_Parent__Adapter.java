/*
 * Binds a list of Student objects to rows that each show the student's name, a smaller italic
 * "(class section)" line, and the student's first parent. Each half of the row turns green when
 * its own selection flag is set. The adapter holds the same list reference the caller passed in,
 * so flags changed on those objects show up at the next redraw. updateList swaps in a new list and
 * redraws on the main thread. When the list is empty the adapter still reports one row, and
 * because getItem returns null for it, getView returns that row without binding any text.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.bean.Student;

import java.util.ArrayList;

public class Peltavio_DC_Add_Student_Parent__Adapter extends BaseAdapter {

    private final Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Not final because updateList replaces it; getCount, getItem and getView all read whichever
     * list is current at the time.
     */
    private ArrayList<Student> mPeltavio_Students;

    /* Start : Constructor */
    public Peltavio_DC_Add_Student_Parent__Adapter(Activity mActivity, ArrayList<Student> peltavio_Students) {
        this.mActivity = mActivity;
        this.mPeltavio_Students = peltavio_Students;
        mInflater = LayoutInflater.from(this.mActivity);
    }
    /* End : Constructor */

    @Override
    public boolean isEnabled(int position) {
        // Every row accepts clicks, including the single row shown for an empty list.
        return true;
    }

    /* Start : Logic to get the list's Size */
    @Override
    public int getCount() {
        // An empty list still yields one row. getView leaves that row unbound because getItem
        // gives null for position 0.
        if (mPeltavio_Students.size() == 0) return 1;
        else return mPeltavio_Students.size();
    }
    /* End */

    /* Start : Get Items  */
    @Override
    public Object getItem(int position) {
        // Positions past the end, such as position 0 of an empty list, return null instead of
        // reaching get and throwing.
        if (position >= mPeltavio_Students.size()) return null;
        return mPeltavio_Students.get(position);
    }
    /* End */

    /* Start : Get Items Id */
    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }
    /* End */

    /* Start : In getView method we should write logic to create list dynamically */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then recycled; the holder stored as the tag spares repeated
        // findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_dc_student_parent_selection_row, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Student mPeltavio_Student = (Student) getItem(position);
        if (mPeltavio_Student != null) {

            // For class "5" and section "A" this builds "(5 A)". The three spans below each cover
            // the whole string, making it colored, 0.8 of the base size and italic.
            SpannableString classSection = new SpannableString("(" + mPeltavio_Student.getClassName() + " " + mPeltavio_Student.getSectionName() + ")");
            classSection.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.black1)), 0, classSection.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            classSection.setSpan(new RelativeSizeSpan(0.8f), 0, classSection.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            classSection.setSpan(new StyleSpan(Typeface.ITALIC), 0, classSection.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // TextUtils.concat keeps the spans of classSection, so only the second line is styled
            // while the name stays plain.
            viewHolder.studentTV.setText(TextUtils.concat(mPeltavio_Student.getStudentName(), "\n", classSection));

            if (mPeltavio_Student.isStudentSelected()) viewHolder.studentTV.setBackgroundResource(R.color.green1);
            else viewHolder.studentTV.setBackgroundResource(R.color.white);

            // Only the first parent in the list is shown. Both branches below set the same name
            // and differ only in background. A recycled row for a student with no parents is reset
            // to empty text on white.
            if (mPeltavio_Student.getPeltavio_Parents() != null && mPeltavio_Student.getPeltavio_Parents().size() > 0) {
                if (mPeltavio_Student.getPeltavio_Parents().get(0).isParentSelected()) {
                    viewHolder.parentTV.setText(mPeltavio_Student.getPeltavio_Parents().get(0).getParentName());
                    viewHolder.parentTV.setBackgroundResource(R.color.green1);
                } else {
                    viewHolder.parentTV.setText(mPeltavio_Student.getPeltavio_Parents().get(0).getParentName());
                    viewHolder.parentTV.setBackgroundResource(R.color.white);
                }
            } else {
                viewHolder.parentTV.setText("");
                viewHolder.parentTV.setBackgroundResource(R.color.white);
            }

        }
        return convertView;
    }

    /**
     * Static Class used to get the list's view reference at one place
     */
    static class ViewHolder {
        TextView studentTV, parentTV;

        public ViewHolder(View rootView) {
            studentTV = (TextView) rootView.findViewById(R.id.studentTV);
            parentTV = (TextView) rootView.findViewById(R.id.parentTV);
        }
    }
    /* End */

    /* Start : update list to get the currently added value */
    public void updateList(final ArrayList<Student> vs) {
        // The list reference swap and the redraw are both posted to the main looper, so
        // this may be called off the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mPeltavio_Students = vs;
                notifyDataSetChanged();
            }
        });
    }
    /* End */
}
