/*
 * Binds a list of log models to a ListView, one row per entry showing its message, a background
 * chosen by its type, and a delete icon. A tap on a row's icon goes, with that row's position, to
 * the one listener the host registers. updateAdapter swaps in a new list and tells the view to
 * redraw, or to invalidate when the list is null.
 */
package com.peltavio.trakkerz.notifications;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private List<GetUserLogsByIdModel> logList;
    Context context;
    /**
     * Optional: it stays null until setCustomButtonListner is called, and icon taps are ignored
     * while it is null.
     */
    CustomButtonListener customListner;

    public interface CustomButtonListener {
        public void onButtonClickListner(int position);
    }

    public void setCustomButtonListner(CustomButtonListener listner) {
        this.customListner = listner;
    }
    public NotificationAdapter(Context context, List<GetUserLogsByIdModel> notificationList) {
        this.logList = notificationList;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list, as left by updateAdapter, counts as having no rows.
        return logList == null ? 0 : logList.size();
    }

    @Override
    public GetUserLogsByIdModel getItem(int position) {
        return logList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id is not tied to an entry once the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_notification_list_item, null);
            holder = new ViewHolder();
            holder.tvMessage = (TextView) convertView
                    .findViewById(R.id.tv_notification_message);
            holder.deleteNotification=(ImageView)convertView.findViewById(R.id.deleteNotification);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GetUserLogsByIdModel log = getItem(position);
        holder.tvMessage.setText(log.getMessage());
        // Both branches set a color because a recycled row keeps its old background. A type of
        // exactly "1" gives white, and any other type gives the off-white shade.
        if (log.getType().equals("1")) {
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#f2f0ea"));
        }
        // The listener is bound again on every call, so a recycled icon reports the position it
        // shows now, not the one it was first created for.
        holder.deleteNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView
                tvMessage;
        ImageView deleteNotification;

    }
    public void updateAdapter(List<GetUserLogsByIdModel> notificationList) {
        this.logList = notificationList;
        if (notificationList != null) {
            this.notifyDataSetChanged();
        } else {
            this.notifyDataSetInvalidated();
        }
    }

}
