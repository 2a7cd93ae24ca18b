// Small working replacement for the ChipView library (not served): lets a subclass choose the
// layout of each chip and adjust its view after the label is set.
package com.plumillonforge.android.chipview;

import android.content.Context;
import android.view.View;

public abstract class ChipViewAdapter {
    private final Context mContext;

    public ChipViewAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The layout to inflate for this chip, or 0 to use the layout set with
     * ChipView.setChipLayoutRes.
     */
    public abstract int getLayoutRes(Chip chip);

    /**
     * Called with each chip's view once it is inflated and its label is set.
     */
    public abstract void onLayout(View view, Chip chip);
}
