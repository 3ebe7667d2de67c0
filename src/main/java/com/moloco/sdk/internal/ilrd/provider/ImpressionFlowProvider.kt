package com.moloco.sdk.internal.ilrd.provider

import Qb.V_2
import Qb.W_2

internal class ImpressionFlowProvider(
    private val owner: ImpressionSource,
    private val kind: Int,
) : () -> Any {

    // The kind selects which of the owner's flows gets wrapped
    override operator fun invoke(): Any = when (kind) {
        // Only kind 0 wraps impressions; every other value, negatives included, wraps
        // impressionState.
        0 -> V_2(owner.impressions)
        else -> W_2(owner.impressionState)
    }
}
