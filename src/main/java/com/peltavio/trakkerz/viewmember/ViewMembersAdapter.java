/*
 * Backs the member ListView: each row shows a letter icon, full name and mobile number chosen by
 * the member's type, plus a remove button that is hidden on admin rows. Remove clicks are
 * forwarded by row position to the registered CustomButtonListener, and updateAdapter swaps in a
 * new list. It also implements the removal view callbacks, with its own progress dialog and
 * dialogs shown through the stored context, and launches BusTrackActivity after a successful
 * removal.
 */
package com.peltavio.trakkerz.viewmember;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.BusTrackActivity;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.trakkerz.viewmember.deletemember.RemoveMemberPresenter;
import com.peltavio.trakkerz.viewmember.deletemember.RemoveMemberView;
import com.peltavio.vModel.GetMembersByGroupIdModel;

import java.util.List;

public class ViewMembersAdapter extends BaseAdapter implements RemoveMemberView {


    /**
     * Null until setCustomButtonListner is called; remove clicks made before then are ignored.
     */
    CustomButtonListener customListner;
    Context context;
    /**
     * May be null, in which case getCount reports 0 rows; getItem expects a position from 0 to
     * getCount() - 1.
     */
    private List<GetMembersByGroupIdModel> memberList;
    private Dialog pdProgress;
    private RemoveMemberPresenter removeMemberPresenter;

    public void setCustomButtonListner(CustomButtonListener listener) {
        this.customListner = listener;
    }


    public ViewMembersAdapter(Context context, List<GetMembersByGroupIdModel> memberList) {
        this.memberList = memberList;
        this.context = context;
    }


    public interface CustomButtonListener {
        void onButtonClickListner(int position);
    }

    @Override
    public int getCount() {
        return memberList == null ? 0 : memberList.size();
    }

    @Override
    public GetMembersByGroupIdModel getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list updates.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_member_list_item, null);
            holder = new ViewHolder();

            holder.tvMemberName = (TextView) convertView.findViewById(R.id.member_name);
            holder.tvMemberNumber = (TextView) convertView.findViewById(R.id.tv_member_number);
            holder.tv_group_icon = (TextView) convertView.findViewById(R.id.tv_group_icon);
            holder.removeMember=(ImageView)convertView.findViewById(R.id.removeMember);

            // The holder is stored on the row view so a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        final GetMembersByGroupIdModel member = getItem(position);
        // Recycled rows may have the button hidden from an admin row
        holder.removeMember.setVisibility(View.VISIBLE);
        // Type values are compared case-sensitively; "Admin", "Driver" and "Parent" each select
        // their own icon and letter.
        if (member.getType().equals("Admin")) {

            holder.tv_group_icon.setBackgroundResource(R.drawable.ic_admin);
            holder.tv_group_icon.setText("A");
            holder.tvMemberName.setText(member.getFirstName() + " " + member.getLastName());
            holder.tvMemberNumber.setText(member.getMobile());
            holder.removeMember.setVisibility(View.GONE);
        } else if (member.getType().equals("Driver")) {
            holder.tv_group_icon.setBackgroundResource(R.drawable.ic_driver);
            holder.tv_group_icon.setText("D");
            holder.tvMemberName.setText(member.getFirstName() + " " + member.getLastName());
            holder.tvMemberNumber.setText(member.getMobile());
        } else if (member.getType().equals("Parent")) {
            holder.tv_group_icon.setBackgroundResource(R.drawable.ic_parent);
            holder.tv_group_icon.setText("P");
            holder.tvMemberName.setText(member.getFirstName() + " " + member.getLastName());
            holder.tvMemberNumber.setText(member.getMobile());
        }


        // A new listener is set on each bind so it captures this call's position; for example a
        // recycled view that showed row 0 and now shows row 5 reports 5.
        holder.removeMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (customListner != null) {

                    customListner.onButtonClickListner(position);

                }
            }
        });


        return convertView;
    }

    /**
     * Returns the adapter's own list reference, not a copy.
     */
    public List<GetMembersByGroupIdModel> getData() {
        return memberList;
    }

    static class ViewHolder {
        TextView tvMemberName;
        TextView tvMemberNumber;
        TextView tv_group_icon;
        ImageView removeMember;
    }

    /**
     * Show progress dialog
     */

    @Override
    public void showProgress() {
        // Created on first use from the stored context and reused.
        if (pdProgress == null)
            pdProgress = DialogHandler.getInstance().createProgress(context);

        pdProgress.show();
    }

    /**
     * Hide Progress dialog
     */

    @Override
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }

    @Override
    public void showDeleteMemberError(String message) {
        DialogHandler.getInstance().show(context, context.getString(R.string.error_title),
                message);
    }

    @Override
    public void showDeleteMemberSuccess(String message) {
        // The success dialog is shown and BusTrackActivity is started right after, without waiting
        // for the dialog to be dismissed.
        DialogHandler.getInstance().show(context, context.getString(R.string.success_title),
                message);

        Intent intent=new Intent(context, BusTrackActivity.class);
        context.startActivity(intent);

    }

    public void updateAdapter(List<GetMembersByGroupIdModel> memberList) {
        this.memberList = memberList;
        // A null list invalidates the data, and getCount then reports 0; otherwise observers are
        // told the contents changed.
        if (memberList != null)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();
    }
}
