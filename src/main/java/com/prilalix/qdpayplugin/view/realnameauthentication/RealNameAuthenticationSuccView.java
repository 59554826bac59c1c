/*
 * Shows the result of a successful real-name check and routes the user onward. setGroup fills
 * three labels from fixed indexes of a string array. It then branches on element 7: it either
 * hides the second button or immediately pushes an image-result view. The two buttons either
 * report success to the activity or push the pay view. onBack pops the navigation stack, or
 * reports a transfer result to the activity when this view is the last one. The activity and
 * controller are stored in static fields, so all instances share whichever values the most recent
 * constructor set.
 */
package com.prilalix.qdpayplugin.view.realnameauthentication;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilalix.qdpayplugin.QDPayPluginActivity;
import com.prilalix.qdpayplugin.tools.FormatCardNumber;
import com.prilalix.qdpayplugin.tools.r.QDPAYR;
import com.prilalix.qdpayplugin.ui.QDNarViewController;
import com.prilalix.qdpayplugin.ui.QDView;
import com.prilalix.qdpayplugin.ui.view.PaypluginPromptlypayView;

public class RealNameAuthenticationSuccView extends QDView implements View.OnClickListener{
	/**
	 * These static fields hide the inherited fields of the same names, so code in this class reads
	 * the shared static copies.
	 */
	public static QDPayPluginActivity mainActivity;
	public static QDNarViewController narViewController;
	View realNameAuthenticationSuccView;
	private TextView payplugin_transfer_confirm_textview1;
	private TextView payplugin_transfer_confirm_textview2;
	private TextView payplugin_transfer_confirm_textview3;
	private TextView payplugin_transfer_confirm_textview4;
	private TextView payplugin_transfer_confirm_textview5;
	private Button payplugin_realnameauthenticationsucc_button1;
	private Button payplugin_realnameauthenticationsucc_button2;
	public RealNameAuthenticationSuccView(QDPayPluginActivity mainActivity,QDNarViewController narViewController) {
		super(mainActivity, narViewController);
		realNameAuthenticationSuccView=LayoutInflater.from(mainActivity).inflate
				(QDPAYR.layout.getId(packageName, "realnameauthenticationsucc"), null);
		setView(realNameAuthenticationSuccView);
		// Assigning the statics here means a later construction replaces the values every existing
		// instance uses.
		RealNameAuthenticationSuccView.mainActivity = mainActivity;
		RealNameAuthenticationSuccView.narViewController = narViewController;
		
		payplugin_transfer_confirm_textview1 = (TextView) realNameAuthenticationSuccView.findViewById
				(QDPAYR.id.getId(packageName, "payplugin_transfer_confirm_textview1"));
		payplugin_transfer_confirm_textview2 = (TextView) realNameAuthenticationSuccView.findViewById
				(QDPAYR.id.getId(packageName, "payplugin_transfer_confirm_textview2"));
		payplugin_transfer_confirm_textview3 = (TextView) realNameAuthenticationSuccView.findViewById
				(QDPAYR.id.getId(packageName, "payplugin_transfer_confirm_textview3"));
		payplugin_transfer_confirm_textview4 = (TextView) realNameAuthenticationSuccView.findViewById
				(QDPAYR.id.getId(packageName, "payplugin_transfer_confirm_textview4"));
		payplugin_transfer_confirm_textview5 = (TextView) realNameAuthenticationSuccView.findViewById
				(QDPAYR.id.getId(packageName, "payplugin_transfer_confirm_textview5"));
		
		payplugin_realnameauthenticationsucc_button1=(Button)realNameAuthenticationSuccView.findViewById
				(QDPAYR.id.getId(packageName, "payplugin_realnameauthenticationsucc_button1"));
		payplugin_realnameauthenticationsucc_button2=(Button)realNameAuthenticationSuccView.findViewById
				(QDPAYR.id.getId(packageName, "payplugin_realnameauthenticationsucc_button2"));
		payplugin_realnameauthenticationsucc_button1.setOnClickListener(this);
		payplugin_realnameauthenticationsucc_button2.setOnClickListener(this);
	}
	
	String[] resultGroup;
	/**
	 * Precondition: group must have at least 8 elements and group[7] must be non-null, or the
	 * array access or equals throws. Indexes 6, 2, 3 and 7 are read here.
	 */
	public void setGroup(String[] group){
		resultGroup=group;
		payplugin_transfer_confirm_textview1.setText(resultGroup[6]);
		payplugin_transfer_confirm_textview2.setText(resultGroup[2]);
		// Element 3 is passed through FormatCardNumber.formatNumber before display, not shown raw.
		payplugin_transfer_confirm_textview3.setText(FormatCardNumber.formatNumber(resultGroup[3]));
		// For "1", only the second button is hidden. For "-1" and "10", an image-result view is
		// pushed on top right away. Any other value, such as "0", leaves both buttons visible and
		// pushes nothing.
		if( resultGroup[7].equals("1")){
			payplugin_realnameauthenticationsucc_button2.setVisibility(View.GONE);
		}else if( resultGroup[7].equals("-1")){
			RealNameAuthenticationImgSuccView realNameAuthenticationImgSuccView= 
					new RealNameAuthenticationImgSuccView(mainActivity, narViewController);
			narViewController.pushViewController(realNameAuthenticationImgSuccView);
		}else if( resultGroup[7].equals("10")){
			RealNameAuthenticationImgSuccView realNameAuthenticationImgSuccView= 
					new RealNameAuthenticationImgSuccView(mainActivity, narViewController);
			narViewController.pushViewController(realNameAuthenticationImgSuccView);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==QDPAYR.id.getId(packageName, "payplugin_realnameauthenticationsucc_button1")) {
			// Reports code 0 with a success message to the activity, which ends the flow there
			// instead of pushing another view.
			mainActivity.sendPayResult(0,"实名认证成功","","");
		}else if (v.getId()==QDPAYR.id.getId(packageName, "payplugin_realnameauthenticationsucc_button2")) {
			// Creates a fresh pay view on each click, so repeated taps push repeated instances.
			PaypluginPromptlypayView paypluginPromptlypayView= 
					new PaypluginPromptlypayView(mainActivity, narViewController);
			narViewController.pushViewController(paypluginPromptlypayView);
		}
	}
	
    @Override
    public void onBack() {
        // With, for example, 2 views on the stack, this pops back to the previous one. With only
        // 1, there is nothing to pop, so a "0" transfer result with nine empty fields goes to the
        // activity instead.
        if (narViewController.getVcStack().size() > 1) {
            narViewController.popViewController();
        }else{
        	mainActivity.sendTransferResult("0", "", "", "", "", "", "", "", "", "");
        }
    }
    
    @Override
    public void onShow() {
        super.onShow();
        narViewController.getButtonR().setVisibility(View.INVISIBLE);
        narViewController.getButtonL().setText("返回");
        // The left button gets its text but is set INVISIBLE. The listener below still replaces
        // any earlier one, because a View holds a single click listener.
        narViewController.getButtonL().setVisibility(View.INVISIBLE);
        narViewController.getNavView().setText("实名认证");
        narViewController.getButtonL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }
}
