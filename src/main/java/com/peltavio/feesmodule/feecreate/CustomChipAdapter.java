/*
 * Adapts a list of tag strings to rows that each show a label and a checkbox, using the same row
 * for the spinner and its dropdown. Tapping a label, or checking a box, writes that row's string
 * into the shared TagSingleton and then calls setTokenFromList on the owning PayNewFeesFragment.
 * The fragment therefore reads the chosen tag from the singleton, so the value must be stored
 * before the callback.
 */
package com.peltavio.feesmodule.feecreate;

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

public class CustomChipAdapter extends ArrayAdapter<String> {
    LayoutInflater inflater;
    String value;
    int main_int = 0;
    private Context _context;
    private PayNewFeesFragment _payNewFeesFragment;
    private ArrayList<String> data;

    public CustomChipAdapter(Context context, int res, ArrayList<String> objects, PayNewFeesFragment payNewFeesFragment) {
        super(context, res, objects);
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        _context = context;
        data = objects;
        main_int = res;
        _payNewFeesFragment = payNewFeesFragment;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the third row has id 2.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown and the closed spinner share one row builder.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    public View getCustomView(final int position, View convertView, ViewGroup
            parent) {
        View row = convertView;
        View rowView = row;
        // Rows are inflated only when no view is given to reuse; the text, checkbox state and
        // listeners are set for the current position every time.
        try {
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.tag_view_spinner_rows, parent, false);
            }
                final TextView label = (TextView) rowView.findViewById(R.id.tag_item_view);
                final CheckBox checkBoxTag = (CheckBox) rowView.findViewById(R.id.check_tag);
                // A reused row may still show the previous item's check, so it is cleared on every
                // bind. Checked state is not kept per position, so a row that is rebuilt shows
                // unchecked.
                checkBoxTag.setChecked(false);
                checkBoxTag.setTag(position);
                label.setText(getItem(position));
                label.setTag(position);

                // Tapping the label selects the tag just like checking the box
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calling setChecked does not fire the checkbox's click listener, so the
                        // singleton and the callback run only once per label tap.
                        checkBoxTag.setChecked(true);
                        String clickTag = getItem(position);
                        TagSingleton.getInstance().setString(clickTag);
                        _payNewFeesFragment.setTokenFromList();
                    }
                });


                checkBoxTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click has already toggled the box, so only a new check selects the
                        // tag; unchecking leaves the singleton value unchanged.
                        if (checkBoxTag.isChecked()) {
                            String chekValue = getItem(position);
                            TagSingleton.getInstance().setString(chekValue);
                            _payNewFeesFragment.setTokenFromList();
                        }
                    }
                });


        } catch (Exception e) {
            // Binding errors are only printed; the row is returned as it stands, and it is null if
            // inflation failed.
            e.printStackTrace();
        }
        return rowView;
    }

}
