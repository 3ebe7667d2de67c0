/*
 * A two-argument function reference that creates a SemaphoreSegment from an index and the previous
 * segment, passing 0 as the third argument.
 */
package sync

import kotlin.jvm.internal.FunctionReferenceImpl

class SegmentFactory(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags),
    Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(index: Long, prev: SemaphoreSegment?) = SemaphoreSegment(index, prev, 0)

    companion object {
        // The single shared instance, whose reference metadata names createSegment on Semaphores
        // with its JVM signature.
        val SEGMENT_FACTORY = SegmentFactory(
            2,
            Semaphores::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1,
        )
    }
}
