/*
 * Shows one page of a guide: an image resource from the "image" argument and, only on the page
 * whose "isEnd" argument is true, an end button. Tapping that button records the guide as seen in
 * shared preferences and replaces the guide with the login screen.
 */
package com.obsatec.coach.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obsatec.coach.R;
import com.obsatec.coach.activities.CoachLoginActivity;

public class GuideFragment extends Fragment implements View.OnClickListener {

	private int imageId;
	private SharedPreferences share;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment must be created with an arguments Bundle; getArguments() returns null
		// otherwise and this line throws.
		imageId = getArguments().getInt("image");
		View view = inflater.inflate(R.layout.guide_image_layout, container,
				false);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		image.setImageResource(imageId);
		ImageView end = (ImageView) view.findViewById(R.id.end);
		boolean isEnd = getArguments().getBoolean("isEnd");
		if (isEnd) {
			end.setVisibility(View.VISIBLE);
			end.setOnClickListener(this);
		} else {
			// On pages that are not the last one, the end button is GONE and has no click
			// listener.
			end.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Stores isFirstIn = true in the ObsaTec preferences, then opens login. Finishing the
		// activity keeps back navigation from returning to the guide.
		share = getActivity().getSharedPreferences("ObsaTec",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("isFirstIn", true);
		editor.commit();
		Intent intent = new Intent(getActivity(), CoachLoginActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
}
