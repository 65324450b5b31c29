/*
 * Lists the students attached to a set of map markers in a dialog, one row per marker with the
 * student's name and round photo. onCreate inflates the dialog layout, wires the cancel button to
 * dismiss, and fills the row container from the marker list. Each marker's attached object is read
 * as a Student. Tapping a row starts StudentDetailsActivity with that student's orderId.
 */
package com.obsatec.coach.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.obsatec.coach.R;
import com.obsatec.coach.activities.StudentDetailsActivity;
import com.obsatec.coach.model.Student;
import com.obsatec.coach.network.Tools;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MarkDialog extends Dialog implements View.OnClickListener
{
	private List<Marker> markers;

	private LinearLayout linearLayout;

	public MarkDialog(Context context)
	{
		super(context);
	}

	/**
	 * Only this constructor sets the marker list that initStudents iterates in onCreate.
	 */
	public MarkDialog(Context context, List<Marker> markers, int theme)
	{
		super(context, theme);
		this.markers = markers;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mark_dialog);
		// Every student row is appended to this container in marker order.
		linearLayout = (LinearLayout) findViewById(R.id.aunts);
		findViewById(R.id.cancel).setOnClickListener(this);
		initStudents();
	}

	private void initStudents()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for(final Marker marker : markers)
		{
			// Each marker must carry a Student object, or the cast throws ClassCastException.
			final Student student  = (Student) marker.getObject();
			// Each row is inflated without a parent and gets its layout params when addView adds
			// it to the container.
			View view = inflater.inflate(R.layout.mark_student_box, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(student.studentName);
			CircleImageView image = (CircleImageView) view
					.findViewById(R.id.picture);
			Tools.loadImageResourceNew(student.imageUrl,
					image, new AnimateFirstDisplayListener(),
					R.drawable.anonymous);
			linearLayout.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), StudentDetailsActivity.class);
					intent.putExtra("orderId", student.orderId);
					getContext().startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.cancel:
				dismiss();
				break;
		}
	}

	/**
	 * Fades a photo in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI show the photo at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener
	{
		/**
		 * Static, so the record of shown URIs is shared by all listeners and dialogs for the life
		 * of the process; the synchronized wrapper allows calls from several threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage)
		{
			// A failed load with a null bitmap is neither animated nor recorded, so a later
			// success for that URI still fades in.
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
