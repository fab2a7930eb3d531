/*
 * Shows a paywall built in code: an info text above a subscribe button that asks BillingService to
 * buy the premium product. Callers open it through start, which passes the paywall source by its
 * enum name. A paid result closes the screen; any other result keeps it open and shows a short
 * toast, so the user can try again.
 */
package net.zentetor.sleepo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.zentetor.sleepo.billing.BillingService;
import net.zentetor.sleepo.u.l.PaywallSource;

/**
 * The paywall: buying premium goes through the billing service.
 */
public class SubscriptionActivity extends BaseActivity {
    private static final String EXTRA_SOURCE = "paywall_source";
    private static final String PRODUCT_PREMIUM = "premium";

    /**
     * The source travels as its name() string, so whoever reads the extra has to turn it back with
     * PaywallSource.valueOf.
     */
    public static void start(Activity activity, PaywallSource source) {
        activity.startActivity(new Intent(activity, SubscriptionActivity.class)
                .putExtra(EXTRA_SOURCE, source.name()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        // Vertical, so the text sits above the button; a LinearLayout is horizontal by default.
        root.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText(R.string.premium_info);
        Button subscribeButton = new Button(this);
        subscribeButton.setText(R.string.subscribe);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingService.purchase(SubscriptionActivity.this, PRODUCT_PREMIUM,
                        new BillingService.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(boolean paid) {
                        // Every outcome the listener reports as not paid ends up in the else
                        // branch, and the paywall stays on screen.
                        if (paid) {
                            finish();
                        } else {
                            Toast.makeText(SubscriptionActivity.this, R.string.purchase_not_completed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // The order of addView sets the order on screen: info first, then the button.
        root.addView(info);
        root.addView(subscribeButton);
        setContentView(root);
    }
}
