/*
 * Each run hooks two loggers into the running application: an AppLifecycleObserver on the shared
 * session manager, and an ActivityLifecycleLogger on the application's activity callbacks. Each
 * one is installed only when its holder has none set yet.
 */
package app.flow2;

import com.dalnono.sketchbook.general.SBApplication;

import app.core.ActivityLifecycleLogger;
import app.version.EditorContext;
import app.logging.ActivityLoggerRegistry;
import app.observers.AppLifecycleObserver;
import app.session.SessionManager;

public final class LifecycleLoggerRegistration extends wb.i_2 implements Db.f_2 {

    public final AnalyticsTracker owner;

    public LifecycleLoggerRegistration(AnalyticsTracker tracker, ub.d_2 continuation) {
        super(2, continuation);
        this.owner = tracker;
    }

    @Override
    public final ub.d_2 create(Object obj, ub.d_2 continuation) {
        return new LifecycleLoggerRegistration(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The result of invokeSuspend is dropped; invoke always returns pb.B_2.a.
        LifecycleLoggerRegistration lifecycleLoggerRegistration = (LifecycleLoggerRegistration) create((Nb.D_2) obj, (ub.d_2) obj2);
        pb.B_2 unitVar = pb.B_2.a;
        lifecycleLoggerRegistration.invokeSuspend(unitVar);
        return unitVar;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        xa.k.X(result);
        SessionManager sessionManager = (SessionManager) EditorContext.instance.sessionManager;
        androidx.lifecycle.M_2 lifecycleOwner = androidx.lifecycle.M_2.j;
        // A second run finds lifecycleObserver already set and adds no further observer.
        if (sessionManager.lifecycleObserver == null) {
            AppLifecycleObserver lifecycleLogger = new AppLifecycleObserver(sessionManager, true);
            sessionManager.lifecycleObserver = lifecycleLogger;
            lifecycleOwner.g.addObserver(lifecycleLogger);
        }
        SBApplication application = this.owner.application;
        ActivityLoggerRegistry registry = new ActivityLoggerRegistry(application);
        // registry is new on each run, so which branch runs depends on what its constructor puts
        // in callbacks. When callbacks is set, the message goes to log.c and nothing is
        // registered.
        if (registry.callbacks != null) {
            Ic.b_2 log = Ic.d_2.a;
            log.o("h");
            log.c("Trying to register second ActivityLifeCycleLogger");
        } else {
            ActivityLifecycleLogger activityLifecycleHandler = new ActivityLifecycleLogger(1);
            registry.callbacks = activityLifecycleHandler;
            application.registerActivityLifecycleCallbacks(activityLifecycleHandler);
        }
        return pb.B_2.a;
    }
}
