/*
 * Rebuilds the trash grid each time the view is created. A multi-type adapter on a grid layout is
 * fed by an update callback that is registered on the drawing manager's deleted drawings and
 * removed again in onDestroyView, so listening lasts only as long as the view. Taps and long
 * presses both go to one DeletedDrawingClickListener, which the grid reaches through the
 * DrawingGrid getters. The selection lives in a fragment field, so it survives the view being
 * destroyed and recreated.
 */
package com.dalnono.sketchbook.general.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import app.drawinglist.DeletedDrawingClickListener
import app.drawinglist.DrawingSpanSizeLookup
import app.drawinglist.DrawingsUpdateCallback
import app.files.DrawingManager
import app.image.ImagePath
import app.items.DrawingClickListener
import app.items.DrawingLongClickListener
import app.model.ItemList
import app.selection.SelectionState
import com.dalnono.sketchbook.R
import gallery.DrawingGrid

/**
 * The grid of the drawings in the trash, last deleted first: a tap opens the deleted-drawing pager,
 * a long press starts the restore / delete-forever action mode (TypedDelegate kind 3).
 */
class DeletedDrawingListFragment : Fragment(), DrawingGrid {

    @JvmField val drawingRepository: DrawingManager = DrawingManager.instance
    @JvmField val selection = SelectionState()
    @JvmField var actionMode: ActionMode? = null
    @JvmField val clickListener = DeletedDrawingClickListener(this)

    lateinit var gridAdapter: MultiTypeAdapter
    lateinit var rootView: View
    /**
     * Built once per fragment but registered anew in each onCreateView, which is why onDestroyView
     * must remove it.
     */
    private val drawingsCallback = DrawingsUpdateCallback(this, 0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.deleted_drawing_list_fragment, container, false)
        gridAdapter = MultiTypeAdapter(this)
        val layoutManager = GridLayoutManager(requireContext(), getSpanCount())
        // The lookup is given the same span count as the layout manager, so the sizes it hands out
        // are measured against the same number of columns.
        layoutManager.spanSizeLookup = DrawingSpanSizeLookup(this, getSpanCount(), 0)
        val grid = rootView.findViewById<RecyclerView>(R.id.drawings)!!
        grid.layoutManager = layoutManager
        grid.adapter = gridAdapter
        drawingRepository.deletedDrawings.addListener(drawingsCallback)
        // The current list is fed in at once, so the grid shows the trash as it is now instead of
        // waiting for its next change.
        drawingsCallback.onDrawingsUpdated(drawingRepository.deletedDrawings.primary as ItemList)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        drawingRepository.deletedDrawings.removeListener(drawingsCallback)
    }

    /** Selects or unselects a drawing; the action mode ends with the last selected drawing. */
    fun onItemSelectionChanged(drawing: ImagePath) {
        selection.toggle(drawing)
        // The toggle that empties the selection also ends the action mode and drops the reference;
        // any other toggle redraws the grid so the changed mark shows.
        if (selection.selectedItems.isEmpty()) {
            actionMode?.finish()
            actionMode = null
        } else {
            gridAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The trash grid borrows the saved grid's count, so both grids have the same columns.
     */
    override fun getSpanCount(): Int = SavedDrawingListFragment.SPAN_COUNT

    override fun getSelectionListener(): DrawingLongClickListener = clickListener

    override fun getItemListener(): DrawingClickListener = clickListener

    override fun getSelectionState(): SelectionState = selection
}
