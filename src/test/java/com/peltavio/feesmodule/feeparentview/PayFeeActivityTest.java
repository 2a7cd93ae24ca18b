package com.peltavio.feesmodule.feeparentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltavio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Paying the fee handed over by the report goes through the payment gateway stand-in, which
 * declines: the screen says so and the fee stays due, ready to be tried again.
 */
@RunWith(PeltavioTestRunner.class)
public class PayFeeActivityTest {

    @Test
    public void declinedPaymentLeavesTheFeeDue() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayFeeActivity.class);
        intent.putExtra("PARENT_FEE_ID", "7");
        intent.putExtra("PARENT_FEE_AMOUNT", "1500");
        intent.putExtra("PARENT_FEE_DESCRIPTION", "Bus fee");
        PayFeeActivity activity = Robolectric.buildActivity(PayFeeActivity.class, intent).setup().get();

        Button pay = activity.findViewById(R.id.pay_fee_button);
        pay.performClick();

        TextView status = activity.findViewById(R.id.pay_fee_status);
        TextView result = activity.findViewById(R.id.pay_fee_result);
        assertEquals(activity.getString(R.string.fee_due_label), status.getText().toString());
        assertEquals(activity.getString(R.string.pay_fee_declined), result.getText().toString());
        assertEquals(View.VISIBLE, result.getVisibility());
        assertTrue(pay.isEnabled());
    }
}
