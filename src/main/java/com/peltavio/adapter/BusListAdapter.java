/*
 * Shows vehicles by number and filters them for suggestions by a case-insensitive prefix of the
 * number. Filtering searches allVehicles, the full set, and publishes matches by clearing and
 * refilling the adapter's own list. updateAdapter replaces both the full set and the shown items.
 */
package com.peltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.vModel.VehiclesByInstitutionIdModel;

import java.util.ArrayList;
import java.util.List;

public class BusListAdapter extends ArrayAdapter<VehiclesByInstitutionIdModel> {
    List<VehiclesByInstitutionIdModel> vehicles;
    List<VehiclesByInstitutionIdModel> allVehicles;

    public BusListAdapter(Context context, List<VehiclesByInstitutionIdModel> vehiclesByInstitutionIdModels) {
        super(context, android.R.layout.simple_list_item_1, vehiclesByInstitutionIdModels);
        vehicles = vehiclesByInstitutionIdModels;
        // Unfiltered copy to search in, since the adapter's own list is replaced by filtering
        allVehicles = new ArrayList<VehiclesByInstitutionIdModel>(vehiclesByInstitutionIdModels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem reads the current, possibly filtered, list, so positions refer to the matches
        // being shown.
        VehiclesByInstitutionIdModel vehicle = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bus_list_item, parent, false);
        }

        TextView busNumber =(TextView)convertView.findViewById(R.id.bus_number);
        busNumber.setText(vehicle.getNumber());
        return convertView;
    }

    @Override
    public Filter getFilter() {
       return myFilter;
    }

    Filter myFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Turns a chosen suggestion into text: its vehicle number.
            VehiclesByInstitutionIdModel vehicle = (VehiclesByInstitutionIdModel) resultValue;
            return vehicle.getNumber();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results;
            // A null constraint returns empty results with count 0, which publishResults ignores,
            // so the list stays unchanged.
            if (constraint != null) {
                // Each pass makes its own result list.
                List<VehiclesByInstitutionIdModel> suggestions = new ArrayList<VehiclesByInstitutionIdModel>();
                for (VehiclesByInstitutionIdModel vehicle : allVehicles) {
                    // Prefix match ignoring case: "ka0" matches "KA01" but not "MKA01", and an
                    // empty constraint matches every vehicle.
                    if (vehicle.getNumber().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(vehicle);
                    }
                }
                results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
            } else {
                results = new FilterResults();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<VehiclesByInstitutionIdModel> matches = (ArrayList<VehiclesByInstitutionIdModel>) results.values;
            // Only a non-empty result replaces the shown items. When nothing matches, the previous
            // items stay, so typing text that matches nothing keeps the last suggestions.
            if (results != null && results.count > 0) {
                clear();
                for (VehiclesByInstitutionIdModel vehicle : matches) {
                    add(vehicle);
                    notifyDataSetChanged();
                }
            }
        }

    };

    /**
     * A null list invalidates the adapter. Any other list replaces the vehicles shown and searched.
     */
    public void updateAdapter(List<VehiclesByInstitutionIdModel> vehicleList) {
        this.vehicles = vehicleList;
        if (vehicleList != null) {
            // A fresh copy, so later filtering searches the new list instead of the old one.
            allVehicles = new ArrayList<VehiclesByInstitutionIdModel>(vehicleList);
            clear();
            addAll(allVehicles);
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

}
