/*
 * Drives a bill-query screen: the user picks an area and city, a paying unit and a bill type,
 * enters an account or barcode number and a phone number, then submits. Each server call runs in
 * its own GenericTask whose background body stores the parsed response in a field, and taskSuccess
 * then routes by task identity. Area data goes to an AreaDialog, and unit data goes to the dialog
 * or to wheel popups. Selecting a unit rebuilds a RadioGroup of bill types. next validates input
 * and either opens a date/amount screen or runs the account query, and querySuccess picks the
 * single-bill, multi-bill or no-arrears screen from the account count.
 */
package com.zendeto.estock.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.ContactActivity;
import com.zendeto.estock.enity.AccountResponse;
import com.zendeto.estock.enity.AreaResponseList;
import com.zendeto.estock.enity.WegInstResponseList;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;
import kankan.wheel.widget.dialog.AreaDialog;

/**
 * Base screen for one service kind; subclasses change the item id, header title and header
 * background through the protected hooks, and every API call and forwarded intent uses those
 * values.
 */
public class ConvenienceServicesActivity extends BaseActivity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener{

    /**
     * Finds the R.id.progress view on first use and caches it in loadingView; dismissLoadingView
     * does nothing until this has run once, because it only acts on a non-null cache.
     */
    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = findViewById(R.id.progress);
        }

        loadingView.setVisibility(View.VISIBLE);
    }

    public void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private TextView area;
    private TextView selectSnidType;
    private TextView workPlace;
    private ClearEditText snidEdit;
    private TextView tvSnid;
    private ClearEditText phone;
    private View loadingView;
    private PopupWindow areaWindow;
    private PopupWindow snidWindow;
    private PopupWindow workWindow;
    private GenericTask getWegInstAreaTask;
    private GenericTask getWegDownloadInstInfoTask;
    private GenericTask queryWegInstInfoTask;
    private WheelView areaWheelView;
    private WheelView cityWheelView;
    private WheelView workWheelView;
    private WheelView snidWheelView;

    private View popupProgress;
    private View workPopupProgress;
    private View snidPopupProgress;
    /**
     * Written on the background thread by the getWegInstArea task and read after success by
     * getSuccess and initPickView; it holds only the latest fetched area list.
     */
    private AreaResponseList areaLsit;
    /**
     * Written by the getWegDownloadInstInfo task; onWorkChanged and
     * initWegDownloadInstInfoPickView index into its list by wheel position, so it must match the
     * list the wheel adapter was built from.
     */
    private WegInstResponseList wegInstList;
	private AreaDialog areaDialog;
    /**
     * selectArea and selectCityPosition together name the city sent to getWegInstInfo as
     * selectArea.getCityList().get(selectCityPosition); the position is reset to 0 whenever the
     * area changes.
     */
    private AreaResponseList.Area selectArea;
    private int selectCityPosition;
    private WegInstResponseList.WegInst selectWegInst;
    /**
     * Bill type whose type code and name drive the number prompt and the query; it is set from the
     * unit's bill types by index, by wheel or radio selection.
     */
    private WegInstResponseList.WegInst.BillType selectBillType;
    private RadioGroup radioGroup;

    /**
     * typeNum and phoneNum are filled as a side effect of the two validate methods and then reused
     * by queryWegInstInfo and by the intents built in next and querySuccess.
     */
    private String typeNum;
    private String phoneNum;
    private String typeCode;
    private AccountResponse accountResponse;
    /**
     * Sent as the bill-date and pay-amount parameters of getWegInstInfo, paired with the unit's
     * isHaveBillDate and isHavePayAmount flags.
     */
    private String amountStr;
    private String billDateStr;

    /**
     * Base hook returns an empty title; the value is forwarded to every bill activity started from
     * here.
     */
    protected String getHeaderTitle(){
        return "";
    }

    /**
     * init passes this to setBackgroundResource, where the base value 0 leaves the header with no
     * background; the value is also forwarded to the next screens.
     */
    protected int getHeaderTitleBgRes(){
        return 0;
    }

    /**
     * Item id sent as a parameter of all three API calls and passed on to the follow-up
     * activities; the base returns "00" and subclasses override it.
     */
    protected String getItemId() {
        return "00";
    }

    /**
     * Public wrapper so code outside this class hierarchy can read the protected item id.
     */
    public String getItemIdPublic() {
        return getItemId();
    }

    /**
     * Builds an Intent whose action string is this class's fully qualified name rather than an
     * explicit component.
     */
    public static Intent  createIntent() {
        return new Intent(ConvenienceServicesActivity.class.getName());
    }

    /**
     * The layout must be set before init, because init resolves every view with findViewById.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenienceservices);
        init();
    }

    /**
     * Wires the area, workplace and bill-type fields, the next button and the contact button to
     * onClick, and sends radio changes to onCheckedChanged. The AreaDialog gets the area TextView
     * as its callback view, so the dialog can write the chosen area into it.
     */
    private void init() {
        area = (TextView)findViewById(R.id.area);
        workPlace = (TextView)findViewById(R.id.workpalce);
        selectSnidType = (TextView)findViewById(R.id.snidtype);
        snidEdit = (ClearEditText)findViewById(R.id.snidedit);
        tvSnid = (TextView)findViewById(R.id.tvsnid);
        phone = (ClearEditText)findViewById(R.id.phone);
        area.setOnClickListener(this);
        workPlace.setOnClickListener(this);
        selectSnidType.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.chooseContact).setOnClickListener(this);
        findViewById(R.id.title).setBackgroundResource(getHeaderTitleBgRes());
        radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        areaDialog = new AreaDialog(this);
        areaDialog.setCallBackTextView(area);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Compares by reference against the task fields, each of which holds the most recently started
     * instance, so only the matching handler runs; the superclass handler runs after the local
     * one.
     */
    protected void taskSuccess(GenericTask task) {
        if (task == getWegInstAreaTask) {
            getSuccess();
        } else if(task == getWegDownloadInstInfoTask) {
			areaDialog.initWorkplace(wegInstList);
        } else if (task == queryWegInstInfoTask) {
            querySuccess();
        }
        super.taskSuccess(task);
    }

    /**
     * Runs on success of the area fetch: hides the loading view and hands the fetched area list to
     * the AreaDialog before showing it.
     */
    private void getSuccess() {
        dismissLoadingView();
		areaDialog.setArea(areaLsit.getAreaList());
        areaDialog.show();
	}

    /**
     * Only a failed unit download closes the workplace popup, and only while it is visible; every
     * failure then goes to the superclass.
     */
    protected void taskFail(GenericTask task) {
        if (task == getWegDownloadInstInfoTask && workWindow != null && workWindow.isShowing()) {
            workWindow.dismiss();
        }
        super.taskFail(task);
    }

    /**
     * Starts the area fetch only when GenericTask.canRun allows it for the previous instance. In
     * the background body, msgCode "1001" gives OK; any other non-empty code copies the response's
     * fail info into errorMsg and gives FAILED; a null response or empty code gives FAILED with
     * errorMsg untouched; HttpException gives IO_ERROR with its message. The loading view appears
     * after execute and is hidden in getSuccess.
     */
    private void getWegInstArea() {
        if (GenericTask.canRun(getWegInstAreaTask)) {
            getWegInstAreaTask = new GenericTask() {
                protected TaskResult _doInBackground(TaskParams... params) {
                    try {
                        areaLsit = (new AreaResponseList(getApi().getApi(
                                "getWegInstArea",
                                new String[]{
                                        getItemId()})));
                        if (areaLsit != null) {
                            String msgCode = areaLsit.getMsgCode();
                            if (!StringUtil.isNull(msgCode)) {
                                if (msgCode.equals("1001")) {
                                    return TaskResult.OK;
                                }
                                errorMsg = areaLsit.getFailInfo();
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
            getTaskManager().addTask(getWegInstAreaTask);
            getWegInstAreaTask.setListener(getTaskListener());
            getWegInstAreaTask.execute();
            showLoadingView();
        }
    }

    /**
     * Same result mapping as getWegInstArea, for the paying units of one city. It sends the user
     * number, the converted city name and the item id. It shows no loading view, and on success
     * taskSuccess passes wegInstList to areaDialog.initWorkplace.
     */
    public void getWegDownloadInstInfo(final String cityName) {
        if (GenericTask.canRun(getWegDownloadInstInfoTask)) {
            getWegDownloadInstInfoTask = new GenericTask() {
                protected TaskResult _doInBackground(TaskParams... params) {
                    try {
                        wegInstList = (new WegInstResponseList(getApi().getApi(
                                "getWegDownloadInstInfo",
                                new String[] {getUserNum(),StringUtil.chinneseToString(cityName),
                                        getItemId()})));
                        if (wegInstList != null) {
                            String msgCode = wegInstList.getMsgCode();
                            if (!StringUtil.isNull(msgCode)) {
                                if (msgCode.equals("1001")) {
                                    return TaskResult.OK;
                                }
                                errorMsg = wegInstList.getFailInfo();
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
            getWegDownloadInstInfoTask.setListener(getTaskListener());
            getTaskManager().addTask(getWegDownloadInstInfoTask);
            getWegDownloadInstInfoTask.execute();
        }
    }

    /**
     * Trims the input and stores it in phoneNum even when it is rejected; a failure shows an error
     * text on the phone field and returns false.
     */
    private boolean validatePhoneNum() {
        boolean flag = true;
        phoneNum = phone.getText().toString().trim();
        if (!StringUtil.isPhoneNum(phoneNum)) {
            phone.setErrorText("请输入正确的手机号码");
            flag = false;
        }
        return flag;
    }

    /**
     * Only an empty number is rejected, so any non-empty trimmed text passes; the trimmed value is
     * kept in typeNum.
     */
    private boolean validateTypeNum() {
        boolean flag = true;
        typeNum = snidEdit.getText().toString().trim();
        if (StringUtil.isNull(typeNum)) {
            snidEdit.setErrorText("请输入正确的标识号码");
            flag = false;
        }
        return flag;
    }

    /**
     * Sends 15 positional parameters, so their order must match the server's getWegInstInfo. It
     * needs selectArea, selectWegInst and selectBillType to be set and selectCityPosition to be in
     * range, and only HttpException is caught. Unlike the other two fetches, it attaches the task
     * feedback and a progress message, and on success querySuccess picks the next screen.
     */
    private void queryWegInstInfo() {
        if (GenericTask.canRun(queryWegInstInfoTask)) {
            queryWegInstInfoTask = new GenericTask() {
                protected TaskResult _doInBackground(TaskParams... params) {
                    try {
                        accountResponse = (new AccountResponse(getApi().getApi(
                                "getWegInstInfo",
                                new String[] {
                                        getUserNum(),
                                        StringUtil.chinneseToString(selectArea.getCityList().get(selectCityPosition).getName()),
                                        getItemId(),
                                        selectWegInst.getWiliCode(),
                                        selectBillType.getTypeCode(),
                                        typeNum,
                                        phoneNum,
                                        selectWegInst.getChannelId() + "",
                                        selectWegInst.getChannelKind(),
                                        selectWegInst.getWltiId() + "",
                                        selectWegInst.getIsHaveBillDate(),
                                        billDateStr,
                                        selectWegInst.getIsHavePayAmount(),
                                        amountStr,
                                        selectWegInst.getIsPrePay()})));
                        if (accountResponse != null) {
                            String msgCode = accountResponse.getMsgCode();
                            if (!StringUtil.isNull(msgCode)) {
                                if (msgCode.equals("1001")) {
                                    return TaskResult.OK;
                                }
                                errorMsg = accountResponse.getFailInfo();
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

            getTaskManager().addTask(queryWegInstInfoTask);
            queryWegInstInfoTask.setListener(getTaskListener());
            queryWegInstInfoTask.setFeedback(getTaskFeedback());
            queryWegInstInfoTask.setMessage("正在查询账单信息");
            queryWegInstInfoTask.execute();
        }
    }

    /**
     * Starts the area fetch, then builds the popup once: the first build shows it and wires its ok
     * button to dismiss it, and later calls re-show it only when hidden. It hides the soft
     * keyboard using the anchor's window token. initPickView then fills the wheels, but on a first
     * call the fetch is still running, so it returns early and the popup's progress stays visible.
     */
    private void showAreaWindow(final View view) {
        getWegInstArea();
        if (areaWindow == null) {
            areaWindow = new PopupWindow(LayoutInflater.from(this).inflate(
                    R.layout.pop_area, null), LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            areaWindow.setAnimationStyle(R.style.key_popwindow_anim_style);
            areaWindow.setOutsideTouchable(false);
            areaWindow.showAtLocation(view, Gravity.BOTTOM,-10,-10);
            popupProgress = areaWindow.getContentView().findViewById(R.id.popup_progress);
            areaWindow.getContentView().findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    areaWindow.dismiss();
                }
            });
            areaWindow.update();
        }
        if (!areaWindow.isShowing()) {
            areaWindow.showAtLocation(view, Gravity.BOTTOM,-10,-10);
        }
        InputMethodManager im = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        initPickView();
    }

    /**
     * Needs a unit chosen first, otherwise it shows an error. It reuses the pop_work layout,
     * creates the popup once and re-shows it only when hidden, hides the keyboard, then loads the
     * unit's bill types into the wheel.
     */
    private void showSnidWindow(final View view) {
        if (selectWegInst == null) {
            showError("请选择缴费单位");
        } else  {
            if (snidWindow == null) {
                snidWindow = new PopupWindow(LayoutInflater.from(this).inflate(
                        R.layout.pop_work, null), LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                snidWindow.setAnimationStyle(R.style.key_popwindow_anim_style);
                snidWindow.setOutsideTouchable(false);
                snidWindow.showAtLocation(view, Gravity.BOTTOM,-10,-10);
                snidPopupProgress = snidWindow.getContentView().findViewById(R.id.popup_progress);
                snidWindow.getContentView().findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        snidWindow.dismiss();
                    }
                });
                snidWindow.update();
            }
            if (!snidWindow.isShowing()) {
                snidWindow.showAtLocation(view, Gravity.BOTTOM,-10,-10);
            }
            InputMethodManager im = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
            initSnidPickView();
        }
    }

    /**
     * Needs an area chosen first. Otherwise it follows the same build-once, show-if-hidden,
     * hide-keyboard steps as the other popups and then loads the downloaded units into the wheel.
     */
    private void showWorkWindow(final View view) {
        if (selectArea == null) {
            showError("请选择缴费地区");
        } else  {
            if (workWindow == null) {
                workWindow = new PopupWindow(LayoutInflater.from(this).inflate(
                        R.layout.pop_work, null), LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                workWindow.setAnimationStyle(R.style.key_popwindow_anim_style);
                workWindow.setOutsideTouchable(false);
                workWindow.showAtLocation(view, Gravity.BOTTOM,-10,-10);
                workPopupProgress = workWindow.getContentView().findViewById(R.id.popup_progress);
                workWindow.getContentView().findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        workWindow.dismiss();
                    }
                });
                workWindow.update();
            }
            if (!workWindow.isShowing()) {
                workWindow.showAtLocation(view, Gravity.BOTTOM,-10,-10);
            }
        
            
            InputMethodManager im = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
            initWegDownloadInstInfoPickView();
        }
    }

    /**
     * Returns early without a popup or without bill types, leaving the progress view shown.
     * Otherwise it hides the progress, looks up the wheel once, installs a fresh adapter, moves to
     * index 0 and applies that first type through selectSnid, so the field and the prompt match
     * the wheel.
     */
    private void initSnidPickView() {
        if (snidWindow == null || selectWegInst == null || selectWegInst.getBillTypes() == null
                || selectWegInst.getBillTypes().size() <= 0) {
            return;
        }
        if (snidWindow != null && snidWindow.isShowing() && snidPopupProgress != null) {
            snidPopupProgress.setVisibility(View.GONE);
        }
        if (snidWheelView == null) {
            snidWheelView = (WheelView)snidWindow.getContentView().findViewById(R.id.fistpart);
        }
        snidWheelView.setViewAdapter(new SnidWheelAdapter(this,selectWegInst.getBillTypes()));
        snidWheelView.setCurrentItem(0);
        snidWheelView.addChangingListener(snidChangedListener);
        selectBillType = selectWegInst.getBillTypes().get(0);
        selectSnid();
    }

    /**
     * Returns early if the popup or the unit list is missing or empty. Otherwise it binds the
     * units to the wheel, resets it to the first entry and makes that unit the current selection,
     * writing its name into the workplace field.
     */
    private void initWegDownloadInstInfoPickView() {
        if (workWindow == null || wegInstList == null || wegInstList.getWegInstList() == null
                || wegInstList.getWegInstList().size() <= 0) {
            return;
        }
        if (workWindow != null && workWindow.isShowing() && workPopupProgress != null) {
            workPopupProgress.setVisibility(View.GONE);
        }
        if (workWheelView == null) {
            workWheelView = (WheelView)workWindow.getContentView().findViewById(R.id.fistpart);
        }
        workWheelView.setViewAdapter(new WorkWheelAdapter(this, wegInstList.getWegInstList()));
        workWheelView.addChangingListener(workChangedListener);
        workWheelView.setCurrentItem(0);
        selectWegInst = wegInstList.getWegInstList().get(0);
        selectWork();
    }

    /**
     * Does nothing until both the popup and a non-empty area list exist. The wheels are looked up
     * and given listeners only on the first successful call. The area wheel gets all areas, the
     * city wheel gets the first area's cities, and the selection resets to area 0, city 0, which
     * select then shows.
     */
    private void initPickView() {
        if (areaWindow == null || areaLsit == null || areaLsit.getAreaList() == null
                || areaLsit.getAreaList().size() <= 0) {
            return;
        }
        if (areaWindow != null && areaWindow.isShowing() && popupProgress != null) {
            popupProgress.setVisibility(View.GONE);
        }
        if (areaWheelView == null || cityWheelView == null) {
            View view = areaWindow.getContentView();
            areaWheelView = (WheelView)view.findViewById(R.id.area);
            areaWheelView.addChangingListener(areaChangedListener);
            cityWheelView = (WheelView)view.findViewById(R.id.city);
            cityWheelView.addChangingListener(cityChangedListener);
        }
        if (areaLsit != null) {
            List<AreaResponseList.Area> areas = areaLsit.getAreaList();
            if (areas != null && areas.size() > 0) {
                areaWheelView.setViewAdapter(new AreaAdapter(this, areas));
                setCitys(areas.get(0));
                areaWheelView.setCurrentItem(0);
            }
        }
        if (areaLsit != null && areaLsit.getAreaList() != null
                && areaLsit.getAreaList().size() > 0) {
            selectArea = areaLsit.getAreaList().get(0);
            selectCityPosition = 0;
            select();
        }
    }

    /**
     * Shows the selected unit's name in the workplace field.
     */
    private void selectWork() {
        workPlace.setText(selectWegInst.getWiliName());
    }

    /**
     * Shows the type name and relabels the input prompt by the kind of number it expects; the type
     * code is kept in typeCode.
     */
    private void selectSnid() {
        String typeName = selectBillType.getTypeName();
        selectSnidType.setText(typeName);
        // An empty name, or one containing the barcode word, takes the barcode branch and sets a
        // minimum height of 20. Any other name caps the input length at 20 and asks for a user
        // number.
        if (StringUtil.isNull(typeName) || typeName.contains("条形码")) {
            snidEdit.setMinimumHeight(20);
            tvSnid.setText("请输入条形码");
        } else {
            snidEdit.setMaxLenght(20);
            tvSnid.setText("请输入用户号");
        }
        typeCode = selectBillType.getTypeCode();
    }

    /**
     * Writes the selected area's name into the area field.
     */
    private void select() {
        area.setText(selectArea.getName());
        if (selectArea.getCityList() != null) {
            int citySize = selectArea.getCityList().size();
        }
    }

    /**
     * An area with no cities returns early and leaves the city wheel with its previous adapter and
     * position.
     */
    private void setCitys(final AreaResponseList.Area area) {
        if (area == null || area.getCityList() == null
                || area.getCityList().size() <= 0) {
            return;
        }
        List<AreaResponseList.Area.City> citys = area.getCityList();
        cityWheelView.setViewAdapter(new CityAdapter(this, citys));
        cityWheelView.setCurrentItem(0);
    }

    /**
     * Forwards each area wheel movement to onAreaChanged with the new index.
     */
    private OnWheelChangedListener areaChangedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            onAreaChanged(newValue);
        }
    };

    /**
     * The city position resets to 0 because the new area may have fewer cities; for example,
     * position 4 in an area with only 2 cities would be out of range when the query reads it.
     */
    public void onAreaChanged(int newValue) {
        selectArea = areaLsit.getAreaList().get(newValue);
        selectCityPosition = 0;
    }


    /**
     * Forwards each city wheel movement to onCityChanged with the new index.
     */
    private OnWheelChangedListener cityChangedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            onCityChanged(newValue);
        }
    };

    /**
     * Stores the city wheel index; queryWegInstInfo reads it against selectArea's city list.
     */
    public void onCityChanged(int newValue) {
        selectCityPosition = newValue;
    }


    /**
     * Forwards each workplace wheel movement to onWorkChanged with the new index.
     */
    private OnWheelChangedListener workChangedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            onWorkChanged(newValue);
        }
    };

    /**
     * Makes the unit at the wheel index current and rebuilds one radio button per bill type, with
     * each button id equal to its list index. For example, with three types the ids are 0, 1 and
     * 2, and check(0) raises onCheckedChanged(0), which selects type 0 through onSnidChanged. If
     * the unit has no bill types, the old buttons and selectBillType stay as they were.
     */
    public void onWorkChanged(int newValue) {
        selectWegInst = wegInstList.getWegInstList().get(newValue);
        List<WegInstResponseList.WegInst.BillType> arrTypes = selectWegInst.getBillTypes();
        if (arrTypes != null && arrTypes.size() > 0) {
            // clearCheck comes before removeAllViews and reports checkedId -1 to the listener,
            // which onSnidChanged ignores.
            radioGroup.clearCheck();
            radioGroup.removeAllViews();
            selectBillType = selectWegInst.getBillTypes().get(0);
            for (int i = 0; i < arrTypes.size(); i++) {
                RadioButton button = new RadioButton(this);
                button.setButtonDrawable(R.drawable.rbtn_bg_selector);
                button.setTextColor(getResources().getColor(R.color.black));
                button.setText(arrTypes.get(i).getTypeName());
                button.setId(i);
                if (i == 0) {
                    button.setChecked(true);
                }else {
                    button.setChecked(true);
                }

                radioGroup.addView(button);
            }
            radioGroup.check(0);
        }

    }

    /**
     * Forwards each bill-type wheel movement to onSnidChanged with the new index.
     */
    private OnWheelChangedListener snidChangedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            onSnidChanged(newValue);
        }
    };

    /**
     * Rejects -1, which RadioGroup reports when cleared, and any index past the current unit's
     * bill-type list, before it selects the type and updates the prompt.
     */
    private void onSnidChanged(int newValue) {
        if(newValue < 0 || selectWegInst == null || selectWegInst.getBillTypes() == null || selectWegInst.getBillTypes().size() <= newValue) {
            return;
        }
        selectBillType = selectWegInst.getBillTypes().get(newValue);
        selectSnid();
    }

    /**
     * Tapping the area or city field starts the area fetch, whose success shows the AreaDialog;
     * the workplace and bill-type fields open their popups, which first check that the earlier
     * selection exists.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next :
                next();
                break;
            case R.id.chooseContact:
                chooseContact();
            break;
            case R.id.city :
            case R.id.area :
                getWegInstArea();
                break;
            case R.id.workpalce :
                showWorkWindow(v);
                break;
            case R.id.snidtype :
                showSnidWindow(v);
                break;
        }
    }

    /**
     * Prints each account to standard output. Exactly one account opens the single-bill screen
     * with that account; more than one passes the whole response to the multi-bill screen. A null
     * response, a null account list or zero accounts falls through to the no-arrears screen.
     */
    private void querySuccess() {
        if (accountResponse != null && accountResponse.getAccounts() != null) {
            int count = accountResponse.getAccounts().size();
            if (count > 0) {
                for (AccountResponse.Account account : accountResponse.getAccounts()) {
                    System.out.println("account========================>" + account);
                }
                if (count == 1) {
                    startActivity(SingleBillActivity.createIntent(accountResponse.getAccounts().get(0),
                            selectWegInst,accountResponse.getWltiId(), selectBillType,
                            typeNum, phoneNum, getItemId(),accountResponse.getIsPrePay(), getHeaderTitle(), getHeaderTitleBgRes()));
                } else {
                    startActivity(MutliBillActivity.createIntent(accountResponse,
                            selectWegInst, selectBillType,
                            typeNum, phoneNum, getItemId(), getHeaderTitle(), getHeaderTitleBgRes()));
                }
                return;
            }
        }
        startActivity(NoArrearsActivity.createIntent(selectWegInst, selectBillType,
                selectArea, getItemId(), typeNum, phoneNum, selectCityPosition, getHeaderTitle(), getHeaderTitleBgRes()));
    }

    /**
     * Checks in order: the phone number, the account or barcode number, a non-empty area text,
     * then a chosen unit. Because of the short-circuit, a bad phone number leaves the number field
     * unchecked. A unit that needs a bill date or amount goes to a separate screen instead of
     * querying here.
     */
    private  void next () {
        if (!validatePhoneNum() || !validateTypeNum()){
            return;
        }
        if (TextUtils.isEmpty(area.getText().toString().trim())) {
            Toast.makeText(this, R.string.input_area, Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectWegInst == null) {
            showError("请选择缴费单位");
            return;
        }
        /**
         * 显示账单日、金额查询界面
         * */
        if (isHaveBillDate() || isHavePayAmount()){
            startActivity(BillDateAndPayAmountActivity.createIntent(selectWegInst, selectBillType,
                    selectArea, getItemId(), typeNum, phoneNum, selectCityPosition, getHeaderTitle(), getHeaderTitleBgRes()));
            return;
        }
        queryWegInstInfo();
    }

    /**
     * Only the exact string "1" counts as true, and null, empty or other values count as false;
     * next calls this only after checking selectWegInst is not null.
     */
    private boolean isHaveBillDate(){
        String isHaveBillDate = selectWegInst.getIsHaveBillDate();
        if (StringUtil.isNull(isHaveBillDate) || !isHaveBillDate.equals("1")){
            return false;
        }
        return true;
    }

    /**
     * Same rule as isHaveBillDate, applied to the unit's pay-amount flag.
     */
    private boolean isHavePayAmount(){
        String isHavePayAmount = selectWegInst.getIsHavePayAmount();
        if (StringUtil.isNull(isHavePayAmount) || !isHavePayAmount.equals("1")){
            return false;
        }
        return true;
    }

	/**
	 * Uses the button's view id as the request code so onActivityResult can match the returned
	 * contact.
	 */
	private void chooseContact() {
		startActivityForResult(ContactActivity.createIntent(), R.id.chooseContact);
		
	}
	
	/**
	 * Ignores every result that is not RESULT_OK. For the contact request, a non-empty "phone"
	 * extra replaces the phone field, and an empty one leaves it as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case R.id.chooseContact : {
				String phoneStr = data.getStringExtra("phone");
				if(!StringUtil.isNull(phoneStr)) {
					phone.setText(phoneStr);
				}
				break;
			}
		}
	}

    /**
     * Wheel adapter that shows each paying unit by its name; the item count is the list size, so
     * the list must not be null.
     */
    class WorkWheelAdapter extends AbstractWheelAdapter {
        private List<WegInstResponseList.WegInst> items;
        private Context context;

        public WorkWheelAdapter( Context context ,List<WegInstResponseList.WegInst> items) {
            this.items = items;
            this.context = context;
        }

        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // A TextView is built and styled only when there is no view to reuse: opaque black,
            // 24-unit bold single-line text with marquee ellipsis and padding.
            if (convertView == null) {
                convertView = new TextView(context);
                ((TextView)convertView).setTextColor(0xff000000);
                ((TextView)convertView).setTextSize(24.0F);
                ((TextView)convertView).setSingleLine();
                ((TextView)convertView).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                ((TextView)convertView).setMarqueeRepeatLimit(Integer.MAX_VALUE);
                ((TextView)convertView).setFocusableInTouchMode(true);
                ((TextView)convertView).getPaint().setFakeBoldText(true);
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                ((TextView)convertView).setPadding(2, 10, 2, 10);
                convertView.setLayoutParams(params);
            }
            ((TextView)convertView).setText(items.get(index).getWiliName());
            // Text and tag are set on every call, for new and reused views alike, so a recycled
            // view never keeps the previous item; the tag holds the unit object itself.
            convertView.setTag(items.get(index));
            return convertView;
        }
    }

    /**
     * Wheel adapter for a unit's bill types, labelled by type name and built the same way as
     * WorkWheelAdapter.
     */
    class SnidWheelAdapter extends AbstractWheelAdapter {
        private List<WegInstResponseList.WegInst.BillType> items;
        private Context context;

        public SnidWheelAdapter( Context context ,List<WegInstResponseList.WegInst.BillType> items) {
            this.items = items;
            this.context = context;
        }

        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(context);
                ((TextView)convertView).setTextColor(0xff000000);
                ((TextView)convertView).setTextSize(24.0F);
                ((TextView)convertView).setSingleLine();
                ((TextView)convertView).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                ((TextView)convertView).setMarqueeRepeatLimit(Integer.MAX_VALUE);
                ((TextView)convertView).setFocusableInTouchMode(true);
                ((TextView)convertView).getPaint().setFakeBoldText(true);
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                ((TextView)convertView).setPadding(2, 10, 2, 10);
                convertView.setLayoutParams(params);
            }
            ((TextView)convertView).setText(items.get(index).getTypeName());
            // The tag holds the BillType at this index, set anew on each call.
            convertView.setTag(items.get(index));
            return convertView;
        }

    }

    /**
     * Wheel adapter for an area's cities, labelled by city name; initPickView installs it through
     * setCitys.
     */
    class CityAdapter extends AbstractWheelAdapter {
        private List<AreaResponseList.Area.City> items;
        private Context context;

        public CityAdapter( Context context ,List<AreaResponseList.Area.City> items) {
            this.items = items;
            this.context = context;
        }

        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(context);
                ((TextView)convertView).setTextColor(0xff000000);
                ((TextView)convertView).setTextSize(24.0F);
                ((TextView)convertView).setSingleLine();
                ((TextView)convertView).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                ((TextView)convertView).setMarqueeRepeatLimit(Integer.MAX_VALUE);
                ((TextView)convertView).setFocusableInTouchMode(true);
                ((TextView)convertView).getPaint().setFakeBoldText(true);
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                ((TextView)convertView).setPadding(2, 10, 2, 10);
                convertView.setLayoutParams(params);
            }
            ((TextView)convertView).setText(items.get(index).getName());
            // The tag holds the City at this index, set anew on each call.
            convertView.setTag(items.get(index));
            return convertView;
        }
    }

    /**
     * Wheel adapter for the fetched areas, labelled by area name; its positions match the indices
     * that onAreaChanged reads.
     */
    class AreaAdapter extends AbstractWheelAdapter  {
        private List<AreaResponseList.Area> items;
        private Context context;

        public AreaAdapter( Context context ,List<AreaResponseList.Area> items) {
            this.items = items;
            this.context = context;
        }

        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(context);
                ((TextView)convertView).setTextColor(0xff000000);
                ((TextView)convertView).setTextSize(24.0F);
                ((TextView)convertView).setSingleLine();
                ((TextView)convertView).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                ((TextView)convertView).setMarqueeRepeatLimit(Integer.MAX_VALUE);
                ((TextView)convertView).setFocusableInTouchMode(true);
                ((TextView)convertView).getPaint().setFakeBoldText(true);
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                ((TextView)convertView).setPadding(2, 10, 2, 10);
                convertView.setLayoutParams(params);
            }
            ((TextView)convertView).setText(items.get(index).getName());
            // The tag holds the Area at this index, set anew on each call.
            convertView.setTag(items.get(index));
            return convertView;
        }

    }

    /**
     * Radio ids are bill-type indices (see onWorkChanged), so checkedId is passed straight on as
     * an index, and -1 from clearCheck is dropped by onSnidChanged's guard.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        onSnidChanged(checkedId);
    }
}
