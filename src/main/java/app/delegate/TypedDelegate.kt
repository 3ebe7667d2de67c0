package app.delegate

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import com.dalnono.sketchbook.general.fragments.DeletedDrawingListFragment
import dialogs.DrawingIdsDialog
import app.ui.helpers.Logger
import feedback.UndoSnackbar
import app.files.DrawingManager
import app.drawinglist.SettingsClickListener

/**
 * Each method expects `delegate` to hold a specific type chosen by `kind` and the constructor
 * used, and casts to it. Calling a method on an instance built for another kind throws
 * ClassCastException.
 * Kind 3 is the deleted drawings' action mode (delegate the DeletedDrawingListFragment); kind 9
 * holds the editor's layer stack. The library kinds, and for now the editor's kind 15, are in
 * TypedDelegateLibrary.kt.
 */
class TypedDelegate private constructor(val kind: Int, var delegate: Any?) :
    ActionMode.Callback {

    override fun onPrepareActionMode(
        mode: ActionMode?,
        menu: Menu?
    ): Boolean {
        return true
    }

    /**
     * An existing action mode or a non-empty selection is reported but does not stop the mode from
     * starting.
     */
    override fun onCreateActionMode(
        mode: ActionMode?,
        menu: Menu?
    ): Boolean {
        val fragment = delegate as DeletedDrawingListFragment
        if (fragment.actionMode != null) {
            Logger.getInstance().recordException(IllegalStateException())
        }
        val selection = fragment.selection
        if ((selection.selectedItems as ArrayList<*>).size != 0) {
            Logger.getInstance().recordException(
                Exception("Selected items are not 0 when the action mode started")
            )
        }
        mode!!.getMenuInflater().inflate(2131689478, menu)
        selection.active = true
        return true
    }

    override fun onActionItemClicked(
        mode: ActionMode?,
        item: MenuItem?
    ): Boolean {
        val fragment = delegate as DeletedDrawingListFragment
        if (mode != fragment.actionMode) {
            Logger.getInstance().recordException(IllegalStateException())
        }
        val selectedDrawings = fragment.selection.selectedItems as ArrayList<*>
        when (item!!.itemId) {
            2131362615 -> {
                val selectedDrawingsIds = DrawingManager.toIds(selectedDrawings)
                val repository = fragment.drawingRepository
                // Fresh ids are taken for every selected drawing, one per drawing. Both id arrays
                // go to the undo action so the reassignment can be reversed.
                val newIds = repository.idProvider.allocate(selectedDrawingsIds.size)
                repository.reassignIds(selectedDrawingsIds, newIds)
                val snackBar = UndoSnackbar.make(
                    2131951777, fragment.rootView
                )
                snackBar.setAction(SettingsClickListener(0, fragment, newIds, selectedDrawingsIds))
                snackBar.show()
            }

            2131362063 -> {
                val selectedDrawingIds = DrawingManager.toIds(selectedDrawings).let {
                    Bundle().apply {
                        putLongArray(
                            "drawing_ids",
                            it
                        )
                    }
                }
                // The dialog reads the selected ids from "drawing_ids".
                val dialog = DrawingIdsDialog().apply { arguments = selectedDrawingIds }
                dialog.show(fragment.fragmentManager!!, null)
            }
        }
        if (fragment.actionMode != mode) {
            Logger.getInstance().recordException(IllegalStateException())
        }
        // After any item is handled, the mode is finished and the field cleared. False is returned
        // whatever item was clicked.
        val actionMode = fragment.actionMode
        if (actionMode != null) {
            actionMode.finish()
            fragment.actionMode = null
        }
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        val fragment = delegate as DeletedDrawingListFragment
        if (mode != fragment.actionMode) {
            Logger.getInstance().recordException(IllegalStateException())
        }
        // Ending the mode empties the selection and leaves selection mode. The whole list is then
        // redrawn.
        val selection = fragment.selection
        (selection.selectedItems as ArrayList<*>).clear()
        selection.active = false
        fragment.gridAdapter.notifyDataSetChanged()
    }

    /**
     * Same as the primary constructor with the arguments swapped.
     */
    constructor(delegate: Any?, kind: Int) : this(kind, delegate)

}
