/*
 * Round-trips a LoginData object through AppInfoInPreference's save and get methods in one test: a
 * read before any save, a save and read back, then a save of null and a read again.
 */
package com.peltavio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peltavio.bean.LoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login details that AppInfoInPreference saves are the ones SplashActivity reads back to
 * decide on the automatic login.
 */
@RunWith(PeltavioTestRunner.class)
public class AppInfoInPreferenceTest {

    @Test
    public void savedLoginIsReadBackAndClearedByNull() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been saved in this test's application yet, so the read must give null.
        assertNull(AppInfoInPreference.getFromPrefLoginDetailsObject(context));

        LoginData login = new LoginData();
        login.setMessage("1");
        login.setLoggedInStatus(true);
        AppInfoInPreference.saveToPrefLoginDetailsObject(login, context);

        LoginData read = AppInfoInPreference.getFromPrefLoginDetailsObject(context);
        assertEquals("1", read.getMessage());
        assertTrue(read.isLoggedInStatus());

        // Saving null is the clearing step, so the read after it must give null again.
        AppInfoInPreference.saveToPrefLoginDetailsObject(null, context);
        assertNull(AppInfoInPreference.getFromPrefLoginDetailsObject(context));
    }
}
