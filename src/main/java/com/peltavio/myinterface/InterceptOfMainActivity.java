package com.peltavio.myinterface;

/**
 * Lets a screen intercept user interaction reported by MainActivity.
 */
public interface InterceptOfMainActivity {
    void onInteraction();
}
