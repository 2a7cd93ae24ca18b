/*
 * Backs a list of routes, each row showing a route number and name beside a checkbox. Selection
 * lives in mapSelectedRoutes, keyed by list position, and both the checkbox and a tap on the row
 * layout write to it. Rows whose route person type is "Parent" pass through selectOnly, which
 * keeps one selected position at a time. getSelectedRoutes reads the map against the current list,
 * so lists are swapped through updateAdapter, which drops the old keys along with the old list.
 */
package com.peltavio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.vModel.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoutesAdapter extends BaseAdapter {

    private List<Route> routesList;
    /**
     * Maps position to checked state; a missing key reads as unchecked, and deselected positions
     * stay in the map as false rather than being removed.
     */
    private HashMap<Integer, Boolean> mapSelectedRoutes = new HashMap<Integer, Boolean>();
    private int previousSelectionPos = -1;
    /**
     * The checkbox the remembered row was bound to when it was selected; recycling may since have
     * given this checkbox to another row.
     */
    private CheckBox previousSelectionCheck = null;

    public RoutesAdapter(List<Route> routesList) {
        this.routesList = routesList;
    }

    @Override
    public int getCount() {
        return routesList == null ? 0 : routesList.size();
    }

    @Override
    public Route getItem(int position) {
        return routesList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_route, null);
            holder = new ViewHolder();
            holder.cbSelectRoute = (CheckBox) convertView.findViewById(R.id.cb_route_select);
            holder.tvRouteNo = (TextView) convertView.findViewById(R.id.tv_route_number);
            holder.tvRouteName = (TextView) convertView.findViewById(R.id.tv_route_name);
            holder.selectRouteLl = (LinearLayout) convertView.findViewById(R.id.select_route_layout_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Route route = getItem(position);
        holder.tvRouteNo.setText(route.getRouteNumber());
        holder.tvRouteName.setText(route.getRouteName());
        // The listener is removed before setChecked because a recycled checkbox still carries the
        // listener of the row it showed before, and restoring this row's state would otherwise
        // write into that other row's map entry.
        holder.cbSelectRoute.setOnCheckedChangeListener(null);
        // The tag records which position the checkbox currently shows, so selectOnly can tell
        // whether a remembered checkbox still belongs to its row.
        holder.cbSelectRoute.setTag(position);
        if (mapSelectedRoutes.containsKey(position)) {
            holder.cbSelectRoute.setChecked(mapSelectedRoutes.get(position));
        } else {
            holder.cbSelectRoute.setChecked(false);
        }
        holder.cbSelectRoute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //Parent routes allow only a single selection
                if (route.getPersonType().equals("Parent")) {
                    selectOnly(position, holder.cbSelectRoute);
                }
                mapSelectedRoutes.put(position, isChecked);
            }
        });
        holder.selectRouteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Parent routes allow only a single selection
                if (route.getPersonType().equals("Parent")) {
                    selectOnly(position, holder.cbSelectRoute);
                }
                mapSelectedRoutes.put(position, true);
                // If the box was unchecked, setChecked fires the listener above, which calls
                // selectOnly again with the same position (no change) and stores true again.
                holder.cbSelectRoute.setChecked(true);
            }
        });
        return convertView;
    }

    /**
     * For "Parent" routes only one stays selected. The remembered position is marked false and its
     * checkbox cleared, or the list redrawn if that checkbox now shows another row, before this
     * row becomes the remembered one. Re-selecting the same position leaves it as it is.
     */
    private void selectOnly(int position, CheckBox check) {
        if (previousSelectionPos != -1 && previousSelectionPos != position) {
            mapSelectedRoutes.put(previousSelectionPos, false);
            // Example: row 2 was chosen, then row 5. If the remembered checkbox is still tagged 2
            // it is unchecked directly; if scrolling rebound it to row 9, its tag is 9, so the
            // list is redrawn from the map instead of unchecking row 9.
            if (Integer.valueOf(previousSelectionPos).equals(previousSelectionCheck.getTag())) {
                previousSelectionCheck.setChecked(false);
            } else {
                notifyDataSetChanged();
            }
        }
        previousSelectionPos = position;
        previousSelectionCheck = check;
    }

    static class ViewHolder {
        LinearLayout selectRouteLl;
        CheckBox cbSelectRoute;
        TextView tvRouteNo;
        TextView tvRouteName;
    }

    /**
     * The selection is cleared with a new list, since its keys are positions in the old one.
     */
    public void updateAdapter(List<Route> list) {
        routesList = list;
        mapSelectedRoutes.clear();
        previousSelectionPos = -1;
        if (routesList != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    public List<Route> getSelectedRoutes() {
        List<Route> selectedRoutesList = new ArrayList<Route>(1);
        // Order follows HashMap iteration, not list order; a position is included only when its
        // stored value is true, so rows set false by selectOnly or by unchecking are left out.
        for (int position : mapSelectedRoutes.keySet()) {
            if (mapSelectedRoutes.get(position)) {
                selectedRoutesList.add(routesList.get(position));
            }
        }
        return selectedRoutesList;
    }
}
