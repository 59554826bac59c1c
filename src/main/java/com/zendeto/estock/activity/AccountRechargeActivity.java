/*
 * Recharge screen with its own numeric keypad. Every button in the keyboard table routes to one
 * click listener, which turns each press into a character, a backspace or a confirm. validateNum
 * builds inputStr as a small calculator that accepts one pending "x" or "+" and folds it in as
 * soon as the next digit arrives; the result is mirrored into the input TextView. ok checks that
 * the amount parses and lies between 0.02 and 5000, then hands it with the login user to
 * BootQdUtil.accountRecharge. getLimit offers the same hand-off behind a server limit query run as
 * a GenericTask.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.Response;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskAdapter;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.BootQdUtil;
import com.zendeto.estock.utils.StringUtil;

public class AccountRechargeActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {
    private TextView input;
    private static final String ACTION = "com.zendeto.estock.activity.AccountRechargeActivity";
    /**
     * Holds the amount being typed, possibly ending in a pending "x" or "+"; the TextView only
     * displays it.
     */
    private String inputStr = "";
    private GenericTask getLimitedTask;
    /**
     * Set by the background task and read on the UI thread in doTaskFail.
     */
    protected String errorMsg;

    private TaskListener taskListener = new TaskAdapter() {

        @Override
        public String getName() {
            return null;
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // Only OK and IO_ERROR are handled; FAILED, which carries the server's fail info in
            // errorMsg, shows nothing.
            if (result == TaskResult.OK) {
                doTaskSuccess();
            } else if (result == TaskResult.IO_ERROR) {
                doTaskFail();
            }
        }
    };

    private void doTaskSuccess() {
        // The amount is read from inputStr when the task completes, not when the query started.
        BootQdUtil.accountRecharge(this, getLoginUser(), Float.parseFloat(inputStr));
    }

    private void doTaskFail() {
        if (!StringUtil.isNull(errorMsg)) {
            Toast.makeText(this, errorMsg, 500).show();
        }
    }

    public static Intent createIntent() {
        return new Intent(ACTION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountrecharge);
        init();
    }

    private void init() {
        TableLayout keys = (TableLayout) findViewById(R.id.keyboard);
        int keyNum = keys.getChildCount();
        // Keys sit one level deep: each table row is a ViewGroup whose children get the shared
        // listener, and children that are not groups are skipped.
        for (int i = 0; i < keyNum; i++) {
            View view = keys.getChildAt(i);
            if (view instanceof ViewGroup) {
                int n = ((ViewGroup) view).getChildCount();
                for (int j = 0; j < n; j++) {
                    View v = ((ViewGroup) view).getChildAt(j);
                    v.setOnClickListener(keyOnClickListener);
                }
            }
        }

        input = (TextView) findViewById(R.id.input);
        input.addTextChangedListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });
    }

    private void ok() {
        double amount;
        try {
            // Empty input, or text with a pending operator such as "12x", fails here and shows the
            // invalid-value message.
            amount = Double.parseDouble(inputStr);
        } catch (NumberFormatException e) {
            Toast.makeText(AccountRechargeActivity.this, "请输入合法数值", Toast.LENGTH_LONG).show();
            return;
        }
        // Amounts below 0.02 get their own message. Above that, validateRechargeSum also enforces
        // the 5000 upper bound, so "6000" gets the generic invalid message.
        if (amount < 0.02) {
            Toast.makeText(AccountRechargeActivity.this, "最低充值金额为0.02元", Toast.LENGTH_LONG).show();
        } else if (validateRechargeSum()) {
            BootQdUtil.accountRecharge(this, getLoginUser(), Float.parseFloat(inputStr));
        } else {
            Toast.makeText(AccountRechargeActivity.this, "请输入合法数值", Toast.LENGTH_LONG).show();
        }
    }

    private void getLimit() {
        if (GenericTask.canRun(getLimitedTask)) {
            getLimitedTask = new GenericTask() {
                @Override
                protected TaskResult _doInBackground(TaskParams... params) {
                    Response res = null;
                    try {
                        // Sends the user number, the current amount and the fixed "0001" field;
                        // only message code "1001" counts as success.
                        res = new Response(getApi().getApi("getLimited", new String[]{getUserNum(), inputStr, "0001"}));
                        if (res != null) {
                            String msgCode = res.getMsgCode();
                            if (!StringUtil.isNull(msgCode) && msgCode.equals("1001")) {
                                return TaskResult.OK;
                            } else {
                                errorMsg = res.getFailInfo();
                            }
                        }
                        // Reached for a non-success code or a null response; only an HttpException
                        // yields IO_ERROR.
                        return TaskResult.FAILED;
                    } catch (HttpException e) {
                        e.printStackTrace();
                        errorMsg = e.getMessage();
                        return TaskResult.IO_ERROR;
                    }
                }
            };
            // The task is registered and given its feedback, listener and progress message before
            // execute, so the listener receives the result.
            getTaskManager().addTask(getLimitedTask);
            getLimitedTask.setFeedback(getTaskFeedback());
            getLimitedTask.setListener(taskListener);
            getLimitedTask.setMessage("正在获取限额");
            getLimitedTask.execute((TaskParams[]) null);
        }
    }

    private View.OnClickListener keyOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String text = null;
            if (view instanceof ImageButton) {
                // An image button tagged "b" is backspace; any other image button types a decimal
                // point.
                if ("b".equals(view.getTag())) {
                    goBack();
                } else {
                    text = ".";
                }
            } else {
                Button bt = (Button) view;
                text = bt.getText().toString().trim();
            }
            if (!StringUtil.isNull(text)) {
                // Button labels "o" and "b" confirm and delete; every other label is passed on as
                // a digit or an operator.
                if (text.equalsIgnoreCase("o")) {
                    ok();
                } else if (text.equalsIgnoreCase("b")) {
                    goBack();
                } else {
                    validateNum(text);
                }
            }
        }
    };


    private void goBack() {
        // Removes the last character; empty input is left unchanged.
        if (StringUtil.isNull(inputStr)) {
        } else {
            inputStr = inputStr.substring(0, inputStr.length() - 1);
            input.setText(inputStr);
        }
    }

    private boolean validateRechargeSum() {
        boolean valid = false;
        if (!StringUtil.isNull(inputStr)) {
            try {
                Double amount = Double.parseDouble(inputStr);
                // Both bounds are inclusive, so 0.02 and 5000 are accepted.
                if (amount >= 0.02 && amount <= 5000) {
                    valid = true;
                }
            } catch (Exception e) {
            }
        }
        return valid;
    }


    private void validateNum(String text) {
        // An operator cannot start the input, so "x" (either case) or "+" on empty input is
        // dropped.
        if (StringUtil.isNull(inputStr) && (text.equalsIgnoreCase("x") || text.equals("+"))) {
            inputStr = "";
        } else if (StringUtil.isNull(inputStr) && text.equals(".")) {
            // A leading decimal point becomes "0.".
            inputStr = 0 + ".";
        } else if ((!StringUtil.isNull(inputStr)) && inputStr.endsWith("x") && (!text.equals("x")) && (!text.equals("+")) && (!text.equals("."))) {
            // A digit after a pending "x" multiplies at once: "12x" then "3" gives "36.0", because
            // the double is turned back into a string.
            Double left = Double.parseDouble(inputStr.replace("x", ""));
            Double right = Double.parseDouble(text);
            inputStr = left * right + "";
        } else if ((!StringUtil.isNull(inputStr)) && inputStr.endsWith("+") && (!text.equalsIgnoreCase("x")) && (!text.equals("+")) && (!text.equals("."))) {
            // A pending "+" works the same way: "5+" then "2" gives "7.0".
            Double left = Double.parseDouble(inputStr.replace("+", ""));
            Double right = Double.parseDouble(text);
            inputStr = left + right + "";
        } else if (inputStr.startsWith("0") && (!inputStr.contains(".")) && (!text.equalsIgnoreCase("x")) && (!text.equals("+")) && (!text.equals("."))) {
            // A leading zero with no point is replaced by the next digit, so "0" then "7" gives
            // "7".
            inputStr = text;
        } else if (inputStr.startsWith("0") && (!text.equals(".")) && (!text.equals("x")) && (!text.equals("+"))) {
            // Once the input starts with "0.", digits append, e.g. "0.0" then "5" gives "0.05".
            inputStr = inputStr + text;
        } else if (inputStr.equals("0.") && (text.equals("+")) && (text.equalsIgnoreCase("x"))) {
            inputStr = 0 + text;
        } else if (text.equals(".") && inputStr.contains(".")) {
        } else if ((inputStr.contains("x") || inputStr.contains("+")) && (text.equalsIgnoreCase("x") || text.equals("+"))) {
        } else {
            // Reached only when no rule above applies; a second decimal point and a second
            // operator hit the empty branches above and are ignored.
            inputStr = inputStr + text;
        }
        // The display is refreshed after every key, even when the key was ignored.
        input.setText(inputStr);
    }

    @Override
    public void onClick(View v) {
        // Clicks that reach the activity itself as listener clear both the amount and the display.
        inputStr = "";
        input.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        input.getText().toString().trim();
    }

}
