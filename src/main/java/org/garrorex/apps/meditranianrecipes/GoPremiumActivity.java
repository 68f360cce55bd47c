/*
 * Shows a premium upgrade screen and drives the purchase of the single in-app product
 * "stirfry_inapp" through a BillingProcessor that is created in onCreate and shared by all
 * handlers. The purchase button starts the billing flow, ignoring rapid repeat taps, and is
 * disabled with the text "Purchased" if the product is already owned when the screen opens. A
 * completed purchase closes the activity, while billing errors 101 and 102 start the purchase
 * again. Activity results go to the processor first, so it can finish the billing flow.
 */
package org.garrorex.apps.meditranianrecipes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class GoPremiumActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    ImageView btnBack;
    BillingProcessor bp;
    Dialog dialog;
    private long mLastClickTime = 0;
    Button probtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_premium);
        // The processor must exist before the listeners below run, because the purchase click and
        // the isPurchased check both read this field.
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
        btnBack =(ImageView)findViewById(R.id.proback);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    onBackPressed();

                }catch (Exception e){
                    Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();

                }

            }
        });
        probtn=(Button)findViewById(R.id.premium_now);
        probtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    // For example, a tap at 5000 ms elapsed followed by one at 5600 ms gives 600 <
                    // 1000, so the second is dropped; a tap at 6100 ms passes and becomes the new
                    // reference time.
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                bp.purchase(GoPremiumActivity.this, "stirfry_inapp");

            }
        });
        // Ownership is checked only once here, so the button is not updated later in this method
        // if ownership changes.
        if (bp.isPurchased("stirfry_inapp")) {
            probtn.setText("Purchased");
            probtn.setClickable(false);
        }

    }




    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        // Closing the activity returns the user to the previous screen as soon as the product is
        // bought.
        finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        // Only these two codes trigger another purchase attempt; every other error code is
        // ignored.
        if (errorCode == 101 || errorCode == 102) {
            bp.purchase(GoPremiumActivity.this, "stirfry_inapp");


        }
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handleActivityResult returns true when the billing processor consumed the result; only
        // when it did not is the dialog, if one was set, dismissed.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
