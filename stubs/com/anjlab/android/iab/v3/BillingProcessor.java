/*
 * Stand-in for the in-app billing library's BillingProcessor, not the library itself: there is
 * no store here. It answers unpaid: purchase buys nothing and isPurchased is false, unless a
 * test's own call to setPurchased marks a product bought.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    private static final Set<String> purchased = new HashSet<String>();

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
    }

    /** For tests only: marks a product bought (or not) for every processor. */
    public static void setPurchased(String productId, boolean bought) {
        if (bought) {
            purchased.add(productId);
        } else {
            purchased.remove(productId);
        }
    }

    public boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    /** No store answers, so nothing is bought. */
    public boolean purchase(Activity activity, String productId) {
        return false;
    }

    /** No purchase flow is ever started, so no result is this processor's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
