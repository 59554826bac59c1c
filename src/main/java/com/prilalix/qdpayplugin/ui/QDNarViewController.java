/*
 * Inflates the navigation layout by resource name and manages a stack of QDView screens shown in
 * its content area. A push adds a screen and shows it; a pop removes the top screen and shows the
 * one below again. Every show swaps the content, points the left button at the top screen's
 * onBack, then calls onShow, so a button set up in onShow wins. The activity reads the same stack
 * for hardware back.
 */
package com.prilalix.qdpayplugin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prilalix.qdpayplugin.QDPayPluginActivity;
import com.prilalix.qdpayplugin.tools.r.QDPAYR;

import java.util.Stack;

/**
 * 导航栏和其下的一栈 QDView，只显示栈顶
 */
public class QDNarViewController {

	private View view;
	private Button buttonL;
	private Button buttonR;
	private TextView navView;
	private ViewGroup content;
	/**
	 * The bottom entry is the first screen pushed by the activity, and only the top entry's view
	 * is attached to content.
	 */
	private Stack<QDView> vcStack = new Stack<QDView>();
	/** 左键的默认动作：栈顶的 onBack，界面可在 onShow 中另设 */
	private View.OnClickListener backListener;

	public QDNarViewController(QDPayPluginActivity mainActivity) {
		String packageName = mainActivity.getPackageName();
		view = LayoutInflater.from(mainActivity).inflate(
				QDPAYR.layout.getId(packageName, "payplugin_nav_layout"), null);
		buttonL = (Button) view.findViewById(QDPAYR.id.getId(packageName, "nav_btn_back"));
		buttonR = (Button) view.findViewById(QDPAYR.id.getId(packageName, "nav_r"));
		navView = (TextView) view.findViewById(QDPAYR.id.getId(packageName, "navigation_title"));
		content = (ViewGroup) view.findViewById(QDPAYR.id.getId(packageName, "nav_linearlayout2"));
		backListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (!vcStack.isEmpty()) {
					vcStack.peek().onBack();
				}
			}
		};
	}

	public View getView() {
		return view;
	}

	public Button getButtonL() {
		return buttonL;
	}

	public Button getButtonR() {
		return buttonR;
	}

	public TextView getNavView() {
		return navView;
	}

	public Stack<QDView> getVcStack() {
		return vcStack;
	}

	public void pushViewController(QDView qdView) {
		vcStack.push(qdView);
		show(qdView);
	}

	/**
	 * Popping an empty stack throws EmptyStackException. When the last screen is popped nothing
	 * new is shown and content keeps the old view.
	 */
	public void popViewController() {
		vcStack.pop();
		if (!vcStack.isEmpty()) {
			show(vcStack.peek());
		}
	}

	private void show(QDView qdView) {
		// Only one screen view is attached at a time. A screen shown again reuses its same view
		// object, so its field contents carry over.
		content.removeAllViews();
		content.addView(qdView.getView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Resetting this before onShow means a listener set by the previous screen never carries
		// over.
		buttonL.setOnClickListener(backListener);
		qdView.onShow();
	}
}
