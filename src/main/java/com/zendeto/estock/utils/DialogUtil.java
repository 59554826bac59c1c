/*
 * Factories for two confirmation AlertDialogs: one offers to call a phone number and the other to
 * open the identity verification screen. Both return the dialog unshown, so callers must call
 * show. The negative buttons have no listener, so they only close the dialog.
 */
package com.zendeto.estock.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zendeto.estock.activity.UserCreditActivity;

public class DialogUtil {

	/**
	 * 拨打电话提示AlterDialog
	 * 
	 * @param context
	 *            Context
	 * @param phoneNum
	 *            手机号
	 * @return Dialog
	 * @see {@link Dialog}
	 */
	public static Dialog createCallDialog(final Context context,
			final String phoneNum) {

		return new AlertDialog.Builder(context)
				.setTitle("拨打电话")
				.setMessage("拨打电话:" + phoneNum)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call directly without the dialer asking first,
						// and it needs the CALL_PHONE permission.
						Intent intent = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:" + phoneNum));
						context.startActivity(intent);
					}
				}).create();
	}
	
	public static Dialog createAttestationDialog(final Context context) {

		return new AlertDialog.Builder(context)
				.setTitle("认证")
				.setMessage("您未进行身份验证，认证成功可以进行交易")
				.setNegativeButton("稍后认证", null)
				.setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Launches with the same Context that built the dialog.
						context
								.startActivity(UserCreditActivity
										.createIntent());
					}
				}).create();
	}
}
