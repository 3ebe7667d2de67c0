// Library kinds of DiffCallback (DivKit subscriptions), moved here unchanged and left out of the
// build. The editor's layer rows (kind 1) are back in DiffCallback.kt.
package app.adapter

import androidx.recyclerview.widget.d_2

import app.image.ImagePath
import app.subscriptions.SubscriptionEntry

import resolvers.ComparisonResolver

import util.Lists

/**
 * Diff callback shared by several lists; [kind] selects how items are compared.
 */
class DiffCallback : d_2 {

    companion object {

        /**
         * Null entries are equal only to each other. Otherwise both resolvers are marked as
         * comparing for the whole isEqual call, each node is compared using its own entry's
         * resolver, and the marks are cleared before the result is returned.
         */
        @JvmStatic fun areSame(first: SubscriptionEntry?, second: SubscriptionEntry?): Boolean {
            if (first == null || second == null) {
                return first == second
            } else {
                setComparing(first, true)
                setComparing(second, true)

                val resolver = first.resolver
                val otherResolver = second.resolver
                val same = first.node.isEqual(second.node, resolver, otherResolver)

                setComparing(first, false)
                setComparing(second, false)

                return same
            }
        }

        /** Flags the entry's resolver while a comparison is running. */
        @JvmStatic fun setComparing(entry: SubscriptionEntry, comparing: Boolean) {
            // A resolver that is not a ComparisonResolver is left untouched, so for such entries
            // the flag has no effect.
            val resolver = entry.resolver

            if (resolver is ComparisonResolver) {
                resolver.comparing = comparing
            }
        }
    }

    @JvmField val kind: Int
    @JvmField var oldItems: ArrayList<*>? = null
    @JvmField var newItems: ArrayList<*>? = null

    constructor(oldItems: ArrayList<*>, newItems: ArrayList<*>, kind: Int) {
        this.kind = kind
        this.oldItems = oldItems
        this.newItems = newItems
    }

    /**
     * Every kind returns the size of oldItems, so oldItems must be set before DiffUtil asks; the
     * same holds for newItems in the next method.
     */
    override fun i(): Int {
        return when (kind) {
            0 -> oldItems!!.size
            1 -> oldItems!!.size
            else -> oldItems!!.size
        }
    }

    override fun h(): Int {
        return when (kind) {
            0 -> newItems!!.size
            1 -> newItems!!.size
            else -> newItems!!.size
        }
    }

    /**
     * Both items are cast to SubscriptionEntry, so whatever lists are passed here must hold only
     * such entries or nulls; areSame then makes the decision.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean {
        when (kind) {
            else -> return areSame(
                Lists.getOrNull(oldItemPosition, oldItems!!) as SubscriptionEntry?,
                Lists.getOrNull(newItemPosition, newItems!!) as SubscriptionEntry?
            )
        }
    }

    /**
     * When either item evaluates an id expression, the two items count as the same only if the ids
     * are equal, and other properties are not looked at. Example: ids "a" and "a" give true, while
     * null and "a" give false. Only when neither item has an id does it fall back to the full node
     * comparison in areSame.
     */
    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean {
        when (kind) {
            else -> {
                val prevItem = Lists.getOrNull(oldItemPosition, oldItems!!) as SubscriptionEntry?
                val nextItem = Lists.getOrNull(newItemPosition, newItems!!) as SubscriptionEntry?

                val prevPayload = prevItem?.node?.properties()?.idExpression()?.evaluate(prevItem.resolver) as String?
                val nextPayload = nextItem?.node?.properties()?.idExpression()?.evaluate(nextItem.resolver) as String?

                return if ((prevPayload == null) && (nextPayload == null)) {
                    areSame(prevItem, nextItem)
                } else {
                    prevPayload == nextPayload
                }
            }
        }
    }
}
