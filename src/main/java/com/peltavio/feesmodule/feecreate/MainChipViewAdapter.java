package com.peltavio.feesmodule.feecreate;

import android.content.Context;
import android.view.View;

import com.plumillonforge.android.chipview.Chip;
import com.plumillonforge.android.chipview.ChipViewAdapter;
import com.peltavio.R;

/**
 * Chip adapter of the fee screens: every tag is drawn as a removable chip (label and close mark),
 * since tapping a chip there removes the tag.
 */
public class MainChipViewAdapter extends ChipViewAdapter {

    public MainChipViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Chip chip) {
        return R.layout.chip_close;
    }

    @Override
    public void onLayout(View view, Chip chip) {
        // Read out by accessibility services, as the chip shows only the label and a close mark.
        view.setContentDescription(getContext().getString(R.string.fee_tag_remove, chip.getText()));
    }
}
