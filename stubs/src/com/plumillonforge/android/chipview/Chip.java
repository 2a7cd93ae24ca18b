// Small working replacement for the ChipView library (not served): a chip is anything with a label.
package com.plumillonforge.android.chipview;

public interface Chip {
    String getText();
}
