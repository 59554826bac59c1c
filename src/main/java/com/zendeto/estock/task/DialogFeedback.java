/*
 * Shows a full-screen popup with a progress message while a task runs. On success or failure it
 * hides the popup and shows an optional toast; on cancel it only hides it. start builds the popup
 * on first use and afterwards only re-shows it, while the other callbacks only hide it, so one
 * instance can serve several runs. Everything draws on the inherited _context, which start
 * requires to be an Activity holding a view whose id is root.
 */
package com.zendeto.estock.task;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.R;
import com.zendeto.estock.utils.StringUtil;

/**
 * Popup-based feedback, one per caller, so no finished Activity stays referenced. The popup is
 * built once and reused across start calls. All callbacks swallow exceptions, so feedback never
 * throws into the task.
 */
class DialogFeedback extends TaskFeedback {
	/**
	 * Null until the first start call and non-null afterwards, so later calls skip building.
	 */
	private PopupWindow _dialog = null;
	/**
	 * Looked up only when the popup is built, then reused for every later message.
	 */
	private TextView message;

	/**
	 * Creates a new instance for the caller's context.
	 */
	public static DialogFeedback getInstance() {
		return new DialogFeedback();
	}

	public DialogFeedback() {
	}

	@Override
	public void cancel() {
		try {
			if (_dialog != null) {
				_dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void failed(String result) {
		try {
			// Unlike cancel and success, this dismisses only when the popup is showing.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			if (!StringUtil.isNull(result)) {
				// Failures use a long toast and successes a short one; nothing is shown when
				// StringUtil.isNull reports result empty.
				Toast.makeText(_context, result, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void start(String text) {
		try {
			if (_dialog == null) {
				View view = LayoutInflater.from(_context).inflate(
						R.layout.dialog, null);
			
				_dialog = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				_dialog.setAnimationStyle(R.style.key_popwindow_anim_style);
				_dialog.setOutsideTouchable(false);
				// Shown here on first build, so the isShowing check below is then true and skips
				// the second show; that branch only runs for a popup that an earlier call
				// dismissed.
				_dialog.showAtLocation((View) ((Activity) _context).findViewById(R.id.root), Gravity.CENTER, -10, -10);
				message = (TextView) _dialog.getContentView().findViewById(R.id.message);
				_dialog.update();
			}
			if(!_dialog.isShowing()){
				_dialog.showAtLocation((View) ((Activity) _context).findViewById(R.id.root), Gravity.CENTER, -10, -10);
				_dialog.update();
			}
			message.setText(text);
		} catch (Exception e) {
			if(e!=null)
			e.printStackTrace();
		}
	}

	@Override
	public void success(String result) {
		try {
			if (_dialog != null) {
				_dialog.dismiss();
			}
			if (!StringUtil.isNull(result)) {
				Toast toast = Toast.makeText(_context, result,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {

		}
	}
}
