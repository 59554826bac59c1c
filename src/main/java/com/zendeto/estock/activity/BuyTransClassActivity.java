/*
 * Lets the user choose a city, a driving school, a class and a pay type from one bottom popup with
 * two wheels, then places an order for that choice with a phone number. onCreate starts loading
 * the city and school tree in the background. A tap on the city or school views opens the popup in
 * city mode. A tap on the class or pay-type views opens it in class mode, first loading that
 * school's classes if it has none. initPickView fills the wheels from whatever has loaded; the
 * wheel listeners write the choice into pc, paPosition, pa, classic and pt, and select copies that
 * choice into the text views.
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

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.enity.Response;
import com.zendeto.estock.enity.TransClassic;
import com.zendeto.estock.enity.TransSchoolOrder;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;
import com.zendeto.estock.view.PickViewAdapter;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * Drives one bottom popup with two wheels in two modes. When classMode is false the wheels show city
 * then driving school; when true they show class then pay type.
 */
public class BuyTransClassActivity extends PayActivity {
    /**
     * createIntent builds its Intent from this action alone, with no extras.
     */
    private static final String ACTION = "com.zendeto.estock.activity.BuyTransClassActivity";
    private TextView city;
    private TextView transSchool;
    private TextView carNum;
    private TextView payType;
    private Button submmit;
    private ClearEditText phone;
    private PopupWindow popupWindow;
    private WheelView pvCompany;
    private WheelView pvType;
    /**
     * The whole city and school tree. It is set by each getTranList call that returns, even one
     * whose msgCode marks a failure, and showPopupWindow requests it again only while it is still
     * null.
     */
    private TransClassic product;
    private GenericTask getCardListTask;
    private GenericTask getClassicInfosTask;
    private LinearLayout popupProgress;
    /**
     * select sets pa from pc and paPosition, and getClassicInfo finds the school the same way, so
     * these two and paPosition change together.
     */
    private TransClassic.PC pc;
    private TransClassic.PC.PA pa;
    private ImageButton chooseContact;
    /**
     * Says which pair of lists the shared wheels hold; initPickView, select and
     * companyChangedListener branch on it, and onClick sets it before each showPopupWindow call.
     */
    private boolean classMode = false;
    /**
     * Chosen class and pay type. Both are null until a class list is shown, both go back to null
     * whenever a school is chosen, and makeOrder sends both.
     */
    private TransClassic.PC.PA.ClassicInfo.ClassicList classic;
    private TextView tvTotalPay;
    private TransClassic.PC.PA.ClassicInfo.ClassicList.PayType pt;
    /**
     * Index of the chosen school within pc's school list; it goes back to 0 whenever the city
     * changes.
     */
    private int paPosition = 0;
    /**
     * True while initPickView sets the wheels to the current choice, so the change listeners leave
     * that choice as it is.
     */
    private boolean filling = false;

    public static Intent createIntent() {
        return new Intent(ACTION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_classic);
        init();
        // Starts the city list load at once. Its success calls initPickView, which fills nothing
        // until the popup exists, so the wheels are filled once the user opens the popup.
        getCardList();
    }

    private void init() {
        city = (TextView) findViewById(R.id.city);
        transSchool = (TextView) findViewById(R.id.transSchool);
        carNum = (TextView) findViewById(R.id.carNum);
        payType = (TextView) findViewById(R.id.payType);
        phone = (ClearEditText) findViewById(R.id.phone);
        chooseContact = (ImageButton) findViewById(R.id.chooseContact);
        chooseContact.setOnClickListener(this);
        submmit = (Button) findViewById(R.id.submmit);
        submmit.setOnClickListener(this);
        city.setOnClickListener(this);
        transSchool.setOnClickListener(this);
        carNum.setOnClickListener(this);
        payType.setOnClickListener(this);
        // The phone field is made non-focusable; onActivityResult is where this class writes a
        // number into it.
        phone.setFocusable(false);
        tvTotalPay = (TextView) findViewById(R.id.totalPay);
    }

    private void getClassicInfo() {
        // A new task is built only when GenericTask.canRun allows it for the previous one;
        // otherwise the call does nothing.
        if (GenericTask.canRun(getClassicInfosTask)) {
            getClassicInfosTask = new GenericTask() {
                @Override
                protected TaskResult _doInBackground(TaskParams... params) {
                    TaskResult result;
                    try {
                        // Loads the classes of the school at paPosition in pc, which is the school
                        // select placed in pa. The result is stored on pa, so each school keeps
                        // its own class list and showPopupWindow fetches again only while that
                        // list is empty.
                        pa.setClassicInfo(getApi().getApi("getTranAllCarinfoList", new String[]{getUserNum(), pc.getSchoolLt().get(paPosition).getCode()}));

                        Response res =  pa.getClassicInfo();
                        if (res != null) {
                            String msgCode = res.getMsgCode();
                            if (!StringUtil.isNull(msgCode)) {
                                // Only msgCode 1001 counts as success. Any other non-empty code
                                // stores the server's fail info in errorMsg; a null response or an
                                // empty code fails without changing errorMsg.
                                if (msgCode.equals("1001")) {
                                    result = TaskResult.OK;
                                    return result;
                                }

                                errorMsg = res.getFailInfo();
                            }
                        }
                        result = TaskResult.FAILED;
                    } catch (HttpException e) {
                        e.printStackTrace();

                        errorMsg = e.getMessage();
                        result = TaskResult.IO_ERROR;
                    }
                    return result;
                }
            };
            // The listener is attached before execute, so the task cannot finish with no listener
            // to report to.
            getTaskManager().addTask(getClassicInfosTask);
            getClassicInfosTask.setListener(getTaskListener());
            getClassicInfosTask.execute((TaskParams[]) null);
        }

    }


    private void getCardList() {
        if (GenericTask.canRun(getCardListTask)) {
            getCardListTask = new GenericTask() {
                @Override
                protected TaskResult _doInBackground(TaskParams... params) {
                    TaskResult result;
                    try {
                        // The reply becomes product before its msgCode is checked, with the same
                        // 1001 rule as the class load.
                        product = new TransClassic(getApi().getApi("getTranList", new String[]{"JX01"}));

                        if (product != null) {
                            String msgCode = product.getMsgCode();
                            if (!StringUtil.isNull(msgCode)) {
                                if (msgCode.equals("1001")) {
                                    result = TaskResult.OK;
                                    return result;
                                }

                                errorMsg = product.getFailInfo();
                            }
                        }
                        result = TaskResult.FAILED;
                    } catch (HttpException e) {
                        e.printStackTrace();

                        errorMsg = e.getMessage();
                        result = TaskResult.IO_ERROR;
                    }
                    return result;
                }
            };
            getTaskManager().addTask(getCardListTask);
            getCardListTask.setListener(getTaskListener());
            getCardListTask.execute((TaskParams[]) null);
        }
    }

    @Override
    protected void taskFail(GenericTask task) {
        super.taskFail(task);
        // Only a failed list load closes the popup, which would otherwise stay open with empty
        // wheels; a failed order leaves the popup as it is.
        if ((task == getCardListTask || task == getClassicInfosTask) && popupWindow != null
                && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void taskSuccess(GenericTask task) {
        // Either list load refills the wheels. The city list skips super.taskSuccess, while the
        // class list and every other task, such as the order, reach it.
        if (task == getCardListTask) {
            getSuccess();
        } else {
            if (task == getClassicInfosTask) {
                getSuccess();
            }
            super.taskSuccess(task);
        }
    }

    private void getSuccess() {
        initPickView();
    }

    private void showPopupWindow(View view) {
        // In city mode a missing list is fetched. In class mode a city and school must be chosen
        // first, and the school's classes are fetched if it has none yet. Either fetch runs while
        // the popup opens below.
        if (!classMode) {
            if (product == null) {
                getCardList();
            }
        } else {
            if (pc == null || pa == null) {
                showError("请选择驾校的所在城市和驾校名称");
                return;
            }

            if (pa.getClassicInfo() == null
                    || pa.getClassicInfo().getClassicList() == null
                    || pa.getClassicInfo().getClassicList().size() <= 0) {
                getClassicInfo();
            }
        }

        // The popup and its OK button are built once and reused by both modes. OK only dismisses
        // the popup, because each wheel move has already been copied to the views by select.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(
                    R.layout.pop_trans_classic, null),
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.key_popwindow_anim_style);
            popupWindow.setOutsideTouchable(false);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, -10, -10);
            popupProgress = (LinearLayout) popupWindow.getContentView()
                    .findViewById(R.id.popup_progress);
            popupWindow.getContentView().findViewById(R.id.ok)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
            popupWindow.update();
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.BOTTOM, -10, -10);
        }

        // Hides the soft keyboard for the tapped view's window while the popup is up.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Fills the wheels now if the data has already loaded; otherwise the load's taskSuccess
        // calls initPickView again when it arrives.
        initPickView();
    }

    /**
     * Fills both wheels from data already loaded and does nothing until that data exists. The
     * wheels show the current choice (item 0 while there is none), and the second wheel shows the
     * children of the first wheel's item.
     */
    private void initPickView() {
        filling = true;
        if (!classMode) {
            if (popupWindow != null && product != null
                    && product.getPcLt() != null && product.getPcLt().size() > 0) {

                if (popupWindow != null && popupWindow.isShowing()
                        && popupProgress != null) {
                    popupProgress.setVisibility(View.GONE);
                }
                // The wheel views and their listeners are looked up once and shared by both modes;
                // between modes only their adapters and tags change.
                if (pvCompany == null || pvType == null) {
                    View view = popupWindow.getContentView();

                    pvCompany = (WheelView) view.findViewById(R.id.type);
                    pvCompany.addChangingListener(companyChangedListener);
                    pvType = (WheelView) view.findViewById(R.id.time);
                    pvType.addChangingListener(typeChangedListener);
                }

                if (product != null) {
                    List<TransClassic.PC> pc = product.getPcLt();
                    if (pc != null && pc.size() > 0) {
                        // indexOf gives -1 while no city is chosen, so max picks item 0. With the
                        // third city chosen it gives 2, and that city's schools go on the second
                        // wheel.
                        int chosen = Math.max(pc.indexOf(this.pc), 0);
                        List<String> companys = new ArrayList<String>(
                                pc.size());
                        for (int i = 0; i < pc.size(); i++) {
                            TransClassic.PC company = pc.get(i);
                            companys.add(company.getName());
                            company.getSchoolLt();
                            // The second wheel must match the item that setCurrentItem(chosen)
                            // selects on the first wheel.
                            if (i == chosen) {
                                setTypes(company);
                            }
                        }

                        pvCompany.setViewAdapter(new PickViewAdapter(this,
                                companys));
                        pvCompany.setCurrentItem(chosen);
                        pvCompany.setClickable(true);
                    }
                }
                // Here pc is the field again, because the local list of the same name ends with
                // the block above. On the first fill the first city and its first school become
                // the choice, and select shows them.
                if (pc == null && product != null && product.getPcLt() != null && product.getPcLt().size() > 0) {
                    pc = product.getPcLt().get(0);
                    paPosition = 0;
                    select();
                }
            }
        } else {
            if (popupWindow != null && pa.getClassicInfo() != null
                    && pa.getClassicInfo().getClassicList() != null && pa.getClassicInfo().getClassicList().size() > 0) {


                if (popupWindow != null && popupWindow.isShowing()
                        && popupProgress != null) {
                    popupProgress.setVisibility(View.GONE);
                }
                if (pvCompany == null || pvType == null) {
                    View view = popupWindow.getContentView();

                    pvCompany = (WheelView) view.findViewById(R.id.type);
                    pvCompany.addChangingListener(companyChangedListener);
                    pvType = (WheelView) view.findViewById(R.id.time);
                    pvType.addChangingListener(typeChangedListener);
                }


                if (pa.getClassicInfo() != null) {
                    List<TransClassic.PC.PA.ClassicInfo.ClassicList> classicList = pa.getClassicInfo().getClassicList();
                    if (classicList != null && classicList.size() > 0) {
                        // As with cities, a class that is null or missing from this school's list
                        // gives -1, and max turns that into item 0.
                        int chosen = Math.max(classicList.indexOf(classic), 0);
                        List<String> companys = new ArrayList<String>(
                                classicList.size());
                        for (int i = 0; i < classicList.size(); i++) {
                            TransClassic.PC.PA.ClassicInfo.ClassicList item = classicList.get(i);
                            companys.add(item.getDscShortName());
                            item.getPayTypeList();
                            if (i == chosen) {
                                setTypes(item);
                            }
                        }

                        pvCompany.setViewAdapter(new PickViewAdapter(this,
                                companys));
                        pvCompany.setCurrentItem(chosen);
                        pvCompany.setClickable(true);
                    }
                }
                // On the first class fill for a school classic is null, so the first class and its
                // first pay type become the choice and are shown.
                if (classic == null && pa != null) {
                    classic = pa.getClassicInfo().getClassicList().get(0);
                    pt = classic.getPayTypeList().get(0);
                    select();
                }
            }
        }
        filling = false;
    }

    /**
     * Copies the current choice into the text views for the mode in effect.
     */
    private void select() {
        try {
            if (!classMode) {
                if (pc != null && pc.getSchoolLt() != null && pc.getSchoolLt().size() > 0) {
                    city.setText(pc.getName());
                    pa = pc.getSchoolLt().get(paPosition);
                    // A class list belongs to one school, so choosing a school drops the old class
                    // and pay type and blanks their views and the total.
                    classic = null;
                    pt = null;
                    carNum.setText("");
                    payType.setText("");
                    tvTotalPay.setText("");
                    transSchool.setText(pa.getName());
                }
            } else {
                if (classic != null
                        && classic.getPayTypeList() != null
                        && classic.getPayTypeList().size() > 0) {
                    carNum.setText(classic.getDscShortName());
                    // Shows tuition and pay type as text; a tuition of 3000 shows as 3000元. The
                    // pay-type text matches the wheel item setTypes built: pre, a space, money,
                    // then " 元".
                    tvTotalPay.setText(new StringBuilder().append(
                            classic.getDscTuition()).append("元").toString());
                    payType.setText(new StringBuilder()
                            .append(pt.getPre())
                            .append(" ")
                            .append(pt.getMoney())
                            .append(" 元").toString());

                }
            }
        }catch (Exception e) {
            // Any exception thrown while filling the views is caught, and only its message is
            // logged.
            log(e.getMessage());
        }
    }


    /**
     * 根据所选城市填充驾校列表
     */
    private void setTypes(TransClassic.PC company) {
        List<TransClassic.PC.PA> schools = company.getSchoolLt();
        if (schools != null && schools.size() > 0) {
            List<String> types = new ArrayList<String>(
                    schools.size());
            for (int j = 0; j < schools.size(); j++) {
                TransClassic.PC.PA school = schools.get(j);
                types.add(school.getName());
            }

            // The tag tells typeChangedListener that this wheel now holds schools. It is set
            // first, because setCurrentItem calls that listener.
            pvType.setTag(company);
            pvType
                    .setViewAdapter(new PickViewAdapter(this, types));
            // The chosen school, which is the first one after a change of city.
            pvType.setCurrentItem(paPosition);
            pvType.setClickable(true);
        }
    }

    private void setTypes(TransClassic.PC.PA.ClassicInfo.ClassicList classicList) {
        List<TransClassic.PC.PA.ClassicInfo.ClassicList.PayType> payTypes = classicList.getPayTypeList();
        if (payTypes != null && payTypes.size() > 0) {
            List<String> types = new ArrayList<String>(
                    payTypes.size());
            for (int j = 0; j < payTypes.size(); j++) {
                TransClassic.PC.PA.ClassicInfo.ClassicList.PayType payType = payTypes.get(j);
                types.add(new StringBuilder()
                        .append(payType.getPre())
                        .append(" ")
                        .append(payType.getMoney())
                        .append(" 元").toString());
            }
            // Keeps pt when it is one of this class's pay types, else resets it to the first,
            // matching setCurrentItem below.
            int chosen = Math.max(payTypes.indexOf(pt), 0);
            pt = payTypes.get(chosen);
            // The tag tells typeChangedListener that this wheel now holds pay types. It is set
            // first, because setCurrentItem calls that listener.
            pvType.setTag(classicList);
            pvType
                    .setViewAdapter(new PickViewAdapter(this, types));
            pvType.setCurrentItem(chosen);
            pvType.setClickable(true);
        }
    }

    private OnWheelChangedListener companyChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView pickView, int oldValue, int newValue) {
            if (filling) {
                return;
            }
            if (!classMode) {
                // A new city starts at its first school: paPosition is reset before setTypes, so
                // the school wheel moves to item 0 and select takes that school.
                pc = product.getPcLt().get(newValue);
                paPosition = 0;

                setTypes(pc);
            } else {
                // Through setTypes, the new class keeps pt only if pt is one of that class's pay
                // types; otherwise pt becomes the class's first pay type.
                classic = pa.getClassicInfo().getClassicList().get(newValue);

                setTypes(classic);
            }


            // select runs after setTypes, so the views show the school or pay type that setTypes
            // has just settled.
            select();
        }
    };
    private OnWheelChangedListener typeChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView pickView, int oldValue, int newValue) {
            if (filling) {
                return;
            }
            // The mode comes from the wheel's tag, not from classMode, so it always matches what
            // setTypes last loaded.
            Object o = pickView.getTag();
            if (o instanceof TransClassic.PC) {
                pc = (TransClassic.PC) o;
                // The school's index on the wheel; select then sets pa from it and clears the
                // class and pay type.
                paPosition = pickView.getCurrentItem();

            } else {
                classic = (TransClassic.PC.PA.ClassicInfo.ClassicList) o;

                // Takes the pay type at the wheel's position in the tagged class's own list.
                pt = classic.getPayTypeList().get(pickView.getCurrentItem());
            }

            select();
        }
    };

    /**
     * Needs a valid phone number and a chosen city, either failure showing the phone error, and a
     * chosen class and pay type, which the order sends.
     */
    private void makeOrder() {
        final String phoneStr = phone.getText().toString().trim();
        if (!StringUtil.isPhoneNum(phoneStr) || pc == null) {
            phone.setErrorText(getResources().getString(R.string.error_phone));
            return;
        }
        if (classic == null || pt == null) {
            showError("请选择班次和付款方式");
            return;
        }

        if (GenericTask.canRun(makeOrderTask)) {
            makeOrderTask = new GenericTask() {
                @Override
                protected TaskResult _doInBackground(TaskParams... params) {
                    TaskResult result;
                    try {
                        // Sends the user number, phone, class code, and the pay type's full and
                        // money values in that order. The reply is kept in the inherited order
                        // field.
                        order = new TransSchoolOrder(getApi().getApi("productTransOrder",
                                new String[]{getLoginUser().getUserNum(), phoneStr, classic.getDscClassCode(), pt.getFull(), pt.getMoney()}));
                        if (product != null) {
                            String msgCode = order.getMsgCode();
                            if (!StringUtil.isNull(msgCode)) {
                                if (msgCode.equals("1001")) {
                                    result = TaskResult.OK;
                                    return result;
                                }

                                errorMsg = order.getFailInfo();
                            }
                        }
                        result = TaskResult.FAILED;
                    } catch (HttpException e) {
                        e.printStackTrace();

                        errorMsg = e.getMessage();
                        result = TaskResult.IO_ERROR;
                    }
                    return result;
                }
            };
            getTaskManager().addTask(makeOrderTask);
            makeOrderTask.setListener(getTaskListener());
            // Only the order task gets progress messages and task feedback; the two list loads run
            // without them.
            makeOrderTask.setMessage("正在生成订单", "下单成功");
            makeOrderTask.setFeedback(getTaskFeedback());
            makeOrderTask.execute(new TaskParams[0]);
        }
    }

    @Override
    public void onClick(View view) {
        // classMode is set before showPopupWindow reads it. A tap on city or school opens city
        // mode, and a tap on class or pay type opens class mode.
        switch (view.getId()) {
            case R.id.chooseContact:
                chooseContact();
                break;
            case R.id.submmit:
                makeOrder();
                break;
            case R.id.city:
            case R.id.transSchool:
                classMode = false;
                showPopupWindow(view);
                break;
            case R.id.carNum:
            case R.id.payType:
                classMode = true;
                showPopupWindow(view);
                break;
        }
    }

    private void chooseContact() {
        // R.id.chooseContact doubles as the request code, and onActivityResult does not check it.
        startActivityForResult(ContactActivity.createIntent(), R.id.chooseContact);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with a non-empty phone extra replaces the field's text.
        if (resultCode == RESULT_OK) {
            String phoneStr = data.getStringExtra("phone");
            if (!StringUtil.isNull(phoneStr)) {
                phone.setText(phoneStr);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void doBack() {
        // Back closes an open popup first; only when no popup is showing does it reach the base
        // behaviour.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.doBack();
        }
    }
}
