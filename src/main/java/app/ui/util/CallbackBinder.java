/*
 * One class serves five callback interfaces from the com.applovin packages and the UMP consent
 * library. It stores four untyped objects, and each callback casts them to the types its target
 * static method needs, then forwards them with the callback's own arguments. What each field holds
 * depends on which callback an instance is built for. In one case loadListener is the SDK
 * instance, in another extra is. An instance built with objects that do not match the callback it
 * receives fails with ClassCastException.
 */
package app.ui.util;

import android.app.Activity;

import com.applovin.impl.d2_2;
import com.applovin.impl.g0_2;
import com.applovin.impl.j2_2;
import com.applovin.impl.k2_2;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.t_2;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.json.JSONObject;

public final class CallbackBinder implements com.applovin.impl.d_2.b_2, k2_2.a_2, UserMessagingPlatform.OnConsentFormLoadSuccessListener, com.applovin.impl.sdk.d_2.a_2, com.applovin.impl.sdk.c_2.c_3 {
    public final Object target;
    public final Object loadListener;
    public final Object data;
    public final Object extra;

    /**
     * Forwards to com.applovin.impl.k.b with the target as j2_2, loadListener as m_2, data as n_2
     * and extra as the SDK instance. The incoming activity must be a
     * MaxDebuggerAdUnitDetailActivity or the cast throws.
     */
    @Override
    public void a(Activity activity) {
        com.applovin.impl.sdk.k sdkInstance = (com.applovin.impl.sdk.k) this.extra;
        MaxDebuggerAdUnitDetailActivity debuggerActivity = (MaxDebuggerAdUnitDetailActivity) activity;
        com.applovin.impl.k.b((j2_2) this.target, (com.applovin.impl.m_2) this.loadListener, (com.applovin.impl.n_2) this.data, sdkInstance, debuggerActivity);
    }

    /**
     * Here loadListener carries the SDK instance and extra the n_2 value, and target must be a
     * com.applovin.impl.k. Both ads are passed on after the stored objects.
     */
    @Override
    public void a(d2_2 loadedAd, j2_2 requestedAd) {
        com.applovin.impl.sdk.k sdkInstance = (com.applovin.impl.sdk.k) this.loadListener;
        com.applovin.impl.n_2 adFormat = (com.applovin.impl.n_2) this.extra;
        com.applovin.impl.k.c((com.applovin.impl.k) this.target, sdkInstance, (com.applovin.impl.m_2) this.data, adFormat, loadedAd, requestedAd);
    }

    /**
     * Success path: the loaded ad is appended after the service, listener, JSON response and t_2
     * request taken from the fields.
     */
    @Override
    public void a(com.applovin.impl.sdk.ad.b_2 loadedAd) {
        JSONObject rawResponse = (JSONObject) this.data;
        t_2 requestedAd = (t_2) this.extra;
        AppLovinAdServiceImpl.a((AppLovinAdServiceImpl) this.target, (AppLovinAdLoadListener) this.loadListener, rawResponse, requestedAd, loadedAd);
    }

    /**
     * Error path: forwards the stored objects plus the error ad and message to the static
     * com.applovin.impl.sdk.d_2.a.
     */
    @Override
    public void a(com.applovin.impl.sdk.ad.b_2 errorAd, String errorMessage) {
        t_2 requestedAd = (t_2) this.extra;
        com.applovin.impl.sdk.d_2.a((com.applovin.impl.sdk.d_2) this.target, (com.applovin.impl.sdk.d_2.a_2) this.loadListener, (com.applovin.impl.sdk.c_2.a_2) this.data, requestedAd, errorAd, errorMessage);
    }

    public CallbackBinder(Object target, Object loadListener, Object data, Object extra) {
        this.target = target;
        this.loadListener = loadListener;
        this.data = data;
        this.extra = extra;
    }

    /**
     * data is cast to FormError and extra to g0_2, and the loaded consent form is passed last to
     * a_2.e.
     */
    @Override // com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        g0_2 settings = (g0_2) this.extra;
        com.applovin.impl.privacy.cmp.a_2.e((com.applovin.impl.privacy.cmp.a_2) this.target, (com.applovin.impl.privacy.cmp.a_2.a_3) this.loadListener, (FormError) this.data, settings, consentForm);
    }
}
