/*
 * Checks the premium screen against the test BillingProcessor's purchase flag. A buy tap with no
 * store leaves the screen open and unpaid. The button reads "Purchased" only when the flag is
 * already set as the screen starts.
 */
package org.garrorex.apps.meditranianrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoPremiumActivityTest {

    @After
    public void unpaid() {
        // Resets the flag after each test so a purchase made here does not unlock recipes in other
        // tests.
        BillingProcessor.setPurchased("stirfry_inapp", false);
    }

    @Test
    public void buyingWithNoStoreUnlocksNothingAndPurchasedShowsOnlyWhenBought() {
        GoPremiumActivity premium = Robolectric.buildActivity(GoPremiumActivity.class).setup().get();
        Button button = (Button) premium.findViewById(R.id.premium_now);
        // Two seconds of main-looper time let the screen's posted start-up work finish before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        button.performClick();
        assertEquals("Go premium", button.getText().toString());
        assertFalse(premium.isFinishing());
        assertFalse(premium.bp.isPurchased("stirfry_inapp"));

        BillingProcessor.setPurchased("stirfry_inapp", true);
        premium = Robolectric.buildActivity(GoPremiumActivity.class).setup().get();
        assertEquals("Purchased", ((Button) premium.findViewById(R.id.premium_now)).getText().toString());
    }
}
