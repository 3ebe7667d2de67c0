/*
 * Keeps the drawing items in one mutable list and binds each item to a grid cell. `submitList`
 * replaces that list in place and diffs the old and new contents with `DiffCallback` kind 0, so
 * rows with the same timestamp are treated as the same item and are redrawn when a path changes.
 * Every position has the same view type, and null entries are rejected. `onCreateViewHolder` sizes
 * each square cell from the parent's width and the grid's span count. `onBindViewHolder` loads the
 * thumbnail with Picasso, or shows the placeholder when the paths are missing.
 */
package app.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.image.ImagePath
import app.ui.helpers.Logger

import com.dalnono.sketchbook.R
import com.squareup.picasso.Picasso

import gallery.DrawingGrid
import gallery.DrawingViewHolder

import java.io.File

/**
 * Adapter shared by several lists; [kind] selects the item type and view holder. Kind 0 is the
 * drawings grid; the other kinds are in MultiTypeAdapterLibrary.kt.
 */
class MultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by the constructor used: 0 drawings grid.
     */
    @JvmField val kind: Int
    @JvmField val items: Any?
    @JvmField val source: Any?

    constructor(grid: DrawingGrid) {
        kind = 0
        items = ArrayList<Any>()
        source = grid
    }

    /** Replaces the current items and dispatches the computed differences. */
    fun submitList(list: List<*>) {
        val current = items as ArrayList<Any?>
        // The copy must be taken before `current` is cleared, because the diff runs against the
        // same list object afterwards; without the copy both sides of the diff would be the new
        // contents.
        val previous = ArrayList(current)
        current.clear()
        current.addAll(list)

        DiffUtil.calculateDiff(DiffCallback(previous, current, 0)).dispatchUpdatesTo(AdapterListUpdateCallback(this))
    }

    override fun getItemViewType(position: Int): Int {
        // Items must never be null, even though `DiffCallback` kind 0 accepts null entries.
        if ((items as ArrayList<*>)[position] == null) {
            throw RuntimeException()
        }

        return R.layout.drawing_grid_item
    }

    override fun getItemCount(): Int {
        return (items as ArrayList<*>).size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = (items as ArrayList<*>)[position] as ImagePath
        holder as DrawingViewHolder
        holder.item = item

        val thumbnailPath = item.thumbnailPath
        val imageView = holder.imageView
        val placeholder = holder.placeholder
        val fullPath = item.fullImagePath

        // The thumbnail is loaded only when both paths are set; if both are missing, the
        // placeholder is shown.
        if (thumbnailPath != null && fullPath != null) {
            placeholder.setVisibility(View.GONE)

            val picasso = Picasso.get()
            val file = File(item.thumbnailPath)
            val uri = Uri.fromFile(file)

            picasso.load(uri).into(imageView)
        } else if (thumbnailPath == null && fullPath == null) {
            placeholder.setVisibility(View.VISIBLE)

            // The image is cleared because a recycled holder may still show the previous drawing's
            // thumbnail.
            imageView.setImageBitmap(null)
        } else {
            // Only one of the two paths is set.
            Logger.getInstance().recordException(IllegalStateException())

            placeholder.setVisibility(View.VISIBLE)

            imageView.setImageBitmap(null)
        }

        holder.refresh()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // `R.layout.drawing_grid_item` is the only type `getItemViewType` returns.
        if (viewType != R.layout.drawing_grid_item) {
            throw IllegalArgumentException()
        }

        val grid = source as DrawingGrid
        val availableWidth = parent.width - parent.paddingLeft - parent.paddingRight
        val context = grid.context
        val dimensionPixelSize =
            context.resources.getDimensionPixelSize(R.dimen.drawing_grid_spacing)
        val margin = dimensionPixelSize * 4
        // For example, a parent 1080 wide with no padding, 3 spans and a spacing of 4 gives a
        // margin of 16 and a cell of 1080 / 3 - 32 = 328, so cell plus margins fills 360 per
        // column.
        val itemSize = availableWidth / grid.spanCount - dimensionPixelSize * 8

        val view:
        View = LayoutInflater.from(
            context).inflate(R.layout.drawing_grid_item, parent, false)

        val params = RecyclerView.LayoutParams(itemSize, itemSize)

        params.bottomMargin = margin
        params.rightMargin = margin
        params.topMargin = margin
        params.leftMargin = margin

        view.setLayoutParams(params)

        val selectionListener = grid.selectionListener
        val itemListener = grid.itemListener
        val selectionState = grid.selectionState

        // Each holder receives the grid's shared selection state and listeners.
        return DrawingViewHolder(view, selectionState, itemListener, selectionListener)
    }
}
