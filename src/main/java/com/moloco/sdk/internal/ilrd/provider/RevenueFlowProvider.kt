package com.moloco.sdk.internal.ilrd.provider

import Qb.V_2
import Qb.W_2

internal class RevenueFlowProvider(
    private val owner: RevenueSource,
    private val kind: Int,
) : () -> Any {

    // The kind selects which of the owner's flows gets wrapped
    override operator fun invoke(): Any = when (kind) {
        // Only kind 0 wraps revenues; every other value, negatives included, wraps revenueState.
        0 -> V_2(owner.revenues)
        else -> W_2(owner.revenueState)
    }
}
