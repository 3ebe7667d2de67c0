/*
 * Suspending action that emits its stored impression event to the source's impressions flow on
 * each call; the scope argument goes unused.
 */
package com.moloco.sdk.internal.ilrd.provider

import Nb.D_2
import com.moloco.sdk.internal.ilrd.ImpressionEvent

internal class ImpressionEmitCoroutine(
    private val source: ImpressionSource,
    private val event: ImpressionEvent,
) : suspend (D_2) -> Unit {
    override suspend operator fun invoke(scope: D_2) {
        source.impressions.emit(event)
    }
}
