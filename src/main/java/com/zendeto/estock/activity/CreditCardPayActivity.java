/*
 * Reads the card holder, card number, two phone numbers and an amount, then opens
 * CreditCardPayTwoActivity with them as extras, together with a fee. onClick sends every click to
 * next, whatever the view.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.view.ClearEditText;

public class CreditCardPayActivity extends BaseActivity implements View.OnClickListener {
    private static final String ACTION = "com.zendeto.estock.activity.CreditCardPayActivity";
    private ClearEditText cardHolder;
    private ClearEditText cardNum;
    private ClearEditText dealPhone;
    private Button historyName;
    private ClearEditText amount;
    private Button next;
    private ClearEditText selfPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditcard_pay);
    }

    public static Intent createIntent() {
        return new Intent(ACTION);
    }

    private void init() {

    }

    private void next() {
        Intent intent = CreditCardPayTwoActivity.createIntent();
        String cardHolderStr = cardHolder.getText().toString();
        String cardNumStr = cardNum.getText().toString();
        String dealPhoneStr = dealPhone.getText().toString();
        String selfPhoneStr = selfPhone.getText().toString();
        String amountStr = amount.getText().toString();
        // An empty or non-numeric amount is refused here and nothing is passed on.
        double amountDouble;
        try {
            amountDouble = Double.parseDouble(amountStr);
        } catch (NumberFormatException e) {
            showError("请输入合法数值");
            return;
        }
        // The fee is fixed here and not read from input. The next screen adds it to the amount, so
        // an amount of 100 shows a total of 102.0.
        double feeDouble = 2.00;

        intent.putExtra("cardHolder", cardHolderStr);
        intent.putExtra("cardNum", cardNumStr);
        intent.putExtra("dealPhone", dealPhoneStr);
        intent.putExtra("selfPhone", selfPhoneStr);
        // Amount and fee travel as doubles, matching the getDoubleExtra calls that read them on
        // the next screen.
        intent.putExtra("amount", amountDouble);
        intent.putExtra("fee", feeDouble);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        next();
    }

}
