/*
 * Base class for the screens managed by FragmentConstants, supplying defaults that subclasses
 * override. Every screen supplies a title; by default the left title button is shown with the
 * launcher icon and the right one is hidden, and both click handlers do nothing. show and dismiss
 * manage a modal progress dialog.
 */
package com.obsatec.coach.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obsatec.coach.R;

public abstract class ObsaTecFragment extends Fragment {

    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract String getTitle();
    public int getLeftResource() {
        return R.drawable.ic_launcher;
    }

    public void onLeftClick(View v) {
    }

    public void onRightClick(View v) {
    }

    public int getRightResource() {
        return R.drawable.ic_launcher;
    }

    public boolean isLeft() {
        return true;
    }

    public boolean isRight() {
        return false;
    }
    /**
     * Each call creates a new dialog that cannot be cancelled by back or an outside tap; only the
     * latest one is kept, so dismiss closes just that one.
     */
    protected void show(String message) {
        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
        dialog.show();
    }

    protected void dismiss() {
        // Before any call to show, this does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
