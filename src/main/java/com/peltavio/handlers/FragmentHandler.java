/*
 * Swaps fragments into a container by class. Each fragment is created through its no-argument
 * constructor and given an optional argument bundle. The loadIn mode picks the back-stack
 * handling: LOAD_IN_A_ROOT clears the stack first, LOAD_IN_A_BACKSTACK records the swap so Back
 * undoes it, and any other value replaces without either step. Pending transactions run at once,
 * so callers see the result immediately.
 */
package com.peltavio.handlers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentHandler {

    public static final int LOAD_IN_A_ROOT = 0;
    public static final int LOAD_IN_A_BACKSTACK = 1;
    private static FragmentHandler instance;

    private FragmentHandler() {
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static FragmentHandler getInstance() {
        if (instance == null)
            instance = new FragmentHandler();
        return instance;
    }

    public void loadFragment(FragmentManager fragmentManager, int loadIn, int containerId, Class<? extends Fragment> cls) {
        // Overloads without a tag use "fragment"; overloads without a bundle give the fragment
        // null arguments.
        loadFragment(fragmentManager, loadIn, containerId, cls, "fragment", null);
    }

    public void loadFragment(FragmentManager fragmentManager, int loadIn, int containerId, Class<? extends Fragment> cls, Bundle bundle) {
        loadFragment(fragmentManager, loadIn, containerId, cls, "fragment", bundle);
    }

    public void loadFragment(FragmentManager fragmentManager, int loadIn, int containerId, Class<? extends Fragment> cls, String fragmentTag) {
        loadFragment(fragmentManager, loadIn, containerId, cls, fragmentTag, null);
    }

    public void loadFragment(FragmentManager fragmentManager, int loadIn, int containerId, Class<? extends Fragment> cls, String fragmentTag, Bundle bundle) {

        if (loadIn == LOAD_IN_A_ROOT)
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        try {
            // cls needs a public no-argument constructor. If newInstance fails, the error is
            // printed and nothing is replaced, though any pop requested above still goes ahead.
            Fragment frag = cls.newInstance();
            frag.setArguments(bundle);
            fragmentTransaction.replace(containerId, frag, fragmentTag);
            if (loadIn == LOAD_IN_A_BACKSTACK)
                fragmentTransaction.addToBackStack(fragmentTag);
            fragmentTransaction.commit();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Runs the queued pop and replace synchronously, so the fragment can be found by its tag
        // as soon as this returns.
        fragmentManager.executePendingTransactions();

    }

    public int getNumberOfFragmentsInBackStack(FragmentManager fragmentManager) {
        // Flushes pending transactions first, so the count includes ones committed but not yet
        // run.
        fragmentManager.executePendingTransactions();
        return fragmentManager.getBackStackEntryCount();
    }
}
