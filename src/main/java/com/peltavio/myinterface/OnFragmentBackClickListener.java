package com.peltavio.myinterface;

/**
 * Lets the active fragment handle the back press; receives the tag of the active fragment.
 */
public interface OnFragmentBackClickListener {
    void onBackPressed(String fragmentName);
}
