/*
 * Answers whether the user has premium by asking `BillingService`.
 */
package net.zentetor.sleepo.w;

import net.zentetor.sleepo.billing.BillingService;

public final class SubscriptionState {
    private SubscriptionState() {
    }

    /**
     * Whether the user has premium.
     */
    public static boolean isPremium() {
        return BillingService.isPremium();
    }
}
