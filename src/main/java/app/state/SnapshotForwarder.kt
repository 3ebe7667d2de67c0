/*
 * Like SnapshotCollector, but accepts any suspend block: it wraps the state with the scope's
 * context and invokes the block.
 */
package app.state

import L.U_2
import L.d0_2
import kotlinx.coroutines.CoroutineScope

class SnapshotForwarder(
    private val block: suspend (d0_2) -> Unit,
    private val state: U_2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val forwarder = d0_2(state, scope.coroutineContext)
        block.invoke(forwarder)
    }
}
