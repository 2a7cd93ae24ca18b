/*
 * BaseAdapter that draws each bus stop as two text lines built from its place string. The place is
 * split on commas. The first three parts form the top line and the next three form the second,
 * while places with fewer than six parts are shown whole on the top line.
 */
package com.peltavio.trakkerz.parentbusview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;

import java.util.Arrays;
import java.util.List;

public class BusStopsListAdapter extends BaseAdapter {
    private List<BusStopsModel> busStopsList;
    Context context;
    String address0, address1, address2, address3, address4, address5;

    public BusStopsListAdapter(final Context context, List<BusStopsModel> busStopsList) {

        this.busStopsList = busStopsList;
        this.context = context;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, which is what updateAdapter relies on when it is given
        // null.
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
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bus_stops_list_items, null);
            holder = new ViewHolder();

            holder.tvBusStopsName = (TextView) view.findViewById(R.id.bus_stops_name);
            holder.tvBusStopsName1 = (TextView) view.findViewById(R.id.bus_stops_name1);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BusStopsModel group = getItem(i);
        String placeName = group.getPlace();
        holder.tvBusStopsName.setText(placeName);
        // Cleared first because rows are recycled; without this, a short place would keep the
        // second line of an earlier row.
        holder.tvBusStopsName1.setText("");
        try {
            // The pattern also trims spaces around each comma, so "A , B,C" gives A, B and C. With
            // seven parts, A to G, the lines read "A B C" and "D E F" and G is dropped. With fewer
            // than six, get throws and the catch leaves the full place on the top line.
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
        if (groupList != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    static class ViewHolder {

        TextView tvBusStopsName, tvBusStopsName1;
    }
}
