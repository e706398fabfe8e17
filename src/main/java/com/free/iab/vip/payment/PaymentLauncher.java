/*
 * Opens the payment order page in a browser and records a pending order. launchPayment resets
 * ConnectionState, builds the order URL with the session token, email and channel as query
 * parameters, and opens it. It then submits a new PaymentOrder, stamped with the current time and
 * status 0, to AdController.
 */
package com.free.iab.vip.payment;

import android.content.Context;

import androidx.annotation.NonNull;

import cloud.zentetro.base.utils.BrowserUtils;
import cloud.zentetro.common.utils.ChannelHelper;

import com.free.iab.vip.auth.AuthSession;
import com.free.iab.vip.core.AdController;
import com.free.iab.vip.state.ConnectionState;

import okhttp3.HttpUrl;

public class PaymentLauncher {
    private static final String PAYMENT_ORDER_URL = "https://www.service.example/payment/order/inf";
    public static final String AGENT_INFO_URL = "https://www.service.example/agent/inf";
    private static final String PARAM_CUSTOM
            = "custom";
    private static final String PARAM_CNL
            = "cnl";
    private static final String PARAM_EMAIL
            = "email";

    public static void launchPayment(@NonNull Context context, String email) {
        ConnectionState.reset();
        HttpUrl.Builder builder = HttpUrl.parse(PAYMENT_ORDER_URL).newBuilder();

        // Token and channel are added as already encoded, so they enter the URL unchanged, while
        // OkHttp percent-encodes the email.
        builder.addEncodedQueryParameter(PARAM_CUSTOM, AuthSession.getInstance().getToken());
        builder.addQueryParameter(PARAM_EMAIL, email);
        builder.addEncodedQueryParameter(PARAM_CNL, ChannelHelper.getInstance().getChannel());
        BrowserUtils.openUrl(context, builder.build().toString());
        PaymentOrder order = new PaymentOrder();
        order.setCreatedAt(System.currentTimeMillis());
        order.setStatus(0);
        AdController.getInstance().submitOrder(order, true);
    }
}
