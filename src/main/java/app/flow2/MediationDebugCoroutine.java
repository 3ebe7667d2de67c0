/*
 * Attaches a MediationDebugAction to the manager's debug trigger, but only when the app config is
 * in debug mode and the current ad network is in AdManager.DEBUG_SCREEN_NETWORKS. When either
 * check fails, setListener is not called, so any listener set earlier stays.
 */
package app.flow2;

import app.adnetwork.AdNetwork;
import app.core.AdManager;

public final class MediationDebugCoroutine extends wb.i_2 implements Db.f_2 {

    public final PremiumManager owner;

    public MediationDebugCoroutine(PremiumManager manager, ub.d_2 continuation) {
        super(2, continuation);
        this.owner = manager;
    }

    @Override
    public final ub.d_2 create(Object obj, ub.d_2 continuation) {
        return new MediationDebugCoroutine(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MediationDebugCoroutine mediationDebugCoroutine = (MediationDebugCoroutine) create((Nb.D_2) obj, (ub.d_2) obj2);
        pb.B_2 unitVar = pb.B_2.a;
        // invoke runs a fresh copy right away and returns pb.B_2.a, whatever invokeSuspend yields.
        mediationDebugCoroutine.invokeSuspend(unitVar);
        return unitVar;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        xa.k.X(result);
        if (this.owner.configuration.appConfig.isDebugMode()) {
            PremiumManager manager = this.owner;
            AdNetwork ad = manager.adManager.getAdNetwork();
            // Example: with debug mode on and APPLOVIN in that set, a new action is created and
            // set; with debug mode off, the network is never read.
            if (AdManager.DEBUG_SCREEN_NETWORKS.contains(ad)) {
                MediationDebugAction mediationDebugAction = new MediationDebugAction(manager);
                manager.debugTrigger.setListener(mediationDebugAction);
            }
        }
        return pb.B_2.a;
    }
}
