/*
 * Sits before QDPluginBusinessView's password step: setAllData stores card data and runs
 * doNetTransactionVerify, which posts message 11 so the parent's setAllData gets the stored
 * values. A question walk is also handled: parseAnswer shows question probIndex from js, either as
 * a plain alert (type "1") or as a yes/no confirm (type "2"). Each answer posts 200 for the next
 * question, or at the end posts 201 to rerun verification. Cancel, parse errors, unknown types,
 * and dismissed verify-request errors post 3, which stops the QDDrveSo ADX thread.
 */
package com.prilalix.qdpayplugin.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prilalix.net.QDNetRequest;
import com.prilalix.qdpayplugin.QDPayPluginActivity;
import com.prilalix.qdpayplugin.api.ClientQueryBean;
import com.prilalix.qdpayplugin.net.transactionverify.QDtransactionVerifyRequest;
import com.prilalix.qdpayplugin.net.transactionverify.QDtransactionVerifyBean;
import com.prilalix.qdpayplugin.tools.Constants;
import com.prilalix.qdpayplugin.ui.QDNarViewController;
import com.prilalix.qdpayplugin.ui.listener.QDConfirmListener;
import com.prilalix.qdpayplugin.ui.listener.QDOnclickListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDPluginBalanceView extends QDPluginBusinessView{
	/**
	 * Fresh UUID per view instance, also registered with the app in the constructor.
	 */
	private String guid="";
	
	private JSONArray js;//questions walked through by parseAnswer
	private int probIndex=0;//index of the current question
	private int  ianswer_data=0;          //sum of the confirmed problem numbers
     private String cardNum="";
     private String elfinNum="";
     private String deviceType="";
     private String trackData="";
     private String publicKey="";
     private String privateKey="";
     
     private QDtransactionVerifyBean transactionVerifyBean;
	/**
	 * Runs on the main looper, so dialog callbacks that post here continue on the UI thread.
	 * Codes: 200 next question, 201 verify, 11 password input, 3 stop; any other code is ignored.
	 */
	public Handler paymenthandle= new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {			
			switch (msg.what) {
			case 200:
				parseAnswer();
				break;
			case 201:
				doNetTransactionVerify();
				break;
			case 11:
				toInputPswView();
				break;
			case 3:
				QDDrveSo.getInstance(mainActivity).stopAdxThread();
				QDDrveSo.getInstance(mainActivity).getAdxStatus();			
				break;
				}

			}
	       };
	/**
	 * Field initializers run after the superclass constructor, so the bean is read once per
	 * instance.
	 */
	private ClientQueryBean clientQueryBean = qdApp().getClientQueryBean();

	public QDPluginBalanceView(QDPayPluginActivity mainActivity,
			QDNarViewController narViewController) {
		super(mainActivity, narViewController);
		
		guid=Constants.createUUID();
		qdApp().setGuid(guid);
	}

	public void onShow( ) {
		narViewController.getButtonL().setVisibility(View.VISIBLE);
		narViewController.getButtonL().setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onBack();
			}	
		});	
		super.onShow();
	}
	
	public void onBack() {
		Constants.log("QDBalanceView:onBack");
		// Tears down QDDrveSo before reporting the query result 0.
		QDDrveSo.getInstance(mainActivity).onDestroy();
		mainActivity.sendQueryResult(0,  "\u53d6\u6d88", "", ""); 	
	}
	
	public void setAllData(String cardNum,String elfinNum,String deviceType,String publicKey,String privateKey,String trackData){
		this.cardNum=cardNum;
		this.elfinNum=elfinNum;
		this.deviceType=deviceType;
		this.trackData=trackData;
		this.publicKey=publicKey;
		this.privateKey=privateKey;
		
		// Fields must be set first, because this call ends in toInputPswView forwarding them.
		doNetTransactionVerify();
	}
	
	private void doNetTransactionVerify(){
			showProgressDialog(mainActivity,"\u63d0\u793a","\u4ea4\u6613\u9a8c\u8bc1\u4e2d\uff0c\u8bf7\u7a0d\u5019");
			
			String displayInfo="";
			String addInfo="";
			String payeeno="";
			String payeename="";
			String payeephone="";
			String payeeemail="";
			String payeesign="";
			// Any getter that returns null keeps the empty-string default.
			if(clientQueryBean!=null){
				if (clientQueryBean.getDisplayInfo() != null) {
					displayInfo= clientQueryBean.getDisplayInfo().toString();
				}
				if (clientQueryBean.getAddInfo() != null) {
					addInfo= clientQueryBean.getAddInfo();
				}
				if (clientQueryBean.getPayeeno() != null) {
					payeeno= clientQueryBean.getPayeeno();
				}
				if (clientQueryBean.getPayeename() != null) {
					payeename= clientQueryBean.getPayeename();
				}
				if (clientQueryBean.getPayeephone() != null) {
					payeephone= clientQueryBean.getPayeephone();
				}
				if (clientQueryBean.getPayeeemail() != null) {
					payeeemail= clientQueryBean.getPayeeemail();
				}
				if (clientQueryBean.getPayeesign() != null) {
					payeesign= clientQueryBean.getPayeesign();
				}
			}
			qdApp().getQdLocation();
			// Posting 11 instead of calling toInputPswView directly defers the parent's setAllData
			// to a later main-loop pass.
			paymenthandle.sendEmptyMessage(11);

	}
	
	
	public void showProbMsg(String title,String text,String yesStr,String noStr,final String problem_number,final String if_cancel) {
		
		showConfirm(title, text, yesStr, noStr, new QDConfirmListener() {
			public void onOk() {
				// Each confirmed answer adds Constants.toInt(problem_number) to the running total.
				ianswer_data=ianswer_data+Constants.toInt(problem_number);
				// With three questions, probIndex goes 0, 1, 2, and confirming at 2 posts 201.
				if(probIndex<js.length()-1){
					probIndex++;
					paymenthandle.sendEmptyMessage(200);
				}else{
					paymenthandle.sendEmptyMessage(201);
				}
			}
			public void onCancel() {
				paymenthandle.sendEmptyMessage(3);
			}
		});
	}
	
	/**
	 * Dismissing advances like onOk, but after the last question it posts 3, not 201, so a walk
	 * ending on a type "1" question never reaches verification.
	 */
	public void alertProbMsg(String text) {
		alert(text,new QDOnclickListener(){
			public void onClick() {
				if(probIndex<js.length()-1){
					probIndex++;
					paymenthandle.sendEmptyMessage(200);
				}else{
					
					paymenthandle.sendEmptyMessage(3);
				}
			}
		});
	}
	
	public void parseAnswer(){
		Constants.log("parseAnswer");
		String text = "";			
		String okTitle = "";	
		String cancelTitle= "";
		String problem_type ="";
		String if_cancel ="";
		String problem_number="";
		try {
			// A missing key or a non-string value lands in the catch, which posts 3.
			JSONObject jobj = js.getJSONObject(probIndex);				
			text=(String) jobj.get("problem_text");
			// Turns literal backslash-n sequences in the text into real line breaks.
			text = text.replaceAll("\\\\n", "\n");
			okTitle=(String) jobj.get("answer_yes_text");
			cancelTitle=(String) jobj.get("answer_no_text");
			problem_type=(String) jobj.get("problem_type");	
			if_cancel=(String) jobj.get("if_cancel");
			problem_number=(String) jobj.get("problem_number");
		} catch (Exception e) {
			e.printStackTrace();
			paymenthandle.sendEmptyMessage(3);
		}
		if("1".equals(problem_type)){
			alertProbMsg(text);
			return;
		}else if("2".equals(problem_type)){
			showProbMsg("\u63d0\u793a",text,okTitle,cancelTitle,problem_number,if_cancel);				
		}else{
			paymenthandle.sendEmptyMessage(3);
			return;
		}

	}
	public void toInputPswView() {
		
		// Calls the parent's setAllData, not this class's override, so no new verification starts.
		super.setAllData( cardNum,elfinNum, deviceType,publicKey,privateKey,trackData);
	}
	
	public void doTimeOut(QDNetRequest request,String errorDesc){
		closeProgressDialog();
		// For the verify request, dismissing the alert posts 3 to stop the ADX thread; other
		// requests only alert.
		if(request instanceof QDtransactionVerifyRequest){
			alert(errorDesc,new QDOnclickListener(){
				public void onClick() {
					paymenthandle.sendEmptyMessage(3);    
				}
			});
		}else{
			alert(errorDesc,null);
		}
	}
	
	
	public void doConnError(QDNetRequest request,String errorDesc){
			closeProgressDialog();
			// Same split as doTimeOut: verify-request failures end in message 3 after the alert.
			if(request instanceof QDtransactionVerifyRequest){
				alert(errorDesc,new QDOnclickListener(){
					public void onClick() {
						paymenthandle.sendEmptyMessage(3);    
					}
				});
			}else{
				alert(errorDesc,null);
			}	
	}

}
