/*
 * Builds a left sliding menu with three groups of radio buttons (lives, amusement, financing),
 * showing one group at a time, plus a triangle marker beside the selected row. onCreateView runs
 * findView, initViewParams, initView and bindView in that order: layout uses coordinates computed
 * from bitmap bounds and screen size, and listeners need the looked-up buttons. onSelectedChanged
 * is called from outside; it animates the triangle to another row and swaps the visible group, and
 * the state field holds the current row. Every button click passes a login check and a user-status
 * check before its id launches a screen or a payment plugin action.
 */
package com.zendeto.estock.sliding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.activity.BusinessServicesActivity;
import com.zendeto.estock.activity.BuyCardActivity;
import com.zendeto.estock.activity.BuyFilmTicketActivity;
import com.zendeto.estock.activity.BuyLotteryTicketActivity;
import com.zendeto.estock.activity.BuyMovieTickerActivity;
import com.zendeto.estock.activity.BuyTransClassActivity;
import com.zendeto.estock.activity.ElectricityRechargeActivity;
import com.zendeto.estock.activity.GasRechargeActivity;
import com.zendeto.estock.activity.LoginActivity;
import com.zendeto.estock.activity.PhoneRechargeActivity;
import com.zendeto.estock.activity.QQServiceActivity;
import com.zendeto.estock.activity.QbRechargeActivity;
import com.zendeto.estock.activity.SimCardRechargeActivity;
import com.zendeto.estock.activity.TrainTickerActivity;
import com.zendeto.estock.activity.WaterChargeActivity;
import com.zendeto.estock.activity.WebViewDDMapCouponActivity;
import com.zendeto.estock.activity.ZhifubaoPayActivity;
import com.zendeto.estock.activity.ZhifubaoRechargeActivity;
import com.zendeto.estock.utils.DialogUtil;
import com.zendeto.estock.utils.LogUtil;
import com.zendeto.estock.utils.QDPayPluginUtil;

import java.lang.reflect.Field;

public class LeftSlidingFragment extends Fragment implements View.OnClickListener {

	/**
	 * Row indices used for state and as the first index of triangleLocation; only 0, 1 and 2 are
	 * valid, since that array has exactly three rows.
	 */
	public static final int TOP = 0;
	public static final int MIDDLE = 1;
	public static final int BOTTOM = 2;

	View rootView;
	FragmentActivity activity;

	RelativeLayout baseLayout;

	View viewLives;
	View viewAmusement;
	View viewFinancing;

	ImageView ivTriangle;

	RadioButton[] livesRadioButtons;
	RadioButton[] amusementRadioButtons;
	RadioButton[] financingRadioButtons;

	/**
	 * The order of each id array sets the order of its RadioButton array. The last financingIds
	 * entry, rb_xejk, is the button setXejkButtonVisibility targets.
	 */
	final int[] livesIds = { R.id.rb_sjcz, R.id.rb_sjczk, R.id.rb_sf,
			R.id.rb_df, R.id.rb_rqf, R.id.rb_hcp, R.id.rb_jxbm, R.id.rb_zfbfk,
			R.id.rb_zfbcz };
	final int[] amusementIds = { R.id.rb_yxdk, R.id.rb_qbcz, R.id.rb_qqfw,
			R.id.rb_flcp, R.id.rb_dyp, R.id.rb_ddyh, R.id.rb_dypdhq };
	final int[] financingIds = { R.id.rb_yecx, R.id.rb_xykhk, R.id.rb_kkzz,
			R.id.rb_xejk };

	// 获取导航三角形坐标
	public int[][] triangleLocation;

	// 当前导航栏位置
	public int state = TOP;

	/**
	 * Menu width in pixels, set by initViewParams and applied to baseLayout in initView.
	 */
	public int layoutWidth;

	QDPayPluginUtil qdPayPluginUtil;

	/**
	 * Created on first need by createAttestationDialog and reused after that.
	 */
	private Dialog dialogAttestation;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.sliding_left, null);
		// The plugin helper is built with the host activity, so the fragment must be attached when
		// this runs.
		activity = getActivity();
		qdPayPluginUtil = new QDPayPluginUtil(activity);
		// initView reads the views from findView and the coordinates from initViewParams, and
		// bindView walks the button arrays, so this order must hold.
		findView();
		initViewParams();
		initView();
		bindView();
		return rootView;
	}

	/**
	 * Every radio button in the three groups shares this fragment's onClick, which dispatches on
	 * view id.
	 */
	private void bindView() {
		// 符合生活
		for (int i = 0, len = livesRadioButtons.length; i < len; i++) {
			livesRadioButtons[i].setOnClickListener(this);
		}
		// 缤纷娱乐
		for (int i = 0, len = amusementRadioButtons.length; i < len; i++) {
			amusementRadioButtons[i].setOnClickListener(this);
		}
		// 财务理财
		for (int i = 0, len = financingRadioButtons.length; i < len; i++) {
			financingRadioButtons[i].setOnClickListener(this);
		}

	}

	private void findView() {
		baseLayout = (RelativeLayout) rootView.findViewById(R.id.base_layout);

		ivTriangle = (ImageView) rootView.findViewById(R.id.iv_triangle);

		// 符合生活
		livesRadioButtons = new RadioButton[livesIds.length];
		// Each id must exist in the sliding_left layout, because bindView calls setOnClickListener
		// on every slot of these arrays.
		for (int i = 0, len = livesIds.length; i < len; i++) {
			livesRadioButtons[i] = (RadioButton) rootView
					.findViewById(livesIds[i]);
		}
		// 缤纷娱乐
		amusementRadioButtons = new RadioButton[amusementIds.length];
		for (int i = 0, len = amusementIds.length; i < len; i++) {
			amusementRadioButtons[i] = (RadioButton) rootView
					.findViewById(amusementIds[i]);
		}
		// 财务理财
		financingRadioButtons = new RadioButton[financingIds.length];
		for (int i = 0, len = financingIds.length; i < len; i++) {
			financingRadioButtons[i] = (RadioButton) rootView
					.findViewById(financingIds[i]);
		}

		// These three included panels are the groups that initView and onSelectedChanged show one
		// at a time.
		viewLives = rootView.findViewById(R.id.include_lives);
		viewAmusement = rootView.findViewById(R.id.include_amusement);
		viewFinancing = rootView.findViewById(R.id.include_financing);

	}

	/* 获取状态栏高度 */
	public static int getStatusHeight(Activity activity) {
		// Once the window is laid out, the top edge of the visible display frame equals the status
		// bar height; before that it can be 0.
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusHeight = frame.top;

		// When the frame gives 0, the height is read by reflection from the platform's internal
		// dimen resource. Any failure is printed and 0 is returned, which makes the menu height
		// the full screen height.
		if (statusHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int statusBarHeightId = Integer.parseInt(field.get(o).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * Shows or hides the last financing button, rb_xejk. Nothing happens if findView has not yet
	 * filled the array.
	 */
	public void setXejkButtonVisibility(int visibility) {
		if (financingRadioButtons != null
				&& financingRadioButtons[financingRadioButtons.length - 1] != null) {
			financingRadioButtons[financingRadioButtons.length - 1]
					.setVisibility(visibility);
		}
	}

	// 初始化视图坐标
	private void initViewParams() {
		// With inJustDecodeBounds set, only outWidth and outHeight are filled, so no bitmap is
		// allocated for either drawable.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 仅仅decode 解析
		BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.bg_head, options);

		// The same options object is reused for the arrow drawable, which overwrites outWidth and
		// outHeight, so the head sizes must be copied first.
		int topWidth = options.outWidth;
		int topHeight = options.outHeight;
		LogUtil.printLog("topWidth=" + topWidth + "topHeight=" + topHeight);

		BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.nav_bg_arrow, options);

		int triangleWidth = options.outWidth;		
		int triangleHeight = options.outHeight;
		LogUtil.printLog("triangleWidth=" + triangleWidth + "triangleHeight="
				+ triangleHeight);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		LogUtil.printLog("screenWidth=" + screenWidth + "screenHeight="
				+ screenHeight);

		int statusBarHeight = getStatusHeight(activity);
		LogUtil.printLog("statusBarHeight=" + statusBarHeight);

		// screenWidth * 369 is integer multiplication, then the result is divided as a float and
		// truncated; for a 1080 px screen, 398520 / 480 = 830.25 gives 830.
		layoutWidth = (int) (screenWidth * 369/480.0f);

		// The menu height is the screen height minus the status bar; for example, 1920 - 60 =
		// 1860.
		int layoutHeight = screenHeight - statusBarHeight;

		LogUtil.printLog("layoutWidth=" + layoutWidth + ",layoutHeight="
				+ layoutHeight);

		triangleLocation = new int[3][2];

		// All three rows share one x value: the arrow's left edge sits one arrow width inside the
		// menu's right edge.
		triangleLocation[TOP][0] = layoutWidth - triangleWidth;

		triangleLocation[MIDDLE][0] = triangleLocation[TOP][0];
		triangleLocation[BOTTOM][0] = triangleLocation[TOP][0];

		// The area below the head image is split into three equal bands by integer division; with
		// layoutHeight 1860 and topHeight 150, perHeight = 1710 / 3 = 570.
		int perHeight = (layoutHeight - topHeight) / 3;

		// Centres the arrow vertically in the first band. With a 40 px arrow, 570/2 + 150 - 40/2 =
		// 415; the middle and bottom rows follow one band apart, at 985 and 1555.
		triangleLocation[TOP][1] = perHeight / 2 + topHeight - triangleHeight
				/ 2;
		triangleLocation[MIDDLE][1] = triangleLocation[TOP][1] + perHeight;
		triangleLocation[BOTTOM][1] = triangleLocation[MIDDLE][1] + perHeight;

		LogUtil.printLog("三角坐标信息", "top:" + triangleLocation[TOP][0] + "-"
				+ triangleLocation[TOP][1]);
		LogUtil.printLog("三角坐标信息", "middle:" + triangleLocation[MIDDLE][0]
				+ "-" + triangleLocation[MIDDLE][1]);
		LogUtil.printLog("三角坐标信息", "bottom:" + triangleLocation[BOTTOM][0]
				+ "-" + triangleLocation[BOTTOM][1]);

	}

	private void initView() {

		// Applies layoutWidth to the menu. The triangle is aligned to the parent's right edge and
		// gets the current row's y as its top margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				layoutWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		baseLayout.setLayoutParams(params);

		RelativeLayout.LayoutParams paramsTriangle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A state outside 0 to 2 leaves a zero top margin and keeps the panels' visibility as
		// inflated.
		if (state == TOP) {
			paramsTriangle.setMargins(0, triangleLocation[TOP][1], 0, 0);
			viewLives.setVisibility(View.VISIBLE);
			viewAmusement.setVisibility(View.GONE);
			viewFinancing.setVisibility(View.GONE);
		} else if (state == MIDDLE) {
			paramsTriangle.setMargins(0, triangleLocation[MIDDLE][1], 0, 0);
			viewLives.setVisibility(View.GONE);
			viewAmusement.setVisibility(View.VISIBLE);
			viewFinancing.setVisibility(View.GONE);
		} else if (state == BOTTOM) {
			paramsTriangle.setMargins(0, triangleLocation[BOTTOM][1], 0, 0);
			viewLives.setVisibility(View.GONE);
			viewAmusement.setVisibility(View.GONE);
			viewFinancing.setVisibility(View.VISIBLE);
		}
		paramsTriangle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivTriangle.setLayoutParams(paramsTriangle);

	}

	// 外部触发左侧fragment的开关动画
	public void onSelectedChanged(int tempState) {

		// Requires initViewParams to have run and tempState to be in 0 to 2; otherwise the
		// triangleLocation access throws.
		int fromXDelta = triangleLocation[state][0];
		// Offsets are measured from the position initView laid the triangle out at. fillAfter
		// keeps the triangle at the end offset, so the next animation starts from the current
		// state's offset.
		int baseY = ((RelativeLayout.LayoutParams) ivTriangle.getLayoutParams()).topMargin;
		int fromYDelta = triangleLocation[state][1] - baseY;
		// Example: if the triangle was laid out at TOP with margin 415, moving to MIDDLE animates
		// from 0 to 570 px. A later move to BOTTOM animates from 570 to 1140, measured from the
		// same margin.
		int toYDelta = triangleLocation[tempState][1] - baseY;

		LogUtil.printLog("fromXDelta=" + fromXDelta + ",fromYDelta="
				+ fromYDelta + ",toYDelta=" + toYDelta);

		// Only the vertical offset changes. TranslateAnimation moves the drawing, not the layout,
		// so the margin set by initView stays the reference point.
		Animation translateAnimation = new TranslateAnimation(0, 0, fromYDelta,
				toYDelta);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true);
		ivTriangle.startAnimation(translateAnimation);

		// state is updated only after the start offset has been taken from the old value.
		state = tempState;

		// Shows the panel for the new row and hides the other two, matching what initView chooses
		// for the same state.
		switch (state) {
		case TOP:
			viewLives.setVisibility(View.VISIBLE);
			viewAmusement.setVisibility(View.GONE);
			viewFinancing.setVisibility(View.GONE);
			break;
		case MIDDLE:
			viewLives.setVisibility(View.GONE);
			viewAmusement.setVisibility(View.VISIBLE);
			viewFinancing.setVisibility(View.GONE);
			break;
		case BOTTOM:
			viewLives.setVisibility(View.GONE);
			viewAmusement.setVisibility(View.GONE);
			viewFinancing.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void createAttestationDialog() {
		if (dialogAttestation == null) {
			dialogAttestation = DialogUtil.createAttestationDialog(activity);
		}
		// show() is skipped while the dialog is already on screen, so repeated taps do not show it
		// again.
		if (!dialogAttestation.isShowing()) {
			dialogAttestation.show();
		}
	}

	@Override
	public void onClick(View v) {
		// This check comes before the id dispatch, so while logged out every button opens the
		// login screen.
		if (!EStockApplication.isLogin()) {
			activity.startActivity(LoginActivity.createIntent());
		}else {
			String userStatus = EStockApplication.getLoginUser().getUserStatus();
			// Users whose status is "2" or "3" get the attestation dialog whichever button they
			// tap. Because equals is called on the literal, a null status falls through to the
			// normal dispatch.
			if ("2".equals(userStatus)|| "3".equals(userStatus)) {
				createAttestationDialog();
			}else {
				switch (v.getId()) {
				// 缤纷娱乐
				case R.id.rb_yxdk:
					activity.startActivity(BuyCardActivity.createIntent());
					break;
				case R.id.rb_qbcz:
					activity.startActivity(QbRechargeActivity.createIntent());

					break;
				case R.id.rb_qqfw:
					activity.startActivity(QQServiceActivity.createIntent());

					break;
				case R.id.rb_flcp:
					activity.startActivity(BuyLotteryTicketActivity.createIntent());

					break;
				case R.id.rb_dyp:
					activity.startActivity(BuyFilmTicketActivity.createIntent());
					break;
				case R.id.rb_ddyh:
					activity.startActivity(WebViewDDMapCouponActivity.createIntent());
					break;
				case R.id.rb_dypdhq:
					activity.startActivity(BuyMovieTickerActivity.createIntent());
					break;

				// 财务理财
				case R.id.rb_yecx:// 余额查询
					// The first three financing actions go through the payment plugin helper
					// rather than starting an activity from here.
					qdPayPluginUtil.startQueryActivity();
					break;
				case R.id.rb_xykhk:// 信用卡还款
					qdPayPluginUtil.startRepaymentActivity();
					break;
				case R.id.rb_kkzz:// 卡卡转账
					qdPayPluginUtil.startTransferActivity();
					break;
				case R.id.rb_xejk:// 小额借款
					// Unlike the other entries, this screen is started with an explicit Intent
					// built here rather than through a createIntent factory.
					Intent intentBusiness = new Intent(activity,BusinessServicesActivity.class);
					activity.startActivity(intentBusiness);
					break;

				// 符合生活
				case R.id.rb_sjcz:
					activity.startActivity(PhoneRechargeActivity.createIntent());
					break;
				case R.id.rb_sjczk:
					activity.startActivity(SimCardRechargeActivity.createIntent());

					break;
				case R.id.rb_sf:
					activity.startActivity(WaterChargeActivity.createIntent());
					break;
				case R.id.rb_df:
					activity.startActivity(ElectricityRechargeActivity.createIntent());
					break;
				case R.id.rb_rqf:
					activity.startActivity(GasRechargeActivity.createIntent());
					break;
				case R.id.rb_hcp:
					activity.startActivity(TrainTickerActivity.createIntent());
					break;
				case R.id.rb_jxbm:
					activity.startActivity(BuyTransClassActivity.createIntent());
					break;
				case R.id.rb_zfbfk:
					activity.startActivity(ZhifubaoPayActivity.createIntent());
					break;
				case R.id.rb_zfbcz:
					activity.startActivity(ZhifubaoRechargeActivity.createIntent());
					break;
				// Ids without a case do nothing.
				default:
					break;
				}
			}
		}
	}
}
