/*
 * Chip item for the chip view library that carries the display text, a type and a box flag; only
 * the text and the type are read back.
 */
package com.peltavio.feesmodule.feecreate;

import com.plumillonforge.android.chipview.Chip;

public class Tag implements Chip {
    private String mName;
    /**
     * Stays zero when the one-argument constructor is used.
     */
    private int mType = 0;
    private boolean box;

    public Tag(String name) {
        mName = name;
    }

    public Tag(String name, int type, boolean boxs) {
        this(name);
        mType = type;
        box=boxs;
    }

    @Override
    public String getText() {
        return mName;
    }

    public int getType() {
        return mType;
    }
}
