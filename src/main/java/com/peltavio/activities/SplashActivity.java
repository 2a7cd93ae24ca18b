/*
 * Shows an animated splash screen and decides where to go after three seconds. loginDecider reads
 * the saved LoginData. If it has message "1" and logged-in status true, MainActivity starts with
 * an "offline_login" extra; otherwise LoginActivity starts. A back press before the timer fires
 * cancels the pending decision.
 */
package com.peltavio.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.peltavio.R;
import com.peltavio.bean.LoginData;
import com.peltavio.util.AppInfoInPreference;

import io.fabric.sdk.android.Fabric;

/**
 * this class handles the splash screen logic and navigatons
 */
public class SplashActivity extends AppBaseActivity {

    private final SplashActivity mSpalashActivity = this;
    private final Context mContext = this;
    private final String TAG = "SplashActivity";
    /**
     * Kept as a field so onBackPressed can remove the delayed runnable posted in onCreate.
     */
    private final Handler mSplashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        getSupportActionBar().hide();
        setContentView(R.layout.peltavio_spalsh_layout);
        startAnimations();
        // loginDecider runs after a fixed 3000 ms delay, which gives the animations time to play.
        mSplashHandler.postDelayed(new Runnable() {

			/*
             * Showing splash screen with a timer.
			 */

            @Override
            public void run() {
                loginDecider();
            }
        }, 3000L);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Requests a 32-bit RGBA window surface once the window is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    private void startAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        // Each animation is reset and the old one cleared so it starts from its first frame. The
        // fade goes on the layout and the translate on the logo.
        anim.reset();
        LinearLayout l = (LinearLayout) findViewById(R.id.lin_lay);
        l.clearAnimation();
        l.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        ImageView iv = (ImageView) findViewById(R.id.peltavio_logo);
        iv.clearAnimation();
        iv.startAnimation(anim);
    }

	/*
	 * This Method check last saved login details in SharedPrefenances to decide
	 * login navigation
	 */

    private void loginDecider() {
        LoginData mLastSavedLoginData = AppInfoInPreference.getFromPrefLoginDetailsObject(mContext);
        // Only an active session saved by a successful login passes. A logout that writes
        // "logged_out" sends the user to LoginActivity.
        if (mLastSavedLoginData != null && mLastSavedLoginData.getMessage().equals("1") && mLastSavedLoginData.isLoggedInStatus()) {
            loginNavigation("offline_login");
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    mSpalashActivity.finish();
                }
            });
        }
    }

    /**
     * "1" adds a logged_in extra and "offline_login" adds an offline_login extra. Any other value
     * clears both saved login and profile objects but still opens MainActivity. loginDecider
     * passes only "offline_login".
     */
    private void loginNavigation(final String status) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, MainActivity.class);
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(SplashActivity.this, (ImageView) findViewById(R.id.peltavio_logo), "");


                if ("1".equals(status)) {
                    intent.putExtra("logged_in", "logged_in");
                } else if ("offline_login".equals(status)) {
                    intent.putExtra("offline_login", "offline_login");
                } else {
                    AppInfoInPreference.saveToPrefLoginDetailsObject(null, mSpalashActivity.getBaseContext());
                    AppInfoInPreference.saveToPrefProfileDetailsObject(null, mSpalashActivity.getBaseContext());
                }
                ActivityCompat.startActivity(SplashActivity.this, intent, null);
                mSpalashActivity.finish();
            }
        };
        Handler mHandler = new Handler(mSpalashActivity.getMainLooper());
        // Navigation to MainActivity is delayed by 100 ms on the main looper.
        mHandler.postDelayed(mRunnable, 100);
    }

    @Override
    public void onBackPressed() {
        // A null token removes every pending callback on this handler, so the delayed loginDecider
        // cannot start another screen after the user backs out.
        mSplashHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
        mSpalashActivity.finish();
    }
}
