/*
 * Two validation cases for CreateGroupPresentorImpl, whose view records the error text and whether
 * showProgress ran. The presenter is an instance field, so each test gets a new one with fresh
 * state.
 */
package com.peltavio.trakkerz.tcreategroup.entergname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peltavio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Creating a group: a name is required first, then a vehicle; nothing is sent while one is missing.
 */
@RunWith(PeltavioTestRunner.class)
public class CreateGroupPresentorTest {

    private String error;
    private boolean progressShown;

    private final CreateGroupPresentor presenter = new CreateGroupPresentorImpl(new CreateGroupView() {
        @Override
        public void showProgress() {
            progressShown = true;
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void showError(String errorMessage) {
            error = errorMessage;
        }

        @Override
        public void groupCreated() {
        }
    });

    @Test
    public void nameIsCheckedBeforeTheVehicle() {
        // Empty name and both trailing nulls: the name error is the one reported.
        presenter.createGroup(1, "1", "", "Admin", "2", null, null, 1);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_enter_group_name), error);
        assertFalse(progressShown);
    }

    @Test
    public void namedGroupStillNeedsAVehicle() {
        // Only the name differs from the test above. The error moving to the vehicle check shows
        // that the name is checked first and the vehicle second.
        presenter.createGroup(1, "1", "South Route", "Admin", "2", null, null, 1);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_enter_vehcle_name), error);
        assertFalse(progressShown);
    }
}
