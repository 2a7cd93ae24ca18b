/*
 * List adapter that renders each StudentFeeModel as one text row of the form name - (class
 * section). The list is held by reference and replaced through updateAdapter, which notifies any
 * attached list view. getView reuses recycled rows through a ViewHolder stored in each row's tag.
 */
package com.peltavio.feesmodule.feecreate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;

import java.util.List;

public class StudentNameAdapter extends BaseAdapter {
    private List<StudentFeeModel> students;
    Context context;

    public StudentNameAdapter(Context context, List<StudentFeeModel> list) {
        this.students = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return students == null ? 0 : students.size();
    }

    @Override
    public StudentFeeModel getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflation and findViewById happen only for new rows; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            // Reuses the bus list row layout and its bus_number text view to show the student
            // label.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bus_list_item, null);
            holder = new ViewHolder();

            holder.tvStudentName = (TextView) convertView
                    .findViewById(R.id.bus_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * Set data in text-views
         */
        StudentFeeModel student = getItem(position);

        // The student, class and section objects are dereferenced directly, so each entry needs
        // all three present.
        StudentNameModel studentNameModel = student.getStudentNameModel();
        String studentName = studentNameModel.getName();

        StudentClassModel studentClassModel = student.getStudentClassModel();
        String studentClassName = studentClassModel.getClassName();

        StudentSectionModel studentSectionModel = student.getStudentSectionModel();
        String studentSectionName = studentSectionModel.getSectionName();

        // For example, name Sam, class 5 and section B give "Sam - (5 B)".
        holder.tvStudentName.setText(studentName+" - ("+studentClassName+" "+studentSectionName+")");

        return convertView;
    }

    public void updateAdapter(List<StudentFeeModel> listAvailable) {
        students = listAvailable;
        // A null list invalidates the data set instead of reporting a change, and getCount then
        // returns zero.
        if (students != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    static class ViewHolder {

        TextView tvStudentName;

    }

}
