package app.delegate

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import app.history.CommandPair
import app.ui.animation.App
import app.undo.ListInsertStep
import app.undo.ListRemoveStep
import com.dalnono.sketchbook.R
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import layers.DynamicGradientSource
import layers.GradientSource
import layers.GradientSourceHolder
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
 * builds the undo steps of the editor's layer list (delegate the CanvasSpec); kind 15 holds the
 * brush presets saved in brush_config.json (delegate a Map<Int, BrushConfig>). The library kinds
 * are in TypedDelegateLibrary.kt.
 */
class TypedDelegate private constructor(@JvmField val kind: Int, @JvmField var delegate: Any?) :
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
        if (selection.selectedItems.size != 0) {
            Logger.getInstance().recordException(
                Exception("Selected items are not 0 when the action mode started")
            )
        }
        mode!!.getMenuInflater().inflate(R.menu.deleted_drawings_action_menu, menu)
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
        val selectedDrawings = fragment.selection.selectedItems
        when (item!!.itemId) {
            R.id.restore_action_item -> {
                val selectedDrawingsIds = DrawingManager.toIds(selectedDrawings)
                val repository = fragment.drawingRepository
                // Fresh ids are taken for every selected drawing, one per drawing. Both id arrays
                // go to the undo action so the reassignment can be reversed.
                val newIds = repository.idProvider.allocate(selectedDrawingsIds.size)
                repository.restoreFromTrash(selectedDrawingsIds, newIds)
                val snackBar = UndoSnackbar.make(
                    R.string.drawings_restored, fragment.rootView
                )
                snackBar.setAction(SettingsClickListener(0, fragment, newIds, selectedDrawingsIds))
                snackBar.show()
            }

            R.id.delete_forever_action_item -> {
                val args = DrawingManager.toIds(selectedDrawings).let {
                    Bundle().apply {
                        putLongArray(
                            "drawing_ids",
                            it
                        )
                    }
                }
                // The dialog reads the selected ids from "drawing_ids".
                val dialog = DrawingIdsDialog().apply { arguments = args }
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
        selection.selectedItems.clear()
        selection.active = false
        fragment.gridAdapter.notifyDataSetChanged()
    }

    /**
     * Kind 9: inserts [layer] at [index] (a new layer, or the undo of its removal) and makes it
     * current; the opposite removes it again. The step holds the layer's pixels.
     */
    fun createInsertLayerStep(layer: GradientSourceHolder, index: Int): CommandPair {
        return CommandPair(ListInsertStep(this, index, layer, 0), ListRemoveStep(this, index, 1), getBitmapByteCount(layer))
    }

    /**
     * Kind 9: replaces the layer at [index] by [layer] and makes it current; the opposite puts the
     * replaced layer back.
     */
    fun createReplaceLayerStep(layer: GradientSourceHolder, index: Int): CommandPair {
        return CommandPair(ListInsertStep(this, layer, index), ListRemoveStep(this, index, 2), getBitmapByteCount(layer))
    }

    /** Kind 15: the saved preset of slot [id], or [default] when none was saved. */
    fun getBrushConfig(id: Int, default: BrushConfig): BrushConfig {
        return (delegate as Map<Int, BrushConfig>)[id] ?: default
    }

    /**
     * Same as the primary constructor with the arguments swapped.
     */
    constructor(delegate: Any?, kind: Int) : this(kind, delegate)

    /**
     * Kind 15: the brush presets of brush_config.json in internal storage.
     */
    constructor(kind: Int) : this(
        kind, when (kind) {
            15 -> loadBrushConfigs()

            else -> null
        }
    )

    companion object {
        /** Kind 15's map: the presets saved in brush_config.json, empty when there are none. */
        @JvmStatic
        fun loadBrushConfigs(): Map<Int, BrushConfig> {
            // Load any type of brush config from internal storage.
            var brushesConfigMap: Map<Int, BrushConfig>? = null
            // A missing file, a parse exception or a null parse result never throws here.
            // Exceptions are reported, and the empty-map fallback below is used.
            val file = File(App.getContext().filesDir, "brush_config.json")
            val s = if (file.exists()) runCatching { file.readText() }.getOrNull() else null
            if (s != null) {
                try {
                    brushesConfigMap = Gson().fromJson<Map<Int, BrushConfig>>(s, object : TypeToken<Map<Int, BrushConfig>>() {}.type)
                    if (brushesConfigMap == null) {
                        Logger.getInstance().recordException(Exception(s))
                    }
                } catch (e: java.lang.Exception) {
                    Logger.getInstance().recordException(e)
                }
            }
            // Reached when the file is absent, unreadable or unparsable, so kind 15 always
            // holds a non-null map.
            if (brushesConfigMap == null) {
                brushesConfigMap = HashMap<Int, BrushConfig>()
            }
            return brushesConfigMap
        }

        /** The bytes of a layer's pixels: a raster layer's bitmap, an image layer's image; 0 otherwise. */
        @JvmStatic
        fun getBitmapByteCount(layer: GradientSourceHolder?): Long {
            return when (layer) {
                is GradientSource -> layer.bitmapSource.bitmap?.allocationByteCount?.toLong() ?: 0L
                is DynamicGradientSource -> layer.bitmap.allocationByteCount.toLong()
                else -> 0L
            }
        }
    }
}
