/*
 * Holds a source sequence and a transformer, and hands iteration to a SequenceIterator built over
 * itself.
 */
package app.tasks

class TransformingSequence(
    val source: Sequence<Any?>,
    val transformer: (Any?) -> Any?
) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = SequenceIterator(this)
}
