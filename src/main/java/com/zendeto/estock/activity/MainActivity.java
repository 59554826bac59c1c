/*
 * Shows the app's home screen as pages of app icons in a ViewPager, with a row of dots that marks
 * the current page, plus a banner image fetched from the server. onCreate builds the empty grid
 * once through initViews and initViewPages, then starts the banner fetch. Each onResume binds App
 * entries to the grid cells and sets the certification icon from the logged-in user's status. Icon
 * taps go to login, a coming-soon tip, a phone-call popup or the App's own intent. onPause cancels
 * the banner task and flags it so onResume fetches again. The back key closes the popup or asks
 * before ending the process.
 */
package com.zendeto.estock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zendeto.estock.Configure;
import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.core.SimpleImageLoader;
import com.zendeto.estock.enity.LogoImage;
import com.zendeto.estock.enity.User;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.module.App;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskAdapter;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskManager;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.BootQdUtil;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.utils.Update;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面, 以分页网格展示应用
 **/
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * One LinearLayout per page, each holding rowNum row layouts of columnNum ImageViews; the
	 * Adapter, initAppViews and initViewPage all index into these by page, row and column.
	 */
	private List<View> views;
	/**
	 * Dot indicators, one per page; a disabled dot marks the current page and the enabled ones
	 * mark the others.
	 */
	private ImageView[] imageViews;

	private TaskManager taskManager;
	private ViewPager viewPager;
	private ImageView extendsion;
	private LogoImage logoImage;
	/**
	 * Buy-device popup, created on first use and reused after that; the back key dismisses it
	 * before offering to exit.
	 */
	private PopupWindow dialog;
	private GenericTask getExtensionTask;
	/**
	 * Set in onPause only when a banner task existed and had not finished; onResume clears it and
	 * fetches again.
	 */
	private boolean extensionCancelled;

	private static final String ACTION = "com.zendeto.estock.activity.MainActivity";

	private ImageView zhuanzhang;
	private ImageView payCredit;
	private ImageView balanceInquiry;
	private ImageView accountRecharge;
	private ImageView buyCard;
	private ImageView phoneRecharge;
	private ImageView simCardRecharge;
	private ImageView qbRecharge;
	private ImageView qqService;
	private ImageView orderCheck;
	private ImageView zhifubaoPay;
	private ImageView zhifubaoRecharge;
	private ImageView userProfile;
	private ImageView userCertification;
	private ImageView buyDevice;
	private ImageView more;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before initViews, which reads Configure.APP_ROW_COLUMN to size the pages.
		Configure.init(this);

		initViews();

		EStockApplication.addShortcut(this);

		// Must exist before getExtension, which registers its task here, and before onPause, which
		// calls cancelAll on it.
		taskManager = new TaskManager();
		/** 获取界面图片 */
		getExtension();

		new Update(this).upgrade();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initAppViews runs first because it is what assigns userCertification to the grid cell
		// that shows a certification icon.
		initAppViews();
		putuserCertification();
		// A logo fetch that onPause cancelled before it finished starts again.
		if (extensionCancelled) {
			extensionCancelled = false;
			getExtension();
		}
	}

	/**
	 * Maps the login user's status code to an icon and a clickable state. For example, "4" shows
	 * the in-review icon and disables the cell. Codes other than 1 to 4, or a logged-in session
	 * with no user, leave the cell unchanged, and a logged-out session resets it to the default,
	 * enabled icon.
	 */
	private void putuserCertification() {
		if (userCertification != null && EStockApplication.isLogin()) {
			User user = EStockApplication.getLoginUser();
			if(user != null){
				String userStatus = user.getUserStatus();
				// 1为审核通过，2审核未提交，3审核未通过通过，4是正在审核中
				if ("1".equals(userStatus)) {
					userCertification.setImageResource(R.drawable.user_certification_s);
					userCertification.setEnabled(false);
				} else if("2".equals(userStatus)){
					userCertification.setImageResource(R.drawable.user_certification);
					userCertification.setEnabled(true);
				} else if("3".equals(userStatus)){
					userCertification.setEnabled(true);
					userCertification.setImageResource(R.drawable.user_certification_f);
				} else if("4".equals(userStatus)){
					userCertification.setImageResource(R.drawable.user_certificating);
					userCertification.setEnabled(false);
				} 
			}
		} else if(userCertification != null) {
			userCertification.setImageResource(R.drawable.user_certification);
			userCertification.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling on pause stops a pending logo fetch from touching the views after the
		// activity leaves the foreground. onResume starts it again.
		extensionCancelled = getExtensionTask != null
				&& getExtensionTask.getStatus() != GenericTask.Status.FINISHED;
		// Read the task status before cancelAll, because after it runs the task can no longer be
		// told apart from one that had already finished.
		taskManager.cancelAll();
	}

	private void initViews() {
		/** 仅初始化一次 */
		if (views == null || views.size() <= 0) {

			LayoutInflater inflater = getLayoutInflater();
			initViewPages();

			// One dot per page, so the dot array and the page list stay the same length for
			// PageChanger.
			imageViews = new ImageView[views.size()];
			// 我们需要加载2个布局文件, 一个应用界面, 一个是如同点的小圆点
			ViewGroup main = (ViewGroup) inflater.inflate(R.layout.app, null);
			ViewGroup group = (ViewGroup) main.findViewById(R.id.viewGroup);
			viewPager = (ViewPager) main.findViewById(R.id.vp_app);
			viewPager.setAdapter(new Adapter());
			viewPager.setOnPageChangeListener(new PageChanger());
			for (int i = 0; i < views.size(); i++) {
				imageViews[i] = (ImageView) inflater.inflate(R.layout.dot, null);

				// Page 0 starts selected, so its dot uses the same disabled-means-current rule as
				// PageChanger.
				if (i == 0) // 默认选中第一张图片
					imageViews[i].setEnabled(false);
				else
					imageViews[i].setEnabled(true);

				group.addView(imageViews[i]);
			}

			setContentView(main);

		}
		// Runs on every call, outside the build-once guard, so the banner view is looked up after
		// setContentView has put it in the layout.
		extendsion = (ImageView) findViewById(R.id.extension);
	}

	private void countIconSize(LinearLayout.LayoutParams paramsApp, int column, int row) {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// Width is the display width minus 40 divided by the column count, using integer division;
		// with 4 columns on a 720-pixel display, 720 - 10 = 710. Height splits the display into
		// row + 2 parts; 3 rows on 1280 pixels gives 256.
		paramsApp.width = width - (40 / column);
		paramsApp.height = height / (row + 2);
	}

	/** 计算应用的页面数, 并为每页创建行列布局 */
	private void initViewPages() {

		// 每页的行数和列数
		int rowNum = Configure.APP_ROW_COLUMN[0];
		int columnNum = Configure.APP_ROW_COLUMN[1];

		List<App> apps = App.initApps();
		int size = apps.size();
		// Rounds the app count up to whole pages. With 3 rows and 4 columns, 10 apps leave a
		// remainder of 10, so 2 app_no placeholders are added, giving 12 apps and one page. With
		// no apps the remainder is 0 and no pages are built.
		int yushu = size % (rowNum * columnNum);
		if (yushu != 0) { // 不足一页的部分用空图标补齐
			for (int i = 0; i < (rowNum * columnNum) - yushu; i++) {
				apps.add(new App(R.drawable.app_no, null));
			}
		}

		size = apps.size();

		// 此时已经对齐
		int viewPages = size / (rowNum * columnNum);
		views = new ArrayList<View>(viewPages);
		for (int i = 0; i < viewPages; i++) {
			// 每页最外层为垂直线性布局
			LinearLayout view = new LinearLayout(this);
			// 设置页面外围线性布局的layout
			LinearLayout.LayoutParams paramsroot = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			view.setLayoutParams(paramsroot);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setGravity(Gravity.CENTER);
			view.setPadding(20, 0, 20, 0);
			// 在根布局里再添加行布局
			for (int row = 0; row < rowNum; row++) {
				// 每一行是一个水平线性布局, 用来放置该行的各列
				LinearLayout rowView = new LinearLayout(this);
				LinearLayout.LayoutParams paramsRow = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				rowView.setLayoutParams(paramsRow);
				for (int column = 0; column < columnNum; column++) { // 第 row 行第 column 列的图标位
					ImageView appView = new ImageView(this);
					LinearLayout.LayoutParams paramsApp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
					appView.setLayoutParams(paramsApp);
					appView.setPadding(10, 10, 10, 10);
					// Overrides the FILL_PARENT and WRAP_CONTENT sizes given to paramsApp just
					// above with pixel sizes from the display.
					countIconSize(paramsApp, columnNum, rowNum);
					rowView.addView(appView);
				}
				view.addView(rowView);
			}
			views.add(view);
		}
	}

	private void initAppViews() {
		// 每页的行数和列数
		int rowNum = Configure.APP_ROW_COLUMN[0];
		int columnNum = Configure.APP_ROW_COLUMN[1];
		List<App> apps = App.initApps();
		int viewPages = views.size();
		for (int i = 0; i < viewPages; i++) {
			LinearLayout view = (LinearLayout) views.get(i);
			for (int row = 0; row < rowNum; row++) {
				LinearLayout rowView = (LinearLayout) view.getChildAt(row);
				for (int column = 0; column < columnNum; column++) {
					ImageView appView = (ImageView) rowView.getChildAt(column);
					// Flattens the page, row and column into a position in the app list. With 3
					// rows and 4 columns, page 1, row 2, column 1 gives 12 + 8 + 1 = 21.
					int index = (i * rowNum * columnNum + row * columnNum + column);
					// Positions only grow from here on, so once one is past the list every later
					// cell is too, and returning leaves all the remaining cells unbound.
					if (index >= apps.size()) {
						return;
					}
					App app = apps.get(index);
					int icon = app.getIcon();
					// Placeholder cells from the page padding are disabled so they cannot be
					// tapped.
					if(icon == R.drawable.app_no){
						appView.setEnabled(false);
					}
					if(icon == R.drawable.user_certification || 
							icon == R.drawable.user_certificating || 
							icon == R.drawable.user_certification_f || 
							icon == R.drawable.user_certification_s){
						userCertification = appView;
					} 
					appView.setImageResource(icon);
					appView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					// onClick reads this App back from the tag to decide where the tap leads.
					appView.setTag(app);
					appView.setOnClickListener(this);
				}
			}
		}
	}

	private HashMap<String, SoftReference<Drawable>> iconCache;

	private void initViewPage(int page) {
		// 每页的行数和列数
		int rowNum = Configure.APP_ROW_COLUMN[0];
		int columnNum = Configure.APP_ROW_COLUMN[1];
		List<App> apps = App.initApps();

		LinearLayout root = (LinearLayout) views.get(page);
		// 第j行
		for (int j = 0; j < rowNum; j++) {
			LinearLayout row = (LinearLayout) root.getChildAt(j);
			// 第m列
			for (int m = 0; m < columnNum; m++) {
				Drawable drawable = null;
				ImageView view = (ImageView) row.getChildAt(m);
				String key = view.getTag().toString();
				if (!iconCache.containsKey(key)) {
					drawable = getResources().getDrawable(
							apps.get(page * rowNum * columnNum + j * columnNum + m)
									.getIcon());
					SoftReference<Drawable> drawableRef = new SoftReference<Drawable>(drawable);
					iconCache.put(key, drawableRef);
				}

				SoftReference<Drawable> drawableRef = iconCache.get(key);
				drawable = drawableRef.get();
				// The soft reference may have been cleared under memory pressure, so the drawable
				// is loaded again and cached under the same key.
				if (drawable == null) {
					drawable = getResources().getDrawable(
							apps.get(
									page * rowNum * columnNum + j * columnNum + m)
									.getIcon());
					drawableRef = new SoftReference<Drawable>(drawable);
					iconCache.put(key, drawableRef);
				}

				view.setImageDrawable(drawable);
			}
		}
	}

	// 按页查找各应用图标并设置点击监听
	@SuppressWarnings("unused")
	private void initApps(int page) {
		View view = views.get(page);
		switch (page) {
		case 0:
			zhuanzhang = (ImageView) view.findViewById(R.id.zhuanzhang);
			zhuanzhang.setOnClickListener(this);
			payCredit = (ImageView) view.findViewById(R.id.payCredit);
			payCredit.setOnClickListener(this);
			balanceInquiry = (ImageView) view.findViewById(R.id.balanceInquiry);
			balanceInquiry.setOnClickListener(this);
			accountRecharge = (ImageView) view.findViewById(R.id.accountRecharge);
			accountRecharge.setOnClickListener(this);
			buyCard = (ImageView) view.findViewById(R.id.buyCard);
			buyCard.setOnClickListener(this);
			phoneRecharge = (ImageView) view.findViewById(R.id.phoneRecharge);
			phoneRecharge.setOnClickListener(this);
			simCardRecharge = (ImageView) view.findViewById(R.id.simCardRecharge);
			simCardRecharge.setOnClickListener(this);
			qbRecharge = (ImageView) view.findViewById(R.id.qbRecharge);
			qbRecharge.setOnClickListener(this);
			qqService = (ImageView) view.findViewById(R.id.qqService);
			qqService.setOnClickListener(this);
			orderCheck = (ImageView) view.findViewById(R.id.orderCheck);
			// orderCheck may not exist on this page's layout, so it and the two views after it are
			// bound only when it is found.
			if (orderCheck != null) {
				orderCheck.setOnClickListener(this);
				zhifubaoPay = (ImageView) view.findViewById(R.id.zhifubaoPay);
				zhifubaoPay.setOnClickListener(this);
				zhifubaoRecharge = (ImageView) view.findViewById(R.id.zhifubaoRecharge);
				zhifubaoRecharge.setOnClickListener(this);
			}
			break;
		case 1: // 第2页
			orderCheck = (ImageView) view.findViewById(R.id.orderCheck);
			if (orderCheck != null) {
				orderCheck.setOnClickListener(this);
				zhifubaoPay = (ImageView) view.findViewById(R.id.zhifubaoPay);
				zhifubaoPay.setOnClickListener(this);
				zhifubaoRecharge = (ImageView) view.findViewById(R.id.zhifubaoRecharge);
				zhifubaoRecharge.setOnClickListener(this);
			}
			userProfile = (ImageView) view.findViewById(R.id.userProfile);
			userProfile.setOnClickListener(this);
			userCertification = (ImageView) view.findViewById(R.id.userCertification);
			userCertification.setOnClickListener(this);
			buyDevice = (ImageView) view.findViewById(R.id.buyDevice);
			buyDevice.setOnClickListener(this);
			more = (ImageView) view.findViewById(R.id.more);
			more.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	private void showTips(String msg) {
		// Messages that StringUtil.isNull rejects show no toast at all.
		if (!StringUtil.isNull(msg)) {
			Toast toast = Toast.makeText(this, msg, 500);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void onClick(View view) {
		Object obj = view.getTag();
		// The checks run in a fixed order. An App with no intent sends a logged-out user to login
		// and shows a tip to a logged-in one. A BUYDEVICE action opens the popup even when logged
		// out. Any other action needs a login unless it targets MoreActivity.
		if (obj instanceof App) {
			// 这里就是点击app跳转界面了
			Intent action = ((App) obj).getIntent();
			if (action == null) {
				if (!EStockApplication.isLogin()) { // 如果没有登陆
					startActivity(LoginActivity.createIntent());
				} else {
					showTips("该功能近期开放");
				}
			} else if (action.getAction().endsWith("BUYDEVICE")) { // 购买设备
				buyDevice(view);
			} else if (!EStockApplication.isLogin() && !action.getAction().contains("MoreActivity")) { // 未登录且跳转的不是更多页面
				startActivity(LoginActivity.createIntent());
			} else {
				if(action.getAction().contains("com.zendeto.etock.PayService")){ // 如果是支付服务
					// Hands BootQdUtil a copy of the intent instead of the one held by the App.
					action = BootQdUtil.initRequestStr(new Intent(action));
				}
				startActivity(action);
			}

		} else if (view.getId() == R.id.extension) {
			// The banner's tag is read as a String and matched against the logo list in
			// lookExtension.
			String url = (String) view.getTag();
			lookExtension(url);
		}
	}

	private void buyDevice(View root) {
		// The first call builds and shows the popup in one go, so the isShowing check below skips
		// the second show. Later calls only show it again if it is hidden.
		if (dialog == null) {
			dialog = new PopupWindow(LayoutInflater.from(this).inflate(
					R.layout.buy_device, null), 400, ViewGroup.LayoutParams.WRAP_CONTENT,
					false);
			dialog.setAnimationStyle(R.style.key_popwindow_anim_style);
			dialog.setOutsideTouchable(false);
			dialog.showAtLocation(root, Gravity.CENTER, -10, -10);
			View view = dialog.getContentView();
			view.getBackground().setAlpha(100);
			Button button1 = (Button) view.findViewById(R.id.phone1);
			button1.setOnClickListener(dialogListener);
			Button button2 = (Button) view.findViewById(R.id.phone2);
			button2.setOnClickListener(dialogListener);
			Button cancel = (Button) view.findViewById(R.id.cancel);
			cancel.setOnClickListener(dialogListener);
			button1.getBackground().setAlpha(50);
			button2.getBackground().setAlpha(50);
			cancel.getBackground().setAlpha(50);
			dialog.update();
		}
		if (!dialog.isShowing()) {
			dialog.showAtLocation(root, Gravity.CENTER, -10, -10);
		}
	}

	private View.OnClickListener dialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				/** 打开电话 */
				onpenCall(((Button) v).getText().toString().trim());
				break;
			}
		}
	};

	private void onpenCall(String number) {
		if (!StringUtil.isNull(number)) {
			// Dashes are removed before dialing, so "12-34" becomes tel:1234. ACTION_CALL places
			// the call without showing the dialer first.
			if (number.contains("-")) {
				number = number.replace("-", "").trim();
			}
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number));
			startActivity(intent);
		}
	}

	// 页面切换的监听器
	private class PageChanger implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int currentPage) {

			// Each dot is disabled and then enabled again unless it belongs to the selected page.
			// Selecting page 2 of 3 leaves dots 0 and 1 enabled and dot 2 disabled.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setEnabled(false);
				if (currentPage != i) {
					imageViews[i].setEnabled(true);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	// 页面切换的适配器
	class Adapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works by identity because instantiateItem returns the same page view it adds to the
			// pager.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));

		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(views.get(position));

			return views.get(position);
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no state of its own across recreation.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	// --------------------------------------------------------------------
	// 监听替换广告
	private TaskListener taskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// The banner is shown and made clickable only when the fetch succeeded and at least
			// one image came back; otherwise the view is left as it was.
			if (result == TaskResult.OK) {
				if (logoImage.getImages() != null && logoImage.getImages().size() > 0) {
					List<LogoImage.Image> images = logoImage.getImages();
					SimpleImageLoader.display(extendsion, images);
					extendsion.setOnClickListener(MainActivity.this);
				}
			}
		}
	};
	private Dialog dialogExit;

	private void getExtension() {
		// A new fetch starts only when GenericTask.canRun allows it for the current task, which is
		// null on the first call.
		if (GenericTask.canRun(getExtensionTask)) {
			getExtensionTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					TaskResult result;
					try {
						logoImage = new LogoImage(EStockApplication.getApi().getApi(
								"getLogoImage", false));
						if (logoImage != null) {
							String msgCode = logoImage.getMsgCode();
							// Only msgCode "1001" counts as success; any other code gives FAILED,
							// and an HttpException gives IO_ERROR.
							if (!StringUtil.isNull(msgCode)
									&& msgCode.equals("1001")) {
								result = TaskResult.OK;
							} else {
								result = TaskResult.FAILED;
							}
						} else {
							result = TaskResult.FAILED;
						}
					} catch (HttpException e) {
						e.printStackTrace();
						result = TaskResult.IO_ERROR;
					}
					return result;
				}
			};
			// Registered with the manager so that cancelAll in onPause reaches it, and given its
			// listener before execute so that onPostExecute reports back to this activity.
			taskManager.addTask(getExtensionTask);
			getExtensionTask.setListener(taskListener);
			getExtensionTask.execute((TaskParams[]) null);
		}
	}

	private void lookExtension(String url) {
		String urlStr = null;
		List<LogoImage.Image> images = logoImage.getImages();
		// Finds the first image whose logo equals the tapped banner's tag and opens its urlTitle
		// with ACTION_VIEW. If nothing matches, or the match has no URL, nothing opens.
		for (int i = 0; images != null && images.size() > 0 && i < images.size(); i++) {
			LogoImage.Image image = images.get(i);
			if (url.equals(image.getLogo())) {
				urlStr = image.getUrlTitle();
				break;
			}
		}
		if (!StringUtil.isNull(urlStr)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(urlStr));
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is always consumed: it closes the popup if one is showing, and otherwise opens the
		// exit confirmation. Other keys go to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			} else {
				createExitDialog();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	protected void createExitDialog() {
		// Built once and reused; confirming calls finish, and cancelling only closes the dialog.
		if (dialogExit == null) {
			dialogExit = new AlertDialog.Builder(this)
					.setTitle("退出")
					.setMessage("确定退出?")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).create();
		}
		if (!dialogExit.isShowing()) {
			dialogExit.show();
		}
	}

	@Override
	public void finish() {
		// Ends the whole app process, not just this activity, so choosing exit in the confirmation
		// stops everything the process is running.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.finish();
	}
}
