/*
 * Runs the app's main screen: a custom sliding menu holding left and center fragments, plus a
 * right-side drawer that holds the user center. onCreate looks up the views, wires listeners, then
 * init fills the sliding menu, commits the fragments, sizes the user panel and starts an upgrade
 * check. The user panel is refreshed from the logged-in user on resume and each time the drawer
 * opens, and each refresh starts a background balance query whose listener writes the result to
 * the screen and to the saved login. Touch dispatch turns a leftward swipe into opening the drawer
 * unless the left menu is showing, and a guide popup appears once, on first window focus.
 */
package com.zendeto.estock.sliding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.activity.AboutActivity;
import com.zendeto.estock.activity.AccountRechargeActivity;
import com.zendeto.estock.activity.AccountSettingActivity;
import com.zendeto.estock.activity.BuyCardReaderActivity;
import com.zendeto.estock.activity.LoginActivity;
import com.zendeto.estock.activity.OrderActivity;
import com.zendeto.estock.activity.ServiceAccordActivity;
import com.zendeto.estock.activity.UserCreditActivity;
import com.zendeto.estock.core.Core;
import com.zendeto.estock.enity.Balance;
import com.zendeto.estock.enity.User;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskAdapter;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskManager;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.DialogUtil;
import com.zendeto.estock.utils.LogUtil;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.utils.Update;

import java.util.ArrayList;

public class SlidingMainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set by the balance task on its worker thread and read by the listener after it finishes, to
     * show a toast. It is reset to the default failure text at the start of each run.
     */
    private String errorMsg;
    private CenterSlidingFragment centerSlidingFragment;
    /**
     * Created in init before the first initUserInfo call, which sets the visibility of one of its
     * buttons.
     */
    private LeftSlidingFragment leftFragment;
    User user;
    /**
     * Holds the balance from the last successful query, written in the background and shown by
     * inquiryTaskListener.
     */
    private String accountBalanceStr;
    RelativeLayout layoutUserCenterContent;
    /**
     * Custom menu whose left view visibility is reported back through setLeftViewListener and
     * tracked in isLeftShow.
     */
    private SlidingMenu mSlidingMenu;
    DrawerLayout drawerLayout;
    TextView tvUserPhone;
    ImageView ivTitleLeft;
    ImageView ivTitleRight;
    ImageView ivIdentify;
    TextView tvAccount;
    Button bUpdate;
    Button bAboutUs;
    Button bAccountSetting;
    Button bServiceDeal;
    ImageButton ibPayAccount;
    ImageButton ibSearchOrder;
    ImageButton ibRemindService;
    ImageButton ibConnectService;
    ImageButton ibBuyCardReader;
    /**
     * 用于显示引导的PopupWindow
     */
    private GuidePopup guidePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_main);

        // The popup is built here but shown only from onWindowFocusChanged, after the window
        // exists to anchor it.
        guidePopup = new GuidePopup(this);
        // The order matters: bindView and init use the fields that findView fills, and init's
        // initUserInfo needs both the views and the left fragment.
        findView();
        bindView();
        init();
    }

    private void findView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        ivTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        ivIdentify = (ImageView) findViewById(R.id.iv_identify);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        bUpdate = (Button) findViewById(R.id.b_update);
        bAccountSetting = (Button) findViewById(R.id.b_account_setting);
        bAboutUs = (Button) findViewById(R.id.b_about_us);
        bServiceDeal = (Button) findViewById(R.id.b_service_deal);
        ibPayAccount = (ImageButton) findViewById(R.id.ib_pay_account);
        ibSearchOrder = (ImageButton) findViewById(R.id.ib_search_order);
        ibRemindService = (ImageButton) findViewById(R.id.ib_remind_service);
        ibBuyCardReader = (ImageButton) findViewById(R.id.ib_buy_card_reader);
        ibConnectService = (ImageButton) findViewById(R.id.ib_connect_service);
        layoutUserCenterContent = (RelativeLayout) findViewById(R.id.layout_content);
        mSlidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
    }

    private void bindView() {
        // The drawer stays locked closed except while it is open. Opening refreshes the user info
        // and unlocks it so it can be swiped shut, and closing locks it again, so an edge swipe
        // never opens it and only showRight does.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) { // 当抽屉滑动状态改变的时候被调用
                LogUtil.printLog("onDrawerStateChanged" + newState);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) { // 当抽屉被滑动的时候调用此方法
                LogUtil.printLog("onDrawerSlide" + drawerView.toString() + "-" + slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) { // 当一个抽屉被完全打开的时候被调用
                LogUtil.printLog("onDrawerOpened" + drawerView.toString());
                initUserInfo();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) { // 当一个抽屉完全关闭的时候调用此方法
                LogUtil.printLog("onDrawerClosed" + drawerView.toString());
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });

        // Keeps isLeftShow in step with the left view, so dispatchTouchEvent skips swipe detection
        // while that menu is out.
        mSlidingMenu.setLeftViewListener(new SlidingMenu.LeftViewListenter() {
            @Override
            public void onLeftViewShow() {
                isLeftShow = true;
            }

            @Override
            public void onLeftViewHide() {
                isLeftShow = false;
            }
        });

        // Every click target below goes to this activity's onClick, which switches on the view id.
        findViewById(R.id.layout_user_center).setOnClickListener(this);
        bUpdate.setOnClickListener(this);
        bAccountSetting.setOnClickListener(this);
        bAboutUs.setOnClickListener(this);
        bServiceDeal.setOnClickListener(this);

        ibConnectService.setOnClickListener(this);
        ibPayAccount.setOnClickListener(this);
        ibSearchOrder.setOnClickListener(this);
        ibRemindService.setOnClickListener(this);
        ibBuyCardReader.setOnClickListener(this);
    }

    private void init() {
        // Starts locked closed so the drawer opens only through showRight, triggered by the swipe
        // in dispatchTouchEvent.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The views are inflated with no parent, so layout attributes on their root elements are
        // not applied and the sliding menu places them itself.
        mSlidingMenu.setLeftView(getLayoutInflater().inflate(
                R.layout.sliding_left_layout, null));
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(
                R.layout.sliding_center_layout, null));
        mSlidingMenu.setRightView(getLayoutInflater().inflate(
                R.layout.sliding_left_layout, null));
        // Both fragments are swapped in through one transaction. commit is asynchronous, so they
        // attach after this method returns.
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        leftFragment = new LeftSlidingFragment();
        ft.replace(R.id.sliding_left_frame, leftFragment);
        centerSlidingFragment = new CenterSlidingFragment();
        ft.replace(R.id.sliding_center_frame, centerSlidingFragment);
        ft.commit();
        initUserInfo();
        // Sizes the user center panel once, from the screen metrics.
        initUserCenterParam();
        // Starts the upgrade check each time the activity is created.
        new Update(this).upgrade();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //第一次
        if (hasFocus && EStockApplication.isFirstIn()) {
            guidePopup.show();
            EStockApplication.setFirstInFalse();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume picks up changes made in login or settings screens. When logged in,
        // it also starts a new balance query.
        initUserInfo();
    }

    /**
     * The panel takes 369/480 of the screen width and is pinned right. For example, a 720 px wide
     * screen gives (int)(720 * 369 / 480) = 553 px. Its minimum height is the screen height less
     * the status bar, so 1280 - 50 gives 1230.
     */
    private void initUserCenterParam() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        LogUtil.printLog("screenWidth=" + screenWidth + "screenHeight="
                + screenHeight);
        int statusHeight = getStatusHeight(this);

        int layoutWidth = (int) (((float) screenWidth) * 369f / 480f);

        LogUtil.printLog("layoutWidth=" + layoutWidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                layoutWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutUserCenterContent.setLayoutParams(params);
        layoutUserCenterContent.setMinimumHeight(screenHeight - statusHeight
        );

    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusHeight(Activity activity) {
        // Uses the top of the window's visible frame. When that is zero, for example before the
        // first layout, it reads the platform's internal status_bar_height dimension by reflection
        // and converts it to pixels. Any failure there is printed and 0 is returned.
        int statusHeight = 0;
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        statusHeight = frame.top;
        if (0 == statusHeight) {
            Class<?> dimenClass;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                int statusBarHeightId = Integer.parseInt(dimenClass
                        .getField("status_bar_height").get(dimens)
                        .toString());
                statusHeight = activity.getResources()
                        .getDimensionPixelSize(statusBarHeightId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    private void initUserInfo() {
        // The listener is cleared first because this runs repeatedly. Only status codes "2" and
        // "3" set it again, so the icon is clickable in just those states.
        ivIdentify.setOnClickListener(null);
        if (EStockApplication.isLogin()) {
            tvUserPhone.setOnClickListener(null);
            ivTitleLeft.setImageResource(R.drawable.title_left);
            user = EStockApplication.getLoginUser();
            tvUserPhone.setText(user.getUserNum());
            // Shows the stored balance until the fresh query started below replaces it.
            tvAccount.setText(user.geteTaoKoMoney());
            tvAccount.setTextColor(Color.rgb(100, 175, 33));
            String userState = user.getUserStatus();
            // Any status code other than "1" to "4" leaves the icon's previous image in place.
            if ("1".equals(userState)) {
                ivIdentify.setImageResource(R.drawable.button_title_yrz);
            } else if ("2".equals(userState)) {
                ivIdentify.setImageResource(R.drawable.button_title_wrz);
                ivIdentify.setOnClickListener(this);
            } else if ("3".equals(userState)) {
                ivIdentify.setImageResource(R.drawable.button_title_rzsb);
                ivIdentify.setOnClickListener(this);
            } else if ("4".equals(userState)) {
                ivIdentify.setImageResource(R.drawable.button_title_rzz);
            }
            // A query is attempted on every refresh. inquiryAccountBalance skips it when canRun
            // rejects the task still held from before.
            inquiryAccountBalance();
            // The extra left-menu button is shown only when the user kind equals that literal
            // string, and it is hidden otherwise and when logged out.
            if (user != null && "商务".equals(user.getUmKind())) {
                leftFragment.setXejkButtonVisibility(View.VISIBLE);
            } else {
                leftFragment.setXejkButtonVisibility(View.GONE);
            }
        } else {
            // When logged out, tapping the phone text opens the login screen, and the balance
            // reads "0".
            tvUserPhone.setOnClickListener(this);
            tvUserPhone.setText("\t用户未登录");
            tvAccount.setText("0");
            tvAccount.setTextColor(Color.rgb(249, 88, 0));
            ivIdentify.setImageResource(R.drawable.button_title_wrz);
            leftFragment.setXejkButtonVisibility(View.GONE);
        }
    }

    private TaskManager mTaskManager;

    /**
     * Created lazily on first use and then kept for the life of the activity.
     */
    protected TaskManager getTaskManager() {
        if (mTaskManager == null) {
            mTaskManager = new TaskManager();
        }
        return mTaskManager;
    }

    protected Core getApi() {
        return EStockApplication.getApi();
    }

    protected String getUserNum() {
        return getApi().getUserName();
    }

    private GenericTask inquiryAccountTask;

    /**
     * A new task object is built for each run. The previous one is replaced only when
     * GenericTask.canRun allows it.
     */
    private void inquiryAccountBalance() {
        if (GenericTask.canRun(inquiryAccountTask)) {
            inquiryAccountTask = new GenericTask() {
                @Override
                protected TaskResult _doInBackground(TaskParams... params) {
                    TaskResult result = TaskResult.FAILED;
                    errorMsg = "获取余额失败!";

                    try {
                        // Sends the user number and password as the two arguments of the named
                        // call, and Balance wraps the response.
                        Balance res = new Balance(getApi().getApi("inquiryAccountBalance", new String[]{
                                getUserNum(),
                                getApi().getPasswd()}));
                        if (res != null) {
                            String msgCode = res.getMsgCode();
                            LogUtil.printLog("查询余额结果","==============");
                            if (!StringUtil.isNull(msgCode)) {
                                result = TaskResult.FAILED;
                                // Only msgCode "1001" counts as success. Any other non-empty code
                                // keeps the server's failInfo in errorMsg for the toast. An empty
                                // code or a null response fails with the default text.
                                if (msgCode.equals("1001")) {
                                    accountBalanceStr = res.geteTaoKoMoney();
                                    result = TaskResult.OK;
                                } else {
                                    errorMsg = res.getFailInfo();
                                }
                            } else {
                                result = TaskResult.FAILED;
                            }
                        } else {
                            result = TaskResult.FAILED;
                        }
                    } catch (HttpException e) {
                        e.printStackTrace();
                        errorMsg = e.getMessage();
                        result = TaskResult.IO_ERROR;
                    }
                    return result;
                }
            };
            // The listener is attached before execute so that the post-execute callback reaches
            // it.
            getTaskManager().addTask(inquiryAccountTask);
            inquiryAccountTask.setListener(inquiryTaskListener);
            inquiryAccountTask.execute();
        }
    }

    /**
     * Runs after the task. On OK it shows the balance, stores it on the login user and saves that
     * login. On any other result it toasts errorMsg, which holds the server's failInfo, the
     * exception message or the default text.
     */
    private TaskListener inquiryTaskListener = new TaskAdapter() {
        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            super.onPostExecute(task, result);
            if (result == TaskResult.OK) {
                tvAccount.setText(accountBalanceStr);
                EStockApplication.getLoginUser().seteTaoKoMoney(
                        accountBalanceStr);
                EStockApplication.saveLoginInfo(EStockApplication
                        .getLoginUser());
            } else {
                Toast.makeText(SlidingMainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

            }

        }

        @Override
        public String getName() {
            return null;
        }

    };


    private boolean isLeftShow = false;

    /**
     * Finds the left fragment through the fragment manager by its frame id, not through the field,
     * and passes the state to it.
     */
    public void sendSelectedChangeToLeft(int state) {
        LeftSlidingFragment lsf = ((LeftSlidingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.sliding_left_frame));
        lsf.onSelectedChanged(state);
    }

    public void showLeft() {
        mSlidingMenu.showLeftView();
    }

    /**
     * The only path that opens the drawer, since it stays locked closed otherwise.
     */
    public void showRight() {
        drawerLayout.openDrawer(Gravity.RIGHT);
    }


    private Dialog dialogCall;

    /**
     * The dialog is built once, with the number given on the first call. Later calls reuse it and
     * do not show it again while it is already up.
     */
    private void openCall(String number) {
        if (dialogCall == null) {
            dialogCall = DialogUtil.createCallDialog(this,number);

        }
        if (!dialogCall.isShowing()) {
            dialogCall.show();
        }
    }


    private Dialog dialogAttestation;

    /**
     * Built on first use and reused after that. It is shown only if it is not already visible.
     */
    private void createAttestationDialog() {
        if (dialogAttestation == null) {
            dialogAttestation = DialogUtil.createAttestationDialog(this);
        }
        if(!dialogAttestation.isShowing()){
            dialogAttestation.show();
        }
    }

    @Override
    public void onClick(View v) {
        // isAttestation is true only for status "1" or "4" and false when logged out. The recharge
        // and order buttons use it: logged out goes to login, any other status opens the dialog,
        // and those two statuses open the screen.
        boolean isLogin = EStockApplication.isLogin();
        boolean isAttestation = false;
        if(isLogin){
            String userStatus = EStockApplication.getLoginUser().getUserStatus();
            if("1".equals(userStatus)|| "4".equals(userStatus)){
                isAttestation = true;
            }else {
                isAttestation = false;
            }
        }
        switch (v.getId()){
            // Opens the credit screen for any logged-in status except "4". The icon only gets this
            // listener for "2" and "3".
            case R.id.iv_identify:
                if(EStockApplication.isLogin()){
                    String userStatus = EStockApplication.getLoginUser().getUserStatus();
                    if(!"4".equals(userStatus)){
                        startActivity(UserCreditActivity.createIntent());
                    }
                }
                break;
            case R.id.tv_user_phone:
                startActivity(LoginActivity.createIntent());
                break;
            case R.id.ib_pay_account:
                LogUtil.printLog("账户充值");
                if(!isLogin){
                    startActivity(LoginActivity.createIntent());
                }else  if(!isAttestation){
                    createAttestationDialog();
                }else{
                        startActivity(AccountRechargeActivity.createIntent());
                }

                break;
            case R.id.ib_search_order:
                LogUtil.printLog("订单查询");
                if(!isLogin){
                    startActivity(LoginActivity.createIntent());
                }else  if(!isAttestation){
                    createAttestationDialog();
                }else{
                    startActivity(OrderActivity.createIntent());
                }
                break;
            case R.id.ib_buy_card_reader:
                LogUtil.printLog("刷卡器购买");
                startActivity(new Intent(this, BuyCardReaderActivity.class));
                break;
            case R.id.ib_remind_service:
                LogUtil.printLog("提醒服务");
                Toast.makeText(this,"该功能未上线,敬请期待",Toast.LENGTH_SHORT).show();
                break;
            case R.id.ib_connect_service:
                LogUtil.printLog("联系客服");
                openCall(getResources().getString(R.string.customer_support_phone));
                break;
            case R.id.b_update:
                LogUtil.printLog("版本信息");
                // The version text resource is a format string that takes the version name.
                String versionStr = getResources().getString(R.string.version_info_text);
                String versionName = getResources().getString(R.string.versionName);
                Toast.makeText(this, String.format(versionStr,versionName), Toast.LENGTH_LONG).show();

                break;
            case R.id.b_account_setting:
                LogUtil.printLog("账户设置");
                    if (isLogin ) {
                        startActivity(new Intent(this, AccountSettingActivity.class));
                    }else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                break;
            case R.id.b_about_us:
                LogUtil.printLog("关于我们");
                startActivity(AboutActivity.createIntent());
                break;
            case R.id.b_service_deal:
                LogUtil.printLog("服务协议");
                startActivity(ServiceAccordActivity.createIntent());
                break;
        }
    }

    @Override
    public void onBackPressed() {

        createExitDialog();
    }

    private Dialog dialogExit;

    /**
     * Built once and reused. Only the positive button acts, by calling finish; the negative one
     * simply closes the dialog.
     */
    protected void createExitDialog() {

        if (dialogExit == null) {
            dialogExit = new AlertDialog.Builder(this)
                    .setTitle("退出").setMessage("确定退出?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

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

    /**
     * Press position recorded on ACTION_DOWN and compared with later MOVE and UP positions.
     */
    private float oldX;
    private float oldY;
    /**
     * Horizontal travel in pixels, leftward, that a release must exceed to open the drawer.
     */
    private static final int MIN_MOVE = 100;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (isLeftShow) {
            super.dispatchTouchEvent(ev);
        } else {
            float x = 0, y = 0;
            x = ev.getX();
            y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    oldX = x;
                    oldY = y;
                    LogUtil.printLog("oldX = " + oldX + "==oldY=" + oldY);
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = oldX - x;
                    LogUtil.printLog("==============dx=" + dx);
                    // Once the finger has moved more than 5 px left of the press point, the event
                    // is swallowed. Child views get a cancel instead of this UP.
                    if (dx > 5) {
                        flag = true;
                    }
                    if (dx > MIN_MOVE) {
                        showRight();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A MOVE past 5 px is swallowed too, so children get a cancel partway through
                    // a leftward swipe.
                    dx = oldX - x;
                    LogUtil.printLog("==============dx=" + dx);
                    if (dx > 5) {
                        flag = true;
                    }
                    break;
            }
            // Events not taken by the swipe are dispatched normally. The result is still returned
            // as false. A swallowed event reaches the children as a cancel, so they end the
            // gesture instead of staying pressed.
            if (!flag) {
                super.dispatchTouchEvent(ev);
                LogUtil.printLog("=========flag=" + flag);
            } else {
                // A copy is changed so the incoming event stays untouched, and the copy is
                // recycled right after use.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }

        }
        return flag;
    }

    @Override
    public void finish() {
        // Ends the whole app process, so any call to finish, including the exit dialog's confirm,
        // closes the app rather than returning to an earlier screen.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.finish();
    }

    /**
     * Full-screen popup that pages through two guide views. The OK image on the second page
     * dismisses it.
     */
    private class GuidePopup extends PopupWindow {

        private Context context;
        private LayoutInflater inflater;

        private View guideView;


        private ViewPager viewPager;
        private ArrayList<View> list;
        /**
         * Each page view acts as its own key: instantiateItem adds the view from list and returns
         * it, isViewFromObject compares by identity, and destroyItem removes that view again.
         */
        private PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(list.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(list.get(position));
                return list.get(position);
            }
        };

        public GuidePopup(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);

            guideView = inflater.inflate(R.layout.activity_guide, null);

            viewPager = (ViewPager) guideView.findViewById(R.id.view_pager);
            setContentView(guideView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Filled before setAdapter below, because getCount reads list as soon as the pager is
            // bound.
            list = new ArrayList<>();
            list.add(inflater.inflate(R.layout.view_guide_item_1, null));
            View view2 = inflater.inflate(R.layout.view_guide_item_2, null);
            view2.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            list.add(view2);
            viewPager.setAdapter(adapter);
        }

        public void show() {
            // Anchors the popup to the activity's root view. This needs the activity window to be
            // attached, which is why it is called only from the focus callback.
            showAtLocation((View) ((Activity) context).findViewById(R.id.root), Gravity.CENTER, -10, -10);
            update();
        }


    }

}
