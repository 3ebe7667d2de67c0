/*
 * Rebuilds the saved-drawings grid each time its view is created and keeps it in step with the
 * drawing manager. One callback listens on the saved drawings and a second on the pending saves,
 * and onDestroyView removes both. An adapter observer switches the empty view from the item count,
 * and the new-drawing button opens CanvasSizeDialog. Taps, long presses and the storage-permission
 * request all share one SavedDrawingClickListener, which works on this fragment's selection and
 * pending drawings.
 */
package com.dalnono.sketchbook.general.fragments

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.PermissionRequest
import app.adapter.MultiTypeAdapter
import app.drawinglist.DrawingSpanSizeLookup
import app.drawinglist.SavedDrawingClickListener
import app.drawinglist.SavedDrawingsUpdateCallback
import app.files.DrawingManager
import app.image.ImagePath
import app.items.DrawingClickListener
import app.items.DrawingLongClickListener
import app.model.ItemList
import app.selection.SelectionState
import com.dalnono.sketchbook.R
import dialogs.CanvasSizeDialog
import gallery.DrawingGrid

/**
 * The grid of saved drawings, newest first, with the new-drawing button and multi-select.
 */
class SavedDrawingListFragment : Fragment(), DrawingGrid {

    @JvmField val drawingRepository: DrawingManager = DrawingManager.instance
    @JvmField val selection = SelectionState()
    @JvmField var actionMode: ActionMode? = null
    /** The selection of an export that waits for the storage permission. */
    @JvmField val pendingDrawings = ArrayList<ImagePath>()
    @JvmField val clickListener = SavedDrawingClickListener(this)
    /**
     * clickListener has to be declared above this line, since property initializers run from top
     * to bottom.
     */
    @JvmField val permissionRequest = PermissionRequest(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, clickListener)

    lateinit var drawingsAdapter: MultiTypeAdapter
    lateinit var rootView: View
    /**
     * Kind 0 follows the saved drawings and kind 1 the pending saves. They are separate objects,
     * so each can be removed from its own list.
     */
    private val drawingsCallback = SavedDrawingsUpdateCallback(this, 0)
    private val savingCallback = SavedDrawingsUpdateCallback(this, 1)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.saved_drawing_list_fragment, container, false)
        drawingsAdapter = MultiTypeAdapter(this)
        val layoutManager = GridLayoutManager(requireContext(), getSpanCount())
        layoutManager.spanSizeLookup = DrawingSpanSizeLookup(this, getSpanCount(), 1)
        val grid = rootView.findViewById<RecyclerView>(R.id.drawings)!!
        grid.layoutManager = layoutManager
        grid.adapter = drawingsAdapter
        val emptyView = rootView.findViewById<View>(R.id.emptyView)!!
        // Full refreshes, insertions and removals are the only events that can change the count.
        // Range changes and moves leave it the same, so they are not overridden.
        drawingsAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = showEmpty()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = showEmpty()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = showEmpty()

            fun showEmpty() {
                emptyView.visibility = if (drawingsAdapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        })
        rootView.findViewById<View>(R.id.newDrawingButton)!!.setOnClickListener {
            // Shown through childFragmentManager, so the dialog belongs to this fragment rather
            // than to the activity.
            CanvasSizeDialog().show(childFragmentManager, "canvas_size")
        }
        drawingRepository.savedDrawings.addListener(drawingsCallback)
        // Fills the grid with the saved drawings as they are now; the pending saves below get no
        // such immediate call.
        drawingsCallback.onDrawingsUpdated(drawingRepository.savedDrawings.primary as ItemList)
        drawingRepository.pendingSaves.addListener(savingCallback)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        drawingRepository.savedDrawings.removeListener(drawingsCallback)
        drawingRepository.pendingSaves.removeListener(savingCallback)
    }

    /** Selects or unselects a drawing; the action mode ends with the last selected drawing. */
    fun onItemSelectionChanged(drawing: ImagePath) {
        selection.toggle(drawing)
        if (selection.selectedItems.isEmpty()) {
            actionMode?.finish()
            actionMode = null
        } else {
            // Invalidating makes the action mode prepare its menu again for the new selection.
            actionMode?.invalidate()
        }
        // The grid is redrawn in both branches, so the selection marks also clear when the last
        // drawing is unselected.
        drawingsAdapter.notifyDataSetChanged()
    }

    override fun getSpanCount(): Int = SPAN_COUNT

    override fun getSelectionListener(): DrawingLongClickListener = clickListener

    override fun getItemListener(): DrawingClickListener = clickListener

    override fun getSelectionState(): SelectionState = selection

    companion object {
        /**
         * Three columns; the trash grid reads this value too.
         */
        const val SPAN_COUNT = 3
    }
}
