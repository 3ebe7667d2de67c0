package app.adapter

import picker.ColorPickerView

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.H_2
import androidx.recyclerview.widget.I0_2
import androidx.recyclerview.widget.c_2
import androidx.recyclerview.widget.d_2
import androidx.recyclerview.widget.f0_2

import app.image.ImagePath
import app.palette.ui.ColorViewHolder
import app.palette.ui.PaletteColor
import app.palette.ui.PaletteFragment
import app.ui.helpers.Logger

import com.squareup.picasso.B_2
import com.squareup.picasso.x_2
import com.telriro.premiumhelper.ui.settings.secret.a_2

import gallery.DrawingViewHolder
import gallery.ItemListener
import gallery.SelectionListener

import java.io.File

import secretdata.SecretItem
import secretdata.SecretSection
import secretitems.SecretItemHolder
import secretsections.SecretSectionHolder

import selection.SelectionState

import sources.ItemSource

/**
 * Adapter shared by several lists; [kind] selects the item type and view holder.
 */
class MultiTypeAdapter : f0_2<I0_2> {
    /**
     * Set by the constructor used: 0 picker, 1 entries with settings, 2 sections, 3 palette
     * colours.
     */
    @JvmField val kind: Int
    /**
     * For kind 2 the list is held in source and items holds the ItemSource; every other kind keeps
     * its list in items.
     */
    @JvmField val items: Any?
    @JvmField val source: Any?

    constructor(list: List<*>, itemSource: ItemSource) {
        kind = 2
        source = list
        items = itemSource
    }

    constructor(entries: ArrayList<*>, settings: a_2) {
        kind = 1
        items = entries
        source = settings
    }

    constructor(picker: ColorPickerView) {
        kind = 0
        // Starts empty; content arrives only through submitList.
        items = ArrayList<Any>()
        source = picker
    }

    constructor(fragment: PaletteFragment, colors: ArrayList<PaletteColor>) {
        kind = 3
        source = fragment
        items = colors
    }

    /** Replaces the current items and dispatches the computed differences. */
    fun submitList(list: List<*>) {
        // Casts items to ArrayList, so this only works for kinds 0, 1 and 3.
        val current = items as ArrayList<Any?>
        // The snapshot is taken before clearing so the diff can compare the old contents with the
        // new ones.
        val previous = ArrayList(current)
        current.clear()
        current.addAll(list)

        // The diff always uses kind 0 comparisons, which read items as ImagePath.
        d_2.c(DiffCallback(previous, current, 0)).a(c_2(this))
    }

    override fun getItemViewType(position: Int): Int {
        when (kind) {
            0 -> {
                // A null entry throws; all non-null entries share a single view type.
                if ((items as ArrayList<*>)[position] == null) {
                    throw RuntimeException()
                }

                return 2131558531
            }

            else -> return super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return when (kind) {
            0 -> (items as ArrayList<*>).size
            1 -> (items as ArrayList<*>).size
            // Kind 2 counts the list held in source, not items.
            2 -> (source as List<*>).size
            else -> (items as ArrayList<*>).size
        }
    }


    override fun onBindViewHolder(holder: I0_2, position: Int) {
        when (kind) {
            0 -> {
                val item = (items as ArrayList<*>)[position] as ImagePath
                holder as DrawingViewHolder
                holder.item = item

                val thumbnailPath = item.thumbnailPath
                val imageView = holder.imageView
                val placeholder = holder.placeholder
                val fullPath = item.fullImagePath

                // Loads an image only when both paths are set, although only the thumbnail path is
                // read.
                if (thumbnailPath != null && fullPath != null) {
                    placeholder.setVisibility(View.GONE)

                    val picasso = x_2.d()
                    val file = File(item.thumbnailPath)
                    val uri = Uri.fromFile(file)

                    B_2(picasso, uri).a(imageView)
                } else if (thumbnailPath == null && fullPath == null) {
                    placeholder.setVisibility(View.VISIBLE)

                    imageView.setImageBitmap(null)
                } else {
                    // Only one of the two paths is set.
                    com.google.android.gms.ads.nonagon.signalgeneration.a_2.r(Logger.getInstance())

                    // After logging, the row is shown the same way as one with no image.
                    placeholder.setVisibility(View.VISIBLE)

                    imageView.setImageBitmap(null)
                }

                // Runs in every branch, after the holder has received its item.
                holder.refresh()
            }

            1 -> {
                holder as SecretItemHolder

                val item = (items as ArrayList<*>)[position] as SecretItem
                val title = item.title

                holder.titleView.setText(title)

                val value = item.value

                holder.valueView.setText(value)
            }

            2 -> {
                holder as SecretSectionHolder

                val item = (source as List<*>)[position] as SecretSection
                val title = item.title

                holder.titleView.setText(title)
            }

            else -> {
                holder as ColorViewHolder

                val colorItem = (items as ArrayList<*>)[position] as PaletteColor

                holder.colorItem = colorItem

                val color = colorItem.color

                holder.swatch.setBackgroundColor(color)

                // Hex value without the alpha digits.
                val s = "#" + String.format("%x", color).substring(2)

                // For colour 0xFF3366CC the format gives "ff3366cc" and the label is "#3366cc".
                holder.label.setText(s)
            }
        }
    }

    override
    fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int):
    I0_2 {
        when (kind) {
            0 -> {
                // Only the view type returned by getItemViewType is accepted.
                if (viewType != 2131558531) {
                    throw IllegalArgumentException()
                }

                val picker = source as ColorPickerView
                val availableWidth = parent.width - parent.paddingLeft - parent.paddingRight
                val context = picker.context as Context
                val dimensionPixelSize =
                    context.resources.getDimensionPixelSize(2131166268)
                val margin = dimensionPixelSize * 4
                // With a 1080 px parent, no padding, 3 spans and a 10 px dimension, the item is
                // 1080 / 3 - 80 = 280 px and each margin is 40 px. The two margins add back to the
                // subtracted 80, so each item fills exactly one span.
                val itemSize = availableWidth / picker.spanCount - dimensionPixelSize * 8

                val view:
                View = LayoutInflater.from(
                    context).inflate(2131558531, parent, false)

                // Width and height are equal, so every item is square.
                val params = H_2(itemSize, itemSize)

                params.bottomMargin = margin
                params.rightMargin = margin
                params.topMargin = margin
                params.leftMargin = margin

                view.setLayoutParams(params)

                val selectionListener = picker.selectionListener as SelectionListener
                val itemListener = picker.itemListener as ItemListener
                val selectionState = picker.selectionState as SelectionState

                return DrawingViewHolder(view, selectionState, itemListener, selectionListener)
            }

            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    2131558538, parent, false)

                // The holder gets the same list and settings objects that the adapter holds.
                return SecretItemHolder(
                    view, source as a_2, items as ArrayList<*>)
            }

            2 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    2131558534, parent, false)

                val itemSource = items as ItemSource
                val list = source as List<*>

                return SecretSectionHolder(
                    view, itemSource, list)
            }

            else -> {
                val fragment = source as PaletteFragment

                // Inflates with the fragment's context rather than the parent's.
                val view: View = LayoutInflater.from(fragment.context).inflate(2131558530, parent, false)

                val viewHolder: ColorViewHolder =
                    ColorViewHolder(fragment, view)

                return viewHolder
            }
        }
    }
}
