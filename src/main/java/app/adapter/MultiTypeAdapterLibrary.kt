// Library kinds of MultiTypeAdapter (the premium helper's secret settings, kinds 1 and 2), moved here
// unchanged and left out of the build; with them for now the editor's palette colours (kind 3).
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
     * The constructor fixes kind: 0 for the colour picker, 1 for secret items, 2 for secret
     * sections and 3 for palette colours. Every method casts items and source according to it, so
     * the two fields hold different types per kind.
     */
    @JvmField val kind: Int
    @JvmField val items: Any?
    @JvmField val source: Any?

    constructor(list: List<*>, itemSource: ItemSource) {
        // In kind 2 the roles are swapped: source holds the list of sections and items holds the
        // ItemSource. This is why getItemCount and onBindViewHolder read source for this kind.
        kind = 2
        source = list
        items = itemSource
    }

    constructor(entries: ArrayList<*>, settings: a_2) {
        kind = 1
        items = entries
        source = settings
    }

    /**
     * Kind 0 starts with an empty list that only submitList fills.
     */
    constructor(picker: ColorPickerView) {
        kind = 0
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
        // items must be the live ArrayList that the adapter reads. It is copied first, then
        // cleared and refilled in place, and the differences between the copy and the new contents
        // are dispatched to this adapter. Diff kind 0 casts both entries to SubscriptionEntry, so
        // the submitted items must be of that type.
        val current = items as ArrayList<Any?>
        val previous = ArrayList(current)
        current.clear()
        current.addAll(list)

        d_2.c(DiffCallback(previous, current, 0)).a(c_2(this))
    }

    /**
     * For kind 0, every non-null item reports one fixed layout id as its view type, and a null
     * item throws. Other kinds use the default type.
     */
    override fun getItemViewType(position: Int): Int {
        when (kind) {
            0 -> {
                if ((items as ArrayList<*>)[position] == null) {
                    throw RuntimeException()
                }

                return 2131558531
            }

            else -> return super.getItemViewType(position)
        }
    }

    /**
     * Kind 2 counts source, where its list lives; all other kinds count items.
     */
    override fun getItemCount(): Int {
        return when (kind) {
            0 -> (items as ArrayList<*>).size
            1 -> (items as ArrayList<*>).size
            2 -> (source as List<*>).size
            else -> (items as ArrayList<*>).size
        }
    }


    /**
     * Kinds 0 and 3 both reach the last branch, which expects a ColorViewHolder and a PaletteColor
     * item at the position.
     */
    override fun onBindViewHolder(holder: I0_2, position: Int) {
        when (kind) {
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

                holder.label.setText(s)
            }
        }
    }

    override
    fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int):
    I0_2 {
        // Each kind inflates its own layout. Kind 1 gives its holder the settings object and the
        // whole item list, kind 2 gives the ItemSource and the section list, and the last branch
        // builds a ColorViewHolder tied to the PaletteFragment.
        when (kind) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    2131558538, parent, false)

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

                // The palette branch inflates with the fragment's context instead of the parent's,
                // so source must be a PaletteFragment here.
                val view: View = LayoutInflater.from(fragment.context).inflate(2131558530, parent, false)

                val viewHolder: ColorViewHolder =
                    ColorViewHolder(fragment, view)

                return viewHolder
            }
        }
    }
}
