/*
 * Lets the user buy QQ recharges, first loading the "QQ01" product list in the background and then
 * placing an order on submit. onCreate starts the product load, and its success only sets
 * hasProduct. makeOrder checks the QQ number and a quantity of 1 to 99, and refuses to order until
 * that flag is set. It then sends an order for the first product package and its first type. The
 * reply is stored in order, and its success and failure handling is passed to PayActivity.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.enity.QQProduct;
import com.zendeto.estock.enity.QbOrder;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

public class QbRechargeActivity extends PayActivity {

    public static Intent createIntent() {
        return new Intent(ACTION);
    }

    private static final String ACTION = "com.zendeto.estock.activity.QbRechargeActivity";
    private TextView name;
    private ClearEditText account;
    private EditText number;
    private QQProduct product;
    /**
     * Only a successful product load sets this to true, and nothing in this class sets it back.
     * makeOrder will not place an order while it is false.
     */
    private boolean hasProduct = false;

    @Override
    protected void taskFail(GenericTask task) {
        super.taskFail(task);
    }

    @Override
    protected void taskSuccess(GenericTask task) {
        // A product load that succeeds just sets the flag and skips super.taskSuccess, so base
        // success handling runs only for other tasks, such as the order task.
        if (task == getCardListTask) {
            hasProduct = true;
        } else {
            super.taskSuccess(task);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qb_recharge);
        init();
        getCardList();
    }

    private void init() {
        findViewById(R.id.submmit).setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        account = (ClearEditText) findViewById(R.id.account);
        number = (EditText) findViewById(R.id.num);
    }

    private GenericTask getCardListTask;

    private void getCardList() {
        // A new load starts only when GenericTask.canRun allows it; otherwise the call does
        // nothing.
        if (GenericTask.canRun(getCardListTask)) {
            getCardListTask = new GenericTask() {
                @Override
                protected TaskResult _doInBackground(TaskParams... params) {
                    try {
                        // product is written on the background thread and read later by makeOrder.
                        // Reply code "1001" gives OK. Any other non-empty code gives FAILED with
                        // the reply's failInfo in errorMsg. An empty code gives FAILED and leaves
                        // errorMsg unchanged, and an HttpException gives IO_ERROR with its
                        // message.
                        product = new QQProduct(getApi().getApi("getQQRecharges", new String[]{
                                "QQ01"
                        }));
                        if (product != null) {
                            String msgCode = product.getMsgCode();
                            if (!StringUtil.isNull(msgCode)) {
                                if (msgCode.equals("1001")) {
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
                    }
                    return TaskResult.IO_ERROR;
                }
            };
            getTaskManager().addTask(getCardListTask);
            getCardListTask.setListener(getTaskListener());
            getCardListTask.execute((TaskParams[]) null);
        }
    }

    private void makeOrder() {

        final String rechargeNum = account.getText().toString().trim();
        final String rechargeSum = number.getText().toString().trim();

        // Checks run in order and stop at the first failure. The quantity length test comes before
        // parseInt, so "100" is rejected by length and never parsed. "05" parses to 5 and passes,
        // while "0" parses to 0 and fails the lower bound.
        if (StringUtil.isNull(rechargeNum) || (rechargeNum.length()
                < 5)) {
            account.setErrorText("请输入正确的QQ号码");
            return;
        } else if (StringUtil.isNull(rechargeSum) || rechargeSum.length() > 2 || (Integer.parseInt(rechargeSum)) > 99
                || Integer.parseInt(rechargeSum) < 1) {
            number.setError("请输入1-99个购买数量");
            return;
        } else if (!hasProduct) {
            showError("未能更新，产品信息。当前不能充值。请等待...");
            // Ordering stays blocked until a product load has succeeded; a failed one starts again here.
            getCardList();
            return;
        }
        if (GenericTask.canRun(makeOrderTask)) {
            makeOrderTask = new GenericTask() {
                @Override
                protected TaskResult _doInBackground(TaskParams... params) {
                    try {
                        // Orders from the first package and its first type, so the loaded product
                        // must hold at least one of each.
                        QQProduct.PA pa = product.getPaLt().get(0);
                        // The order call takes the user number, package id, type, QQ number and
                        // quantity, all as strings, in that order.
                        order = new QbOrder(getApi().getApi("qbRechargeOrder", new String[]{getUserNum(),
                                pa.getPaId(), pa.getTypeLt().get(0).getType(),
                                rechargeNum, rechargeSum}));
                        if (order != null) {
                            String msgCode = order.getMsgCode();
                            if (!StringUtil.isNull(msgCode)) {
                                if (msgCode.equals("1001")) {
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
                    }
                    return TaskResult.IO_ERROR;
                }
            };
            getTaskManager().addTask(makeOrderTask);
            // Unlike the product load, this task gets feedback and progress/success messages, so
            // the user sees the order being made.
            makeOrderTask.setFeedback(getTaskFeedback());
            makeOrderTask.setMessage("正在生成订单", "下单成功");
            makeOrderTask.setListener(getTaskListener());
            makeOrderTask.execute();
        }

    }

    @Override
    public void onClick(View v) {
        // init registers only the submit button, so any click reaching here places an order.
        makeOrder();
    }
}
