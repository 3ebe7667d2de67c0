/*
 * Builds a d0_2 from the held state and the running scope's coroutine context, then runs the
 * FlowDispatchLoop with it.
 */
package app.state

import L.U_2
import L.d0_2
import kotlinx.coroutines.CoroutineScope

class SnapshotCollector(
    private val block: FlowDispatchLoop,
    private val state: U_2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val collectionScope = d0_2(state, scope.coroutineContext)
        block(collectionScope)
    }
}
