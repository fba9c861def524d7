// Stand-in for the Paytm payment SDK's gateway: no payment can be made here, so every
// transaction ends cancelled (unpaid), unless a test supplies the gateway's response.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.function.Function;

public class PaytmPGService {
    /** Assigned by tests alone: builds the response Bundle from the order's parameters. Null: unpaid. */
    public static Function<Map<String, String>, Bundle> testResponse;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean option1, boolean option2,
            PaytmPaymentTransactionCallback callback) {
        if (testResponse == null) {
            callback.onTransactionCancel("No payment made", null);
        } else {
            callback.onTransactionResponse(testResponse.apply(order.params));
        }
    }
}
