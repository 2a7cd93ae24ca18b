package com.peltavio.trakkerz.tjoingroup;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.handlers.FragmentHandler;
import com.peltavio.trakkerz.tjoingroup.entercode.EnterCodeFragment;

/**
 * Hosts the join flow: EnterCodeFragment first, then SelectRouteFragment on the back stack, both in
 * fl_join_route_fragment_container.
 */
public class JoinGroupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        getSupportActionBar().setTitle(getString(R.string.JoinGroup));
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentHandler.getInstance().loadFragment(getSupportFragmentManager(), FragmentHandler.LOAD_IN_A_ROOT,
                    R.id.fl_join_route_fragment_container, EnterCodeFragment.class);
        }
    }

    /**
     * Up on the code step leaves the flow; SelectRouteFragment handles Up itself.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
