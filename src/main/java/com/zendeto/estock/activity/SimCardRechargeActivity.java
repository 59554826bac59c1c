/*
 * Lets the user top up a phone by picking a carrier and face value, setting a quantity, entering
 * or picking a phone number, and submitting an order. Tapping the carrier or quantity field opens
 * a bottom popup of wheels. If no product list is held yet, showPopupWindow starts getCardList,
 * and when that task succeeds taskSuccess calls initPickView to fill the wheels. The wheel
 * listeners and the face-value view write the shared fields pc, paPosition and num, and each then
 * calls select to refresh the carrier, quantity and total labels. makeOrder sends those same
 * fields with the phone number in a background order task.
 */
package com.zendeto.estock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.enity.CardAndGameOrder;
import com.zendeto.estock.enity.Product;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.LogUtil;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;
import com.zendeto.estock.view.PickViewAdapter;
import com.zendeto.estock.view.SelectMoneyDynamicView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 手机充值 activity
 */
public class SimCardRechargeActivity extends PayActivity {

    /**
     * Action string that createIntent wraps, so the activity is started by this implicit action.
     */
    private static final String ACTION = "com.zendeto.estock.activity.SimCardRechargeActivity";

    private TextView company;
    private TextView number;
    private TextView amount;
    private ClearEditText phone;
    private ImageButton chooseContact;
    private Button submmit;

    private Product product; // 产品列表
    /**
     * Null until initPickView picks the first carrier, and makeOrder refuses to submit while it is
     * still null.
     */
    private Product.PC pc; // 当前提交的产品
    private LinearLayout layoutSelectMoney;
    private SelectMoneyDynamicView moneyDynamicView; // 动态添加充值金额
    private PopupWindow popupWindow;
    private WheelView pvCompany;
    private WheelView pvNum;
    /**
     * Quantity read from the quantity wheel; it becomes 0 when the wheel text does not parse.
     */
    private int num = 0;
    /**
     * Index into pc's face-value list; setTypes resets it to 0 whenever a carrier's values are
     * rebuilt.
     */
    private int paPosition = 0;
    /**
     * Kept so canRun can block a second product request while one runs, and so the task callbacks
     * can tell this task apart.
     */
    private GenericTask getCardListTask;
    private LinearLayout popupProgress; // popupwindow中的进度条Id

    public static Intent createIntent() {
        return new Intent(ACTION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sim_rechargecard);
        init();
    }

    private void init() {
        company = (TextView) findViewById(R.id.company);
        number = (TextView) findViewById(R.id.num);
        amount = (TextView) findViewById(R.id.amount);
        phone = (ClearEditText) findViewById(R.id.phone);
        layoutSelectMoney = (LinearLayout) findViewById(R.id.layout_select_money);// 动态充值金额
        // 联系人
        chooseContact = (ImageButton) findViewById(R.id.chooseContact);
        chooseContact.setOnClickListener(this);
        // 提交按钮
        submmit = (Button) findViewById(R.id.submmit);
        submmit.setOnClickListener(this);

        company.setOnClickListener(this);
        number.setOnClickListener(this);
        // The phone field cannot take focus, so onActivityResult fills it from the chosen contact.
        phone.setFocusable(false);
    }

    /**
     * 获取卡列表信息
     */
    private void getCardList() {
        // A product request that is still running blocks a new one, and the call then does
        // nothing.
        if (!GenericTask.canRun(getCardListTask)) {
            return;
        }
        getCardListTask = new GenericTask() {

            @Override
            protected TaskResult _doInBackground(TaskParams... params) {
                try {
                    // Builds Product from the "getProducts" call with code "ST02". Only message
                    // code "1001" counts as success. Any other code sets errorMsg from the fail
                    // info, and a missing code gives FAILED with errorMsg left as it was.
                    product = new Product(getApi().getApi("getProducts",
                            new String[] { "ST02" })); // 获取产品列表
                    if (product != null) {
                        String msgCodeStr = product.getMsgCode();
                        if (!StringUtil.isNull(msgCodeStr)) {
                            if (msgCodeStr.equals("1001")) {
                                return TaskResult.OK;
                            } else {
                                errorMsg = product.getFailInfo();
                            }
                        }
                    }
                    return TaskResult.FAILED;
                } catch (HttpException e) {
                    e.printStackTrace();
                    errorMsg = e.getMessage();
                    return TaskResult.IO_ERROR;
                }
            }
        };

        // Registered with the task manager and given the shared listener before execute, so its
        // outcome reaches taskSuccess or taskFail below.
        getTaskManager().addTask(getCardListTask);
        getCardListTask.setListener(getTaskListener());
        getCardListTask.execute((TaskParams[]) null);
    }

    /**
     * 任务成功执行函数，子类继承
     *
     * @param task
     *            执行成功的任务
     */
    @Override
    protected void taskSuccess(GenericTask task) {
        // Only the product-list task is handled here; the order task and any other fall through to
        // PayActivity.
        if (task == getCardListTask) {
            getSuccess();
        } else {
            super.taskSuccess(task);
        }
    }

    /**
     * 任务失败执行函数，子类继承
     *
     * @param task
     *            执行失败的任务
     */
    @Override
    protected void taskFail(GenericTask task) {
        // A failed product load is handled locally; every other task's failure goes to
        // PayActivity.
        if (task == getCardListTask) {
            getFail();
        } else {
            super.taskFail(task);
        }
    }

    // getCardList取得卡的信息成功的回调函数
    private void getSuccess() {
        /* 加载到控件里 */
        initPickView();
    }

    // getCardList取得卡的信息失败的回调函数
    private void getFail() {
        product = null; // 不留失败的产品列表，再次打开时重新获取
        // Closes the popup that was opened while waiting for data, then shows the error text the
        // task set.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        showError(errorMsg);
    }

    // 提示信息
    private void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示一个框
     */
    private void showPopupWindow(View parent) {
        // When the list is missing the request starts, but the popup is still built and shown at
        // once with its progress bar. initPickView at the end then returns early until the data
        // arrives.
        if (product == null) {
            getCardList(); // 获取产品列表
        }
        // The popup is built once and reused; later calls only show it again.
        if (popupWindow == null) {
            /* 获取到popwindow的view */
            View view = LayoutInflater.from(this).inflate(R.layout.pop_buy_card,
                    null);
            /* 不需要选类型，隐藏 */
            view.findViewById(R.id.wvType).setVisibility(View.GONE);

            /* 创建popwindow */
            popupWindow = new PopupWindow(view,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            /* 设置popwindow出入动画 */
            popupWindow.setAnimationStyle(R.style.key_popwindow_anim_style);
            /* 设置非popwindow区域是否可触摸 */
            popupWindow.setOutsideTouchable(false);
            /* 在底部显示popwindow */
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, -10, -10);
            /* 加载进度条 */
            popupProgress = (LinearLayout) popupWindow.getContentView()
                    .findViewById(R.id.popup_progress);
            // 确定事件
            (popupWindow.getContentView().findViewById(R.id.ok))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            popupWindow.dismiss();
                        }
                    });
            popupWindow.update();
        }
        // Covers the reuse case where the popup already exists but was dismissed.
        if (!popupWindow.isShowing())
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, -10, -10);
        // Hides the keyboard of the tapped view's window so it does not cover the popup.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(parent.getWindowToken(), 0);
        // With data already loaded, this resets the wheels to their first items each time the
        // popup opens.
        initPickView(); // 加载数据，并设置监听器
    }

    /**
     * Needs both the popup and a non-empty product list. It is called from showPopupWindow and
     * from getSuccess, so whichever of the two happens last does the loading.
     */
    private void initPickView() {
        if (popupWindow == null) {
            return;
        }
        if (product == null || product.getPcLt() == null
                || product.getPcLt().size() <= 0) {
            return;
        }
        /* 如果popwindow取得数据了隐藏进度条 */
        if (popupWindow != null && popupWindow.isShowing()
                && popupProgress != null) {
            popupProgress.setVisibility(View.GONE);
        }
        /* 获取并设置上滚轮的变化 */
        if (pvCompany == null || pvNum == null) {
            View view = popupWindow.getContentView();
            pvCompany = (WheelView) view.findViewById(R.id.wvCompany);
            pvCompany.addChangingListener(companyChangedListener);
            pvNum = (WheelView) view.findViewById(R.id.wvNum);
            pvNum.addChangingListener(numChangedListener);
        }
        /* 为运营商加载内容 */
        if (product != null) {
            // Inside this block pc is the local carrier list, not the selected-carrier field.
            List<Product.PC> pc = product.getPcLt();
            if (pc != null && pc.size() > 0) {
                List<String> companys = new ArrayList<String>(pc.size());
                for (int pos = 0; pos < pc.size(); pos++) {
                    Product.PC p = pc.get(pos);
                    companys.add(p.getPcSimpleName());
                    // 默认加载第一个运营商的面值
                    p.getPaLt();
                    // Only the first carrier's face values are shown, matching wheel item 0 set
                    // below.
                    if (pos == 0) {
                        // 设置类型
                        setTypes(p);
                    }
                }
                pvCompany.setViewAdapter(new PickViewAdapter(this, companys));
                pvCompany.setCurrentItem(0);
                pvCompany.setClickable(true);
            }
        }
        /* 设置数量 */
        pvNum.setViewAdapter(new PickViewAdapter(this, 1, 5, "%2d"));
        pvNum.setCurrentItem(0);
        pvNum.setCyclic(true);

        /* 默认选择一个 */
        if (pc == null && product != null && product.getPcLt() != null
                && product.getPcLt().size() > 0) {
            pc = product.getPcLt().get(0);
            paPosition = 0;
            try {
                num = Integer.parseInt(((PickViewAdapter) pvNum
                        .getViewAdapter()).getValue(pvNum.getCurrentItem())
                        .trim());
            } catch (NumberFormatException e) {
                num = 0;
            }
            select();
        }
    }

    /**
     * 运营商切换的监听函数
     */
    private OnWheelChangedListener companyChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView pickView, int oldValue, int newValue) {
            // The wheel index maps straight into the product list, since the wheel was filled from
            // it in the same order. setTypes rebuilds the face values and selects the first.
            pc = product.getPcLt().get(newValue);
            setTypes(pc);
            select(); // company及pc变化后需要改变的信息
        }
    };

    /**
     * 选择面值切换的监听函数
     */
    private OnWheelChangedListener typeChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView pickView, int oldValue, int newValue) {
            pc = (Product.PC) pickView.getTag();
            paPosition = pickView.getCurrentItem();
            select(); // type及pc变化后需要改变的信息
        }
    };

    /**
     * 数量切换监听
     */
    private OnWheelChangedListener numChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView pickView, int oldValue, int newValue) {
            // A value that fails to parse gives num 0, so the total then shows 0.
            try {
                num = Integer.parseInt(((PickViewAdapter) pickView
                        .getViewAdapter()).getValue(pickView.getCurrentItem())
                        .trim());
            } catch (NumberFormatException e) {
                num = 0;
            }
            select();
        }
    };

    /**
     * 设置运营商，数量，面值及总价的显示
     */
    private void select() {
        // Without a carrier that has face values there is nothing to show, so the labels keep
        // their text.
        if (pc == null || pc.getPaLt() == null || pc.getPaLt().size() <= 0) {
            return;
        }
        // 设置金额和数量
        if (number != null) {
            number.setText("" + num);
        }
        // The total is face value times quantity: face "50" with num 2 shows "100.0元". The face
        // value must be numeric, or parseDouble throws.
        String paMoneyStr = pc.getPaLt().get(paPosition).getPaFaceMoney();
        double money = Double.parseDouble(paMoneyStr);
        if (amount != null) {
            amount.setText((money * num) + "元");
        }
        // 切换运营商。
        company.setText(pc.getPcSimpleName());
    }

    /**
     * 面值动态添加
     */
    private void setTypes(Product.PC c) {
        // Nothing is rebuilt for a carrier with no face values, and the previous buttons stay.
        List<Product.PC.PA> p = c.getPaLt();
        if (p == null || p.size() <= 0) {
            return;
        }
        paPosition = 0;

        // Face values are parsed as whole numbers. An entry that fails stays 0 in arr and is only
        // logged.
        int[] arr = new int[p.size()];
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            String moneyStrTemp = p.get(i).getPaFaceMoney();
            int moneyTemp = 0;
            try {
                moneyTemp = Integer.parseInt(moneyStrTemp);
                arr[i] = moneyTemp;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.printLog("转换数字出错==moneyStrTemp");
            }
        }

        // A new view replaces the old one each time, checked at the first value. Its listener
        // stores the tapped index in paPosition and refreshes the total.
        moneyDynamicView = new SelectMoneyDynamicView(this, arr);
        moneyDynamicView.check(paPosition);
        layoutSelectMoney.removeAllViews();
        layoutSelectMoney.addView(moneyDynamicView);
        moneyDynamicView
                .setOnCheckChangeListener(new SelectMoneyDynamicView.OnCheckChangeListener() {
                    @Override
                    public void onCheckChange(int index, int data) {
                        paPosition = index;
                        select();
                    }
                });
    }

    /**
     * 提交订单
     */
    private void makeOrder() {
        // The order needs a valid phone number and a selected carrier; if either is missing, the
        // phone error is shown.
        String phoneStr = phone.getText().toString().trim();
        if (!StringUtil.isPhoneNum(phoneStr) || pc == null) {
            /* 使用统一页面使用错误提示 */
            phone.setErrorText(getResources().getString(R.string.error_phone));
            return;
        }
        if (!GenericTask.canRun(makeOrderTask)) {
            return;
        }
        // Sends the user number, face-value id, face value, quantity and phone, and stores the
        // reply in the inherited order field. As with products, only "1001" is success.
        makeOrderTask = new GenericTask() {

            @Override
            protected TaskResult _doInBackground(TaskParams... params) {
                try {
                    order = new CardAndGameOrder(getApi().getApi(
                            "productOrder",
                            new String[] {
                                    getLoginUser().getUserNum(),
                                    pc.getPaLt().get(paPosition).getPaId(),
                                    pc.getPaLt().get(paPosition)
                                            .getPaFaceMoney(), num + "", phoneStr })); // 提交订单
                    if (product != null) {
                        String msgCodeStr = order.getMsgCode();
                        if (!StringUtil.isNull(msgCodeStr)) {
                            if (msgCodeStr.equals("1001")) {
                                return TaskResult.OK;
                            } else {
                                errorMsg = order.getFailInfo();
                            }
                        }
                    }
                    return TaskResult.FAILED;
                } catch (HttpException e) {
                    e.printStackTrace();
                    errorMsg = e.getMessage();
                    return TaskResult.IO_ERROR;
                }
            }
        };

        getTaskManager().addTask(makeOrderTask);
        makeOrderTask.setListener(getTaskListener());
        // Unlike the product task, this one gets progress and success texts and the shared
        // feedback handler.
        makeOrderTask.setMessage("正在生成订单", "下单成功");
        makeOrderTask.setFeedback(getTaskFeedback());

        makeOrderTask.execute((TaskParams[]) null);
    }

    @Override
    public void onClick(View v) {
        // Tapping the carrier or the quantity field opens the same popup.
        switch (v.getId()) {
            case R.id.chooseContact: // 选择联系人
                chooseContact();
                break;
            case R.id.company: // 选择运营商
            case R.id.type: // 选择面值
            case R.id.num:
                showPopupWindow(v);
                break;
            case R.id.submmit: // 提交
                makeOrder();
                break;
        }
    }

    private void chooseContact() {
        // The view id doubles as the request code. onActivityResult does not check it, so any OK
        // result with a "phone" extra fills the field.
        startActivityForResult(ContactActivity.createIntent(),
                R.id.chooseContact);
    }

    @Override
    protected void doBack() {
        // Back first closes an open popup and only leaves the activity when none is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.doBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-empty "phone" extra replaces the field text; an empty one leaves it unchanged.
        if (resultCode == RESULT_OK) {
            String phoneStr = data.getStringExtra("phone");
            if (!StringUtil.isNull(phoneStr)) {
                phone.setText(phoneStr);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
