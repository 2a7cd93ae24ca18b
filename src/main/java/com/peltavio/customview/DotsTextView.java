/*
 * Shows a bold asset font and cycles its text through the first three strings of a list, every
 * half second. startDotAnim runs a Timer on a background thread, and each tick hands a runnable to
 * a Handler. That runnable shows the entry at index i and moves i through 0, 1, 2 and back to 0.
 * stopDotAnim cancels the Timer.
 */
package com.peltavio.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DotsTextView extends TextView {

    Timer mTimer;
    TimerTask mDotsTask;
    /**
     * A Handler built without a looper binds to the thread that constructs the view, normally the
     * UI thread, so setText runs there.
     */
    final Handler mTimerHandler = new Handler();
    /**
     * i is never reset, so a restarted animation carries on from where the last one stopped.
     */
    int i = 0;

    public DotsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotsTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Skipped in the layout editor preview, where the font asset is not loaded.
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold_5.ttf");
            setTypeface(tf);
        }
    }

    public void stopDotAnim(){
        if(mTimer!=null){
            // Cancelling stops future ticks, but runnables already posted to the Handler still
            // run, so the text can change once more.
            mTimer.cancel();
            mTimer.purge();
        }
    }

    /**
     * mData needs at least three entries. Stop before starting again, because mTimer is replaced
     * and an earlier timer can then no longer be cancelled.
     */
    public void startDotAnim(final List<String> mData) {

        mTimer = new Timer();
        mDotsTask = new TimerTask() {
            public void run() {


                Runnable r = new Runnable() {
                    public void run() {

                        if (i == 0)
                            setText(mData.get(0));
                        else if (i == 1)
                            setText(mData.get(1));
                        else if (i == 2)
                            setText(mData.get(2));

                        if (i >= 2)
                            i = 0;
                        else
                            i++;

                    }
                };

                // The Timer thread may not touch views, so each frame goes through the Handler;
                // the extra 500 ms shifts every frame by half a second without changing the
                // period.
                mTimerHandler.postDelayed(r, 500);

            }
        };
        // First tick after 1 ms, then one every 500 ms.
        mTimer.schedule(mDotsTask, 1, 500);
    }

}
