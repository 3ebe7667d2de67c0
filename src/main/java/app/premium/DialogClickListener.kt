/*
 * Handles dialog button clicks, and `kind` picks which dialog `target` is cast to. Kind 1 parses
 * the width and height typed into the canvas size dialog, rejects values that are non-numeric,
 * below 1 or too large with a toast, and otherwise passes them to `applySize`. Kind 2 reads the
 * drawing ids from the dialog's arguments and posts a `LongArrayTask` on the drawing manager's
 * worker, so the work runs off the click handler.
 */
package app.premium

import android.content.DialogInterface
import android.widget.Toast

import com.dalnono.sketchbook.R

import dialogs.CanvasSizeDialog
import dialogs.DrawingIdsDialog

import app.files.DrawingManager
import app.files.LongArrayTask

/**
 * Kind 0 closes the editor's text dialog; kind 1 checks and applies the canvas size dialog's
 * input; kind 2 deletes the drawings of the confirm dialog forever. The other kinds are in
 * DialogClickListenerLibrary.kt.
 */
class DialogClickListener : DialogInterface.OnClickListener {

    @JvmField val kind: Int
    @JvmField val target: Any

    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> (target as TextInputDialog).dismiss()

            1 -> {
                val sizeDialog = target as CanvasSizeDialog
                val width: Int
                val height: Int

                try {
                    // Empty text, non-digits or a value beyond the Int range throw here and end in
                    // the same toast.
                    width = sizeDialog.widthInput.text.toString().toInt()
                    height = sizeDialog.heightInput.text.toString().toInt()
                } catch (x: NumberFormatException) {
                    Toast.makeText(sizeDialog.context, R.string.invalid_canvas_size, Toast.LENGTH_LONG).show()

                    return
                }

                if (width < 1 || height < 1) {
                    Toast.makeText(sizeDialog.context, R.string.invalid_canvas_size, Toast.LENGTH_LONG).show()

                    return
                }

                // Neither side may exceed 1.5 times the larger source dimension.
                val maxSize = (maxOf(sizeDialog.sourceHeight, sizeDialog.sourceWidth) * 1.5f).toInt()
                // With a 800 by 600 source, maxSize is 1200, so 1300 by 500 is refused and the
                // toast names 1200.
                if (width > maxSize || height > maxSize) {
                    Toast.makeText(sizeDialog.context, sizeDialog.getString(R.string.canvas_size_too_large, maxSize), Toast.LENGTH_LONG).show()
                } else {
                    sizeDialog.applySize(width, height)
                }
            }

            2 -> {
                // The dialog must have been created with a "drawing_ids" long array; if it is
                // missing, the click throws.
                val longArray = (target as DrawingIdsDialog).arguments!!.getLongArray("drawing_ids")
                    ?: throw IllegalStateException()

                val store = DrawingManager.instance
                val task = LongArrayTask(store, longArray, 0)
                store.worker.post(task)
            }

        }
    }
}
