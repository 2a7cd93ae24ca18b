/*
 * BaseAdapter for the running-status list. Each row shows a stop's place as two lines, a tick or
 * blank marker chosen by its status, and a time taken from its created string. Place handling
 * splits on commas into three parts per line, and the time is the text after the first T in the
 * created value.
 */
package com.peltavio.trakkerz.parentbusview.busstops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.trakkerz.parentbusview.BusStopsModel;

import java.util.Arrays;
import java.util.List;

public class BusStopsNameAdapter extends BaseAdapter {
    private List<BusStopsModel> busStopsList;
    Context context;
    /**
     * Scratch fields shared by all rows and overwritten on each getView call; nothing reads them
     * between calls.
     */
    String address0, address1, address2, address3, address4, address5;

    public BusStopsNameAdapter(final Context context, List<BusStopsModel> busStopsList) {

        this.busStopsList = busStopsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return busStopsList == null ? 0 : busStopsList.size();
    }

    @Override
    public BusStopsModel getItem(int i) {
        return busStopsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bus_stops_name_list_items, null);
            holder = new ViewHolder();

            holder.tvBusStopsName = (TextView) view.findViewById(R.id.bus_stops_name);
            holder.tvBusStopsName1 = (TextView) view.findViewById(R.id.bus_stops_name1);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.tickLayout = (RelativeLayout) view.findViewById(R.id.tick_layout);
            holder.blank_layout = (RelativeLayout) view.findViewById(R.id.blank_layout);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BusStopsModel group = getItem(i);
        String placeName = group.getPlace();
        // Splits on every T, so parts[1] is the text between the first and second T; a created
        // value with no T leaves only parts[0].
        String[] parts=group.getCreated().split("T");

        holder.tvBusStopsName.setText(placeName);
        // Both text fields are reset because rows are recycled and the try below may stop before
        // setting them.
        holder.tvBusStopsName1.setText("");
        holder.time.setText("");

        // Status "1" shows the time and the tick layout and hides the blank layout; any other
        // value shows only the blank layout. getStatus has to be non-null here.
        if(group.getStatus().equals("1")) {
            holder.time.setVisibility(View.VISIBLE);
            holder.blank_layout.setVisibility(View.GONE);
            holder.tickLayout.setVisibility(View.VISIBLE);
        }else {
            holder.blank_layout.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
            holder.tickLayout.setVisibility(View.GONE);
        }
        try {
            // Needs at least six comma-separated parts. With fewer, the catch skips the two-line
            // split and the time below, and those views stay empty.
            List<String> items = Arrays.asList(placeName.split("\\s*,\\s*"));

            address0 = items.get(0);
            address1 = items.get(1);
            address2 = items.get(2);
            address3 = items.get(3);
            address4 = items.get(4);
            address5 = items.get(5);


            String firsAdd = address0 + " " + address1 + " " + address2;
            String secondAdd = address3 + " " + address4 + " " + address5;

            holder.tvBusStopsName.setText(firsAdd);
            holder.tvBusStopsName1.setText(secondAdd);
            // Runs after both address lines are set, so a created value without a T throws
            // ArrayIndexOutOfBoundsException, an IndexOutOfBoundsException. The catch then leaves
            // the address lines filled but the time empty.
            holder.time.setText( parts[1]);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return view;
    }

    public List<BusStopsModel> getData() {
        return busStopsList;
    }

    public void updateAdapter(List<BusStopsModel> groupList) {
        busStopsList = groupList;
        // A null list invalidates the data set, and getCount then reports zero.
        if (groupList != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    static class ViewHolder {

        TextView tvBusStopsName, tvBusStopsName1,time;
        RelativeLayout tickLayout,blank_layout;
    }
}
