/*
 * A two-argument function reference building a SemaphoreSegment from an index and predecessor,
 * with 0 as the third argument.
 */
package sync

import kotlin.jvm.internal.FunctionReferenceImpl

class SegmentFactoryAlt(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags),
    Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(index: Long, prev: SemaphoreSegment?) = SemaphoreSegment(index, prev, 0)

    companion object {
        // The single shared instance, carrying the same reference metadata as SegmentFactory.
        val SEGMENT_FACTORY_ALT = SegmentFactoryAlt(
            2,
            Semaphores::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1,
        )
    }
}
