package com.peltavio.feesmodule.feeparentview;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;

import payment.gateway.PaymentGateway;

/**
 * Lets a parent pay the one due fee that ParentFeeReportActivity hands over (extras
 * PARENT_FEE_ID, PARENT_FEE_AMOUNT, PARENT_FEE_DESCRIPTION). Paying goes through the payment
 * gateway; the screen shows whether the fee is now paid or still due. The report screen reloads
 * the fees when it comes back to the front.
 */
public class PayFeeActivity extends AppBaseActivity {

    private String feeId;
    private String feeAmount;
    private String feeDescription;
    private TextView feeStatusTv;
    private TextView payResultTv;
    private Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_pay_fee_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.pay_fee_title);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        feeId = getIntent().getStringExtra("PARENT_FEE_ID");
        feeAmount = getIntent().getStringExtra("PARENT_FEE_AMOUNT");
        feeDescription = getIntent().getStringExtra("PARENT_FEE_DESCRIPTION");
        setUpUI();
    }

    @Override
    protected void setUpUI() {
        super.setUpUI();
        TextView descriptionTv = (TextView) findViewById(R.id.pay_fee_description);
        TextView amountTv = (TextView) findViewById(R.id.pay_fee_amount);
        feeStatusTv = (TextView) findViewById(R.id.pay_fee_status);
        payResultTv = (TextView) findViewById(R.id.pay_fee_result);
        payButton = (Button) findViewById(R.id.pay_fee_button);

        descriptionTv.setText(feeDescription);
        amountTv.setText(getString(R.string.pay_fee_amount, feeAmount));
        // The report only opens this screen for a fee that is due.
        showStatus(false);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payFee();
            }
        });
    }

    private void payFee() {
        boolean paid = PaymentGateway.charge(feeId, feeAmount, feeDescription);
        showStatus(paid);
        payResultTv.setText(paid ? R.string.pay_fee_received : R.string.pay_fee_declined);
        payResultTv.setVisibility(View.VISIBLE);
        // A paid fee cannot be paid again; a declined one may be tried again.
        payButton.setEnabled(!paid);
    }

    /**
     * Shows the fee's badge the way the report draws it: "Paid" or "Due".
     */
    private void showStatus(boolean paid) {
        feeStatusTv.setText(paid ? R.string.fee_paid_label : R.string.fee_due_label);
        feeStatusTv.setBackgroundResource(paid ? R.drawable.ic_parent : R.drawable.ic_due);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
