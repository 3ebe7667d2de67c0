package app.adapter

import androidx.recyclerview.widget.DiffUtil

import app.image.ImagePath

import drawing.layers.LayerListItem

/**
 * Diff callback shared by several lists; [kind] selects how items are compared. Kind 0 compares
 * drawings, kind 1 the layer rows; the other kinds are in DiffCallbackLibrary.kt.
 */
class DiffCallback : DiffUtil.Callback {

    @JvmField val kind: Int
    @JvmField var oldItems: ArrayList<*>? = null
    @JvmField var newItems: ArrayList<*>? = null

    /**
     * Kind 1 with both lists unset; they must be assigned before any callback runs, or the !!
     * dereferences throw.
     */
    constructor() {
        kind = 1
    }

    constructor(oldItems: ArrayList<*>, newItems: ArrayList<*>, kind: Int) {
        this.kind = kind
        this.oldItems = oldItems
        this.newItems = newItems
    }

    override fun getOldListSize(): Int {
        return oldItems!!.size
    }

    override fun getNewListSize(): Int {
        return newItems!!.size
    }

    /**
     * Kind 0: two null entries match, and otherwise timestamp and both paths must be equal.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (kind == 1) {
            val prevItem = oldItems!![oldItemPosition] as LayerListItem
            val newItem = newItems!![newItemPosition] as LayerListItem

            // Layer rows are matched by stableId alone.
            return newItem.stableId == prevItem.stableId
        }
        val prevItem = oldItems!![oldItemPosition] as ImagePath?
        val newItem = newItems!![newItemPosition] as ImagePath?

        return (prevItem == null && newItem == null) ||
            (prevItem!!.timestamp == newItem!!.timestamp &&
                prevItem.fullImagePath == newItem.fullImagePath &&
                prevItem.thumbnailPath == newItem.thumbnailPath)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (kind == 1) {
            val prevItem = oldItems!![oldItemPosition] as LayerListItem
            val nextItem = newItems!![newItemPosition] as LayerListItem

            // The layer must be the very same instance (reference identity), not merely equal.
            return (nextItem.layer === prevItem.layer) && (nextItem.nullLayer == prevItem.nullLayer)
        }
        val prevItem = oldItems!![oldItemPosition] as ImagePath?
        val nextItem = newItems!![newItemPosition] as ImagePath?

        return if ((prevItem == null) && (nextItem == null)) {
            true
        } else if ((prevItem == null) || (nextItem == null)) {
            false
        } else {
            // Kind 0 items are matched by timestamp only.
            prevItem.timestamp == nextItem.timestamp
        }
    }
}
