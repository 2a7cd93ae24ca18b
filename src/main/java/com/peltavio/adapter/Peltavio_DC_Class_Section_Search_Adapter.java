/*
 * Drives a two-level checklist where each Class_Section entry is either a class row (option type
 * 1) or a section row (option type 2), linked to one another by class ID. Each row's frame gets a
 * click listener that toggles flags stored as the strings "yes" and "no" on the shared list, then
 * calls notifyDataSetChanged so every visible row redraws from those flags. Ticking or unticking a
 * class pushes the same value to all section rows of that class, and ticking a section ticks its
 * class. Unticking a section clears the class only when the count of matching entries marked "no"
 * equals the clicked row's section count. An empty list is shown as one unbound row.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.bean.Class_Section;

import java.util.ArrayList;

public class Peltavio_DC_Class_Section_Search_Adapter extends BaseAdapter {

    private final Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Shared with the caller; the click listeners change entries in place, so the caller reads the
     * selection state from the same objects.
     */
    private ArrayList<Class_Section> mClass_Sections;

    /* Start : Constructor */
    public Peltavio_DC_Class_Section_Search_Adapter(Activity mActivity, ArrayList<Class_Section> class_Sections) {
        this.mActivity = mActivity;
        this.mClass_Sections = class_Sections;
        mInflater = LayoutInflater.from(this.mActivity);
    }
    /* End : Constructor */


    /* Start : Logic to get the list's Size */
    @Override
    public int getCount() {
        // Zero entries still yield one row; getItem returns null for it, so getView skips binding.
        if (mClass_Sections.size() == 0) return 1;
        else return mClass_Sections.size();
    }
    /* End */

    /* Start : Get Items  */
    @Override
    public Object getItem(int position) {
        // Returns null only for the empty-list case. Any other position is passed straight to get.
        if (mClass_Sections.size() == 0) return null;
        return mClass_Sections.get(position);
    }
    /* End */

    /* Start : Get Items Id */
    @Override
    public long getItemId(int position) {
        return 0;
    }
    /* End */

    static class ViewHolder {
        /**
         * One layout holds both row kinds, and getView shows one frame and hides the other based
         * on the option type.
         */
        FrameLayout classFrame;
        FrameLayout sectionFrame;
        TextView classTV, sectionTV;
        ImageView classCB;
        ImageView sectionCB;

        public ViewHolder(View v) {
            classFrame = (FrameLayout) v.findViewById(R.id.classFrame);
            sectionFrame = (FrameLayout) v.findViewById(R.id.sectionFrame);
            classTV = (TextView) v.findViewById(R.id.classTV);
            sectionTV = (TextView) v.findViewById(R.id.section_tv);
            classCB = (ImageView) v.findViewById(R.id.classCB);
            sectionCB = (ImageView) v.findViewById(R.id.sectionCB);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled regardless of option type, which is why each case below sets the
        // visibility of both frames.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.class_section_search_row, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Class_Section mClass_Section = (Class_Section) getItem(position);

        if (mClass_Section != null) {

            // Option type 1 is a class row, 2 is a section row
            switch (mClass_Sections.get(position).getOptionType()) {
                // Values other than 1 and 2 match no case, so such a row gets no visibility change
                // and no listener.
                case 1:
                    viewHolder.classFrame.setVisibility(View.VISIBLE);
                    viewHolder.sectionFrame.setVisibility(View.GONE);

                    // Both branches use the same gray background and black text; only the
                    // checkmark image follows the class flag. getClassSelected must be non-null
                    // for this equals call.
                    if (mClass_Sections.get(position).getClassSelected().equals("yes")) {
                        viewHolder.classCB.setImageResource(R.drawable.checkmark_green_on);
                        viewHolder.classFrame.setBackgroundResource(R.color.app_gray);
                        viewHolder.classTV.setText(mClass_Sections.get(position).getClassName());
                        viewHolder.classTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    } else {
                        viewHolder.classCB.setImageResource(R.drawable.checkmark_green_off);
                        viewHolder.classFrame.setBackgroundResource(R.color.app_gray);
                        viewHolder.classTV.setText(mClass_Sections.get(position).getClassName());
                        viewHolder.classTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    }

                    // A new listener is set on each bind, so it captures the position this
                    // recycled row currently shows.
                    viewHolder.classFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            System.out.println("clicked");
                            Class_Section mclass_Section = mClass_Sections.get(position);

                            if (mclass_Section.getOptionType() == 1){
                                // Unticking a class sets the section flag to "no" on every section
                                // row (type 2) with the same class ID. For example, unticking
                                // class ID "7" clears its sections but leaves the sections of
                                // other classes alone.
                                if (mclass_Section.getClassSelected().equals("yes")){
                                    mClass_Sections.get(position).setClassSelected("no");
                                    for (int i = 0; i < mClass_Sections.size(); i++) {
                                        if (mClass_Sections.get(i).getOptionType() == 2){
                                            System.out.println(" ID : "+mClass_Sections.get(i).getClassID());
                                            if (mclass_Section.getClassID().equals(mClass_Sections.get(i).getClassID())){
                                                System.out.println("All NO"+ mClass_Sections.get(i).getClassID());
                                                mClass_Sections.get(i).setSectionSelected("no");
                                            }
                                        }
                                    }
                                    notifyDataSetChanged();
                                }else{
                                    // Ticking a class mirrors the branch above, setting the
                                    // section flag of every matching section row to "yes".
                                    mClass_Sections.get(position).setClassSelected("yes");
                                    System.out.println("YES");
                                    for (int i = 0; i < mClass_Sections.size(); i++) {
                                        if (mClass_Sections.get(i).getOptionType() == 2){
                                            System.out.println(" ID : "+mClass_Sections.get(i).getClassID());
                                            if (mclass_Section.getClassID().equals(mClass_Sections.get(i).getClassID())){
                                                System.out.println("All YES"+ mClass_Sections.get(i).getClassID());
                                                mClass_Sections.get(i).setSectionSelected("yes");
                                            }
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    break;
                case 2:
                    viewHolder.classFrame.setVisibility(View.GONE);
                    viewHolder.sectionFrame.setVisibility(View.VISIBLE);
                    viewHolder.sectionTV.setVisibility(View.VISIBLE);
                    // Section rows always get the normal card frame; only the checkmark reflects
                    // selection.
                    viewHolder.sectionFrame.setBackgroundResource(R.drawable.card_frame_normal);

                    if (mClass_Sections.get(position).getSectionSelected().equals("yes")) {
                        viewHolder.sectionCB.setImageResource(R.drawable.checkmark_green_on);
                    } else viewHolder.sectionCB.setImageResource(R.drawable.checkmark_green_off);

                    viewHolder.sectionTV.setText(mClass_Sections.get(position).getSectionName());

                    // A click toggles this section and then reconciles the class flag. The
                    // notifyDataSetChanged call at the end runs for both directions.
                    viewHolder.sectionFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Class_Section mclass_Section = mClass_Sections.get(position);
                            if (mclass_Section.getOptionType() == 2){
                                if (mclass_Section.getSectionSelected().equals("yes")){
                                    mClass_Sections.get(position).setSectionSelected("no");

                                    // Counts the entries sharing this class ID whose section flag
                                    // is non-null and "no", after this section has just been set
                                    // to "no". The outer type test checks the clicked row, which
                                    // is always type 2 here, so every entry carrying the class ID
                                    // is examined.
                                    int count = 0;
                                    for (int i = 0; i < mClass_Sections.size(); i++) {
                                        if (mclass_Section.getOptionType() == 2) {
                                            if (mclass_Section.getClassID().equals(mClass_Sections.get(i).getClassID())) {
                                                System.out.println("ID :-"+mClass_Sections.get(i).getClassID());
                                                if (mclass_Section.getOptionType() == 2
                                                        && mClass_Sections.get(i).getSectionSelected() != null
                                                        && mClass_Sections.get(i).getSectionSelected().equals("no")){
                                                    System.out.println("Executed");
                                                    count = count+1;

                                                }
                                            }
                                        }
                                    }

                                    System.out.println(" Count : "+count);
                                    System.out.println(" Section Count : "+mclass_Section.getSectionCount());

                                    // If getSectionCount is 3 and the loop found 3 matching
                                    // entries marked "no", each type-1 row with this class ID gets
                                    // its class flag set to "no". With a lower count the class
                                    // flag is left as it was.
                                    if(mclass_Section.getSectionCount() == count){
                                        for (int i = 0; i < mClass_Sections.size(); i++) {
                                            if (mClass_Sections.get(i).getOptionType() == 1){
                                                System.out.println("**Executed**");
                                                if (mclass_Section.getClassID().equals(mClass_Sections.get(i).getClassID())){
                                                    mClass_Sections.get(i).setClassSelected("no");
                                                }
                                            }
                                        }
                                    }



                                }else{
                                    // Ticking a section sets the class flag to "yes" on every
                                    // entry with the same class ID. The class row therefore shows
                                    // ticked as soon as any one of its sections is ticked.
                                    mClass_Sections.get(position).setSectionSelected("yes");

                                    for (int i = 0; i < mClass_Sections.size(); i++) {
                                        if (mclass_Section.getOptionType() == 2){
                                            if (mclass_Section.getClassID().equals(mClass_Sections.get(i).getClassID())){
                                                if (mclass_Section.getSectionSelected().equals("yes")){
                                                    mClass_Sections.get(i).setClassSelected("yes");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
                    break;
            }
        }
        return convertView;
    }
}
