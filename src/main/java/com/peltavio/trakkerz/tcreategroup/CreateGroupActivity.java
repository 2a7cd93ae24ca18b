/*
 * Sets up the create-group screen: a white action bar with Up and a title, and GroupNameFragment
 * loaded as root on first creation.
 */
package com.peltavio.trakkerz.tcreategroup;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.handlers.FragmentHandler;
import com.peltavio.trakkerz.tcreategroup.entergname.GroupNameFragment;

/**
 * Hosts GroupNameFragment, which creates the group and finishes this activity when done.
 */
public class CreateGroupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout that holds fl_create_group_fragment_container, which the fragment
        // load below needs.
        setContentView(R.layout.activity_create_group);
        // Used without a null check, so the theme must supply an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        getSupportActionBar().setTitle(getString(R.string.menu_create_group));
        // After a recreation the fragment manager restores GroupNameFragment itself.
        if (savedInstanceState == null) {
            FragmentHandler.getInstance().loadFragment(getSupportFragmentManager(), FragmentHandler.LOAD_IN_A_ROOT,
                    R.id.fl_create_group_fragment_container, GroupNameFragment.class);
        }
    }
}
