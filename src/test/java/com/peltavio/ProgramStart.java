package com.peltavio;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.peltavio.activities.LoginActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.activities.SplashActivity;
import com.peltavio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Starts the program in its host: the stub server, then SplashActivity, the launcher. The splash
 * passes, LoginActivity shows; with -Dpeltavio.user and -Dpeltavio.password it types them, logs in
 * and shows MainActivity with its drawer. Each screen is printed as it shows.
 * Run: mvn -q -o test -Dtest=ProgramStart -Dpeltavio.user=admin -Dpeltavio.password=admin123
 */
@RunWith(PeltavioTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.print(Host.describe(splash));
        Host.passTime(3100);

        LoginActivity login = Host.next(splash, LoginActivity.class, 5);
        System.out.print(Host.describe(login));
        String user = System.getProperty("peltavio.user");
        String password = System.getProperty("peltavio.password");
        if (user == null || password == null) {
            return;
        }
        Host.type(login, user, password);

        MainActivity main = Host.next(login, MainActivity.class, 30);
        if (main == null) {
            System.out.print(Host.describe(login));
            System.out.println("Login failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        Host.waitFor(() -> false, 3);
        System.out.print(Host.describe(main));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.END);
        Host.waitFor(() -> false, 1);
        System.out.println("-- drawer");
        System.out.print(Host.drawer(main));
    }
}
