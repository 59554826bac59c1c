/*
 * Hosts the centre panel of a sliding layout: four buttons and the root view share one click
 * handler that forwards each tap to the hosting SlidingMainActivity. The home button calls
 * showRight. Each of the three category buttons calls showLeft and then passes
 * LeftSlidingFragment's TOP, MIDDLE or BOTTOM index through sendSelectedChangeToLeft. findView
 * must run before bindView, because bindView dereferences the fields that findView fills.
 */
package com.zendeto.estock.sliding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.zendeto.estock.R;
import com.zendeto.estock.utils.LogUtil;

public class CenterSlidingFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener {

	View rootView;
	SlidingMainActivity activity;

	Button bLives;
	Button bAmusement;
	Button bFinancing;
	ImageButton ibHome;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.sliding_center, null);
		// The cast requires the host to be a SlidingMainActivity; any other host throws
		// ClassCastException here.
		activity = (SlidingMainActivity) getActivity();
		findView();
		bindView();
		return rootView;
	}

	private void findView() {
		bLives = (Button) rootView.findViewById(R.id.button_lives);
		bAmusement = (Button) rootView.findViewById(R.id.button_amusement);
		bFinancing = (Button) rootView.findViewById(R.id.button_financing);
		ibHome = (ImageButton) rootView.findViewById(R.id.ib_home);
	}

	private void bindView() {
		bLives.setOnClickListener(this);
		bAmusement.setOnClickListener(this);
		bFinancing.setOnClickListener(this);
		ibHome.setOnClickListener(this);
		// Registering a listener makes the root clickable. Taps on empty space are therefore
		// consumed by the default branch instead of reaching views beneath this panel.
		rootView.findViewById(R.id.root).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		LogUtil.printLog("onResume", "onResume===============");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_home:
			activity.showRight();
			break;
		case R.id.button_lives:
			activity.showLeft();
			// Lives maps to TOP, amusement to MIDDLE and financing to BOTTOM, matching the three
			// button groups in LeftSlidingFragment.
			activity.sendSelectedChangeToLeft(LeftSlidingFragment.TOP);
			break;
		case R.id.button_amusement:
			activity.showLeft();
			activity.sendSelectedChangeToLeft(LeftSlidingFragment.MIDDLE);
			break;
		case R.id.button_financing:
			activity.showLeft();
			activity.sendSelectedChangeToLeft(LeftSlidingFragment.BOTTOM);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			LogUtil.printLog("============ACTION_MOVE");
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.printLog("============ACTION_UP");
			break;
		case MotionEvent.ACTION_DOWN:
			LogUtil.printLog("============ACTION_DOWN");
			break;
		default:
			break;
		}
		// Returning true consumes every touch event passed to this listener, so no other handler
		// sees the gesture.
		return true;
	}

}
