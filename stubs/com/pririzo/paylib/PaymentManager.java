/* Stand-in for the billing library: no billing service here, so every payment answers unpaid. */
package com.pririzo.paylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PaymentManager {
    private static PaymentManager instance;
    private String appId;
    private String appSecret;
    private Context context;
    private boolean sandbox;

    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret, Context context, boolean sandbox) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.context = context;
        this.sandbox = sandbox;
    }

    public void pay(Activity activity, String number, String extra, YHPayCallback callback) {
        callback.onError(new IllegalStateException("unpaid: no billing service"));
    }

    // No pay screen is started, so there is no result to take.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
