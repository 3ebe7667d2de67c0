/*
 * Lets an implementer keep a list of subscriptions and close them all on release. getSubscriptions
 * must return the same mutable list each time, because add and clear act on it.
 */
package app.subscriptions;

import java.util.List;

import app.common.Releasable;
import app.events.Subscription;

public interface SubscriptionHolder extends Releasable {
    List getSubscriptions();

    default void addSubscription(Subscription subscription) {
        // Null and the EMPTY instance, matched by identity, are skipped.
        if (subscription == null || subscription == Subscription.EMPTY) {
            return;
        }
        getSubscriptions().add(subscription);
    }

    default void clearSubscriptions() {
        try {
            // If a close throws, later subscriptions stay open, the list is not cleared, and the
            // throwable escapes unchecked.
            for (Subscription subscription : (List<Subscription>) getSubscriptions()) {
                subscription.close();
            }
            getSubscriptions().clear();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    default void release() {
        clearSubscriptions();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
