// Small working replacement for the ChipView library (not served): told when a chip is tapped.
package com.plumillonforge.android.chipview;

public interface OnChipClickListener {
    void onChipClick(Chip chip);
}
