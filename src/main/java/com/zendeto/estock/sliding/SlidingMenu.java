/*
 * Children added later draw on top, so setLeftView and setRightView go before setCenterView to
 * stay hidden under it. showLeftView needs both the left and centre views set. It fires
 * onLeftViewShow once per opening; closing fires onLeftViewHide.
 */
package com.zendeto.estock.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Holds the left menu and the right view under the centre view. showLeftView slides the centre
 * aside to uncover the left menu; a tap on the part of the centre still seen slides it back.
 */
public class SlidingMenu extends RelativeLayout {

	public interface LeftViewListenter {
		void onLeftViewShow();

		void onLeftViewHide();
	}

	private static final int DURATION = 300;
	private View mLeftView;
	private View mCenterView;
	private boolean mLeftShown;
	private LeftViewListenter mListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLeftView(View view) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_LEFT);
		// The menu starts INVISIBLE rather than GONE, so it still takes part in layout. getWidth
		// then gives its real width once the first layout is done.
		view.setVisibility(INVISIBLE);
		addView(view, params);
		mLeftView = view;
	}

	public void setCenterView(View view) {
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mCenterView = view;
	}

	public void setRightView(View view) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		// The view starts GONE, and nothing in this class makes it visible.
		view.setVisibility(GONE);
		addView(view, params);
	}

	public void setLeftViewListener(LeftViewListenter listener) {
		mListener = listener;
	}

	public void showLeftView() {
		mLeftView.setVisibility(VISIBLE);
		mCenterView.animate().translationX(mLeftView.getWidth()).setDuration(DURATION);
		// Calling this again while open restarts the animation but does not fire the listener a
		// second time.
		if (!mLeftShown) {
			mLeftShown = true;
			if (mListener != null)
				mListener.onLeftViewShow();
		}
	}

	private void hideLeftView() {
		mCenterView.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				// The flag is checked at the end because showLeftView may reopen the menu during
				// the animation; hiding it then would leave the moved centre over a blank area.
				if (!mLeftShown)
					mLeftView.setVisibility(INVISIBLE);
			}
		});
		// The flag drops at once rather than when the animation ends, so touches reach the
		// children again straight away.
		mLeftShown = false;
		if (mListener != null)
			mListener.onLeftViewHide();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only touches at or right of the centre's moved left edge are taken. With a 200 px menu,
		// x of 200 and up closes, while the menu still receives touches left of that.
		if (mLeftShown && ev.getX() >= mCenterView.getLeft() + mCenterView.getTranslationX())
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mLeftShown)
			return super.onTouchEvent(ev);
		// While the menu is open the whole gesture is consumed, but only the finger's lift closes
		// it.
		if (ev.getAction() == MotionEvent.ACTION_UP)
			hideLeftView();
		return true;
	}
}
