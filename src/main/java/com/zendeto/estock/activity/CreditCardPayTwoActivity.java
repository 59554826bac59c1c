/*
 * Shows a read-only summary of a card payment, taken from the extras CreditCardPayActivity puts on
 * the Intent, with a pay button. onCreate looks up the views before filling them, because initView
 * writes into the fields that init sets.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;

public class CreditCardPayTwoActivity extends BaseActivity implements View.OnClickListener{
    private static final String ACTION = "com.zendeto.estock.activity.CreditCardPayTwoActivity";
    private TextView cardHolder;
    private TextView cardNum;
    private TextView cardBank;
    private TextView selfPhone;
    private TextView amount;
    private TextView fee;
    private TextView totalAmount;
    private Button pay;

    public static Intent createIntent() {
        return new Intent(ACTION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditcardpaytwo);
        init();
        initView();
    }

    private void init() {
        cardHolder = (TextView) findViewById(R.id.card_holder);
        cardNum = (TextView) findViewById(R.id.card_num);
        cardBank = (TextView) findViewById(R.id.card_bank);
        amount = (TextView) findViewById(R.id.amount);
        fee = (TextView) findViewById(R.id.fee);
        totalAmount = (TextView) findViewById(R.id.total_amount);
        selfPhone = (TextView) findViewById(R.id.self_phone);
        pay = (Button) findViewById(R.id.pay);
        pay.setOnClickListener(this);
    }

    private void initView() {
        Intent intent = getIntent();
        cardHolder.setText(intent.getStringExtra("cardHolder"));
        cardNum.setText(intent.getStringExtra("cardNum"));
        cardBank.setText(intent.getStringExtra("bankName"));
        // A missing amount or fee extra reads as 0.00, so the total then equals the other value.
        double amountValue = intent.getDoubleExtra("amount",0.00);
        double feeValue = intent.getDoubleExtra("fee",0.00);
        amount.setText(String.valueOf(amountValue));
        fee.setText(String.valueOf(feeValue));
        selfPhone.setText(intent.getStringExtra("selfPhone"));
        // The total is the sum of the two doubles, turned into text with String.valueOf. An amount
        // of 100.0 and a fee of 2.0 show 102.0, with no fixed number of decimal places.
        totalAmount.setText(String.valueOf(amountValue + feeValue));
    }

    private void pay() {

    }

    @Override
    public void onClick(View view) {
        // Every click, whatever the view, goes to pay.
        pay();
    }
}
