/*
 * Shows one order's details. createIntent puts the order number and message code into the intent,
 * and onCreate reads them in init before getOrder fetches "getOrderDetail" in a GenericTask. The
 * task writes the parsed Order to the order field and any failure text to errorMsg. On an OK
 * result, taskListener calls putInfo, which copies the title to the screen. init must run before
 * getOrder, because getOrder needs the orderNum and transType that init sets.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.Order;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskAdapter;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;

public class OrderDetailActivity extends BaseActivity {

	private static final String ACTION = "com.zendeto.estock.activity.OrderDetailActivity";

	private Order order;
	private GenericTask getOrderTask;
	private String errorMsg;
	private TextView account;
	private TextView amount;
	private TextView name;
	private TextView time;
	private TextView fee;
	private TextView status;
	private TextView id;
	private TextView cid;
	private String orderNum,transType;
	
	/**
	 * Reacts only to an OK result; failed or IO-error results leave the views unchanged.
	 */
	private TaskListener taskListener = new TaskAdapter() {

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (result == TaskResult.OK) {
                putInfo();
            }
        }

        @Override
        public String getName() {
            return null;
        }

    };
	
	/**
	 * Only the order number and message code travel in the intent, keyed "orderNum" and
	 * "transType", and the full order is fetched again.
	 */
	public static Intent createIntent(Order order){
		Intent intent = new Intent(ACTION);
		intent.putExtra("orderNum", order.getA_OrderNum());
		intent.putExtra("transType", order.getMessageCode());
		return intent;
	} 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		init();
		getOrder();
	}
	
	private void init(){
		orderNum = getIntent().getStringExtra("orderNum");
		transType = getIntent().getStringExtra("transType");
		
		name = (TextView)findViewById(R.id.name);
		amount = (TextView)findViewById(R.id.amount);
		fee = (TextView)findViewById(R.id.fee);
		cid = (TextView)findViewById(R.id.cid);
		account = (TextView)findViewById(R.id.account);
		time = (TextView)findViewById(R.id.time);
		
	}
	
	private void putInfo(){
		name.setText(order.getTitle());
	}
	
	private void getOrder(){
	    // Skips the request when either key is missing, or when canRun refuses while getOrderTask
	    // is still active, so repeated calls start no second fetch.
	    if(!StringUtil.isNull(orderNum) && !StringUtil.isNull(transType) && GenericTask.canRun(getOrderTask)){
	        getOrderTask = new GenericTask() {
	            
	            @Override
	            protected TaskResult _doInBackground(TaskParams... params) {
	                try{
	                    // Sends the user number, order number and transaction type in that order;
	                    // the parsed result is what putInfo later reads.
	                    order = new Order(getApi().getApi("getOrderDetail", new String[]{getUserNum(),orderNum,transType}));
	                    if(order != null){
	                        String msgCode = order.getMsgCode();
	                        // Only message code "1001" counts as success; any other code stores
	                        // the failure text and falls through to FAILED.
	                        if(!StringUtil.isNull(msgCode) && msgCode.equals("1001")){
	                            return TaskResult.OK;
	                        }
	                        errorMsg = order.getFailInfo();
	                    }
	                    return TaskResult.FAILED;
	                } catch (HttpException e) {
	                    e.printStackTrace();
	                    errorMsg = e.getMessage();
	                    return TaskResult.IO_ERROR;
	                }
	            }
	        };
	        getOrderTask.setListener(taskListener);
	        getTaskManager().addTask(getOrderTask);
	        getOrderTask.execute((TaskParams[]) null);
	    }
	}

}
