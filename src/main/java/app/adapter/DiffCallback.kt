package app.adapter

import androidx.recyclerview.widget.DiffUtil

import app.image.ImagePath

/**
 * Diff callback shared by several lists; [kind] selects how items are compared. Kind 0 compares
 * drawings; the other kinds are in DiffCallbackLibrary.kt.
 */
class DiffCallback : DiffUtil.Callback {

    @JvmField val kind: Int
    @JvmField var oldItems: ArrayList<*>? = null
    @JvmField var newItems: ArrayList<*>? = null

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
        val prevItem = oldItems!![oldItemPosition] as ImagePath?
        val newItem = newItems!![newItemPosition] as ImagePath?

        return (prevItem == null && newItem == null) ||
            (prevItem!!.timestamp == newItem!!.timestamp &&
                prevItem.fullImagePath == newItem.fullImagePath &&
                prevItem.thumbnailPath == newItem.thumbnailPath)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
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
