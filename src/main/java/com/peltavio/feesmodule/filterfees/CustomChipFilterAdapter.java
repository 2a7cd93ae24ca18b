/*
 * Renders each saved tag string as a row with a label and a checkbox, used both for the closed
 * view and the drop-down list. Tapping the label, or ticking the checkbox, hands the row's string
 * to the activity. The string is stored in TagSingleton first, then the activity's
 * setTokenFromList reads it back and adds a chip. The singleton is the only channel between the
 * two, so that store must happen before the call.
 */
package com.peltavio.feesmodule.filterfees;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.util.TagSingleton;

import java.util.ArrayList;

public class CustomChipFilterAdapter extends ArrayAdapter<String> {

    String value;
    private Context _context;
    LayoutInflater inflater;
    private ArrayList<String> data;
    int main_int = 0;
    private FilterFeeReportActivity _payNewFeesFragment;

    public CustomChipFilterAdapter(Context context, int resource, ArrayList<String> objects,FilterFeeReportActivity payNewFeesFragment) {

        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this._context = context;
        this.data = objects;
        this.main_int = resource;
        this._payNewFeesFragment = payNewFeesFragment;
    }

    /**
     * Drop-down rows and the main view share one layout and one binding.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are plain positions, so an item's ID changes if the list content shifts.
        return position;
    }

    public View getCustomView(final int position, View row, ViewGroup parent) {

        try {
            // Inflate only when there is no recycled row to reuse.
            if (row == null) {
                row = inflater.inflate(R.layout.tag_view_spinner_rows, parent, false);
            }
            // bind on every call so recycled rows show the current item
            final TextView label = (TextView) row.findViewById(R.id.tag_item_view);
            final CheckBox checkBoxTag = (CheckBox) row.findViewById(R.id.check_tag);

            // The checkbox and label carry their position as a tag, but the click handlers use the
            // captured position instead.
            checkBoxTag.setTag(position);
            // Each bind starts unchecked, so a reused row never shows the tick of the item it last
            // displayed.
            checkBoxTag.setChecked(false);
            label.setText(getItem(position));
            label.setTag(position);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Ticks the box as feedback, then stores the tag before asking the activity to
                    // add it, since setTokenFromList reads the singleton.
                    checkBoxTag.setChecked(true);
                    String clickTag=getItem(position);
                    TagSingleton.getInstance().setString(clickTag);
                    _payNewFeesFragment.setTokenFromList();
                }


            });
            checkBoxTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The click has already toggled the box, so this fires only when the tap
                    // checks it; unchecking does not remove the chip.
                    if (checkBoxTag.isChecked()) {
                        String chekValue = getItem(position);
                        TagSingleton.getInstance().setString(chekValue);
                        _payNewFeesFragment.setTokenFromList();

                    }
                }

            });
        } catch (Exception e) {
            // Any binding failure is only logged, and the row is returned as it stands.
            e.printStackTrace();
        }
        return row;
    }
}
