package com.obsatec.coach.interfaces;

/**
 * Single-method callback. The code and the count arrive as two plain ints, so callers implement it
 * inline.
 */
public interface OnOrderNumberCallback {
    void onCallback(int code, int dataCount);
}
