package com.obsatec.coach.interfaces;

/**
 * Single-method callback for the income list's totals: the income sum and the order count.
 */
public interface OnOrderNumberCallback {
    void onCallback(int incomeCount, int orderCount);
}
