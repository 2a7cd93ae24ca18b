/*
 * Calls JoinGroupPresenterImpl.joinGroup with an empty route list. The view must receive
 * error_select_route while showProgress never runs. navigateToMyGroups records nothing, since this
 * case must not reach it.
 */
package com.peltavio.trakkerz.tjoingroup.selectroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peltavio.R;
import com.peltavio.vModel.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Join step 2: joining with no route selected is refused before anything is sent.
 */
@RunWith(PeltavioTestRunner.class)
public class JoinGroupPresenterTest {

    private String error;
    private boolean progressShown;

    @Test
    public void emptySelectionIsRefused() {
        // The new, empty ArrayList passed to joinGroup below is the selection under test.
        new JoinGroupPresenterImpl(new SelectRouteView() {
            @Override
            public void showProgress() {
                progressShown = true;
            }

            @Override
            public void hideProgress() {
            }

            @Override
            public void showError(String message) {
                error = message;
            }

            @Override
            public void navigateToMyGroups() {
            }
        }).joinGroup("1", new ArrayList<Route>());

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_select_route), error);
        assertFalse(progressShown);
    }
}
