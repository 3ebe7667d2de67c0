/*
 * Stateless function that returns an Iterable's iterator; INSTANCE is one shared copy.
 */
package app.tasks

class IterableIteratorRef : (Iterable<*>) -> Iterator<*> {
    override fun invoke(it: Iterable<*>): Iterator<*> = it.iterator()
    companion object {
        val INSTANCE = IterableIteratorRef()
    }
}
