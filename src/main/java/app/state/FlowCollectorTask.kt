/*
 * Suspending block that calls flow.b with an F1.a_2 built from the observer and 3.
 */
package app.state

import L.d0_2
import Qb.o0_2
import kotlinx.coroutines.CoroutineScope

class FlowCollectorTask(private val flow: o0_2, private val observer: d0_2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.b(F1.a_2(observer, 3))
    }
}
