/*
 * Premium status lives in one static flag shared by all callers and changed only through
 * setPremium; purchase ignores its activity and product and calls the listener at once, on the
 * caller's thread.
 */
package net.zentetor.sleepo.billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service. There is no store behind it: every purchase ends
 * unpaid, and only a test's own call to setPremium makes the app premium.
 */
public final class BillingService {
    private static boolean premium;

    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    private BillingService() {
    }

    public static boolean isPremium() {
        return premium;
    }

    public static void purchase(Activity activity, String product, PurchaseListener listener) {
        listener.onPurchaseResult(false);
    }

    /** For tests only. */
    public static void setPremium(boolean value) {
        premium = value;
    }
}
