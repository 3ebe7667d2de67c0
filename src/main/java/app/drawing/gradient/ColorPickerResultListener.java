/*
 * Receives color picker results for the gradient editor and pushes them into
 * GradientEditorPresenter, then commits the gradient and refreshes the color view. Mode 0 follows
 * a picker opened on an already selected node, other modes follow one opened from the color
 * button.
 */
package app.drawing.gradient;

import android.app.Activity;
import android.content.Intent;

import app.drawing.gradientmodel.GradientNode;
import app.drawing.ui.ActivityResultCallback;

import com.dalnono.sketchbook.drawing.gradient.GradientNodesView;

public final class ColorPickerResultListener implements ActivityResultCallback {

    public final GradientEditorPresenter editor;

    public final int mode;       // 0 => refresh after a node's color changed, other => apply the picked color

    public ColorPickerResultListener(GradientEditorPresenter editor, int mode) {
        this.mode = mode;
        this.editor = editor;
    }

    @Override
    public final void onResult(int resultCode, Intent data) {
        switch (mode) {
            // Mode 0 ignores resultCode and data and only redraws, commits and refreshes.
            case 0:
                ((GradientNodesView) editor.gradientView).invalidate();
                editor.commitGradientChange();
                editor.updateColorView();
                break;
            default:
                GradientEditorPresenter editor = this.editor;
                // Any other result code leaves everything untouched, and a missing selected_color
                // extra yields -1.
                if (resultCode == Activity.RESULT_OK) {
                    int selectedColor = data.getIntExtra("selected_color", -1);
                    // With no gradient the picked color becomes the flat color; otherwise it
                    // recolors the selected node, which must then be non-null.
                    if ((GradientType) editor.gradientType == GradientType.noGradient) {
                        editor.noGradientColor = selectedColor;
                    } else {
                        ((GradientNode) editor.selectedNode).color = selectedColor;
                        ((GradientNodesView) editor.gradientView).invalidate();
                    }

                    editor.commitGradientChange();
                    editor.updateColorView();
                }
        }
    }
}
