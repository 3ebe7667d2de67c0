/*
 * A cancellation callback that ignores its cause: kind 0 only cancels the owner, while any other
 * kind first clears the owner's field through referenceUpdater and then cancels.
 */
package sync

import kotlin.jvm.internal.Lambda

class CancelSegmentHandler(
    val owner: SyncLock,
    val waiter: CancellableWaiter,
    val kind: Int,
) : Lambda<Unit>(1), Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        when (kind) {
            0 -> owner.cancel(null)
            else -> {
                SyncLock.referenceUpdater.set(owner, null)
                owner.cancel(null)
            }
        }
    }
}
