/*
 * Suspending step that wraps the given d0_2 in F1.a_2 and passes it to flow.b: directly with 2
 * when the context is empty, and otherwise inside withContext through FlowCollectorTask, which
 * uses 3.
 */
package app.state

import L.d0_2
import Qb.o0_2
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class FlowDispatchLoop(
    private val context: CoroutineContext,
    private val flow: o0_2
) : suspend (d0_2) -> Unit {
    override suspend fun invoke(value: d0_2) {
        if (context == EmptyCoroutineContext) {
            flow.b(F1.a_2(value, 2))
        } else {
            withContext(context, FlowCollectorTask(flow, value))
        }
    }
}
