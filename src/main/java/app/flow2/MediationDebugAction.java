/*
 * Listener that opens the AppLovin mediation debugger for the manager's ad manager when its ad
 * network is APPLOVIN. For any other network, a() returns without doing anything.
 */
package app.flow2;

import com.applovin.sdk.AppLovinSdk;

import app.adnetwork.AdNetwork;
import app.core.AdManager;

public final class MediationDebugAction implements xa.H_2 {
    public final PremiumManager manager;

    public MediationDebugAction(PremiumManager manager) {
        this.manager = manager;
    }

    @Override
    public final void a() {
        AdManager provider = this.manager.adManager;
        if (provider.getAdNetwork() == AdNetwork.APPLOVIN) {
            switch (provider.getAdNetwork()) {
                case APPLOVIN:
                    // The SDK instance is looked up from provider.context on each call.
                    AppLovinSdk.getInstance(provider.context).showMediationDebugger();
                    return;
                default:
                    provider.getLog().c("Current provider doesn't support debug screen. " + provider.getAdNetwork());
                    return;
            }
        }
    }
}
