/*
 * Handles taps on the gradient nodes view and supplies one of its dimensions. A tap is hit-tested
 * against nodes first: tapping the already selected node opens a color picker for it, tapping
 * another node just selects it. Only when no node is hit are the add buttons tested, and these
 * insert a node between two neighbors. Every change goes through the GradientEditorPresenter
 * behind the view's listener, followed by its commit and refresh calls.
 */
package app.drawing.gradient;

import app.color.ColorUtils;
import app.colorpicker.ResultCallback;
import app.dialog.BaseDialog;
import app.drawing.gradientmodel.GradientNode;
import app.gesture.TapListener;
import app.picker.ColorPickerDialogs;
import app.supplier.IntProvider;
import app.version.EditorContext;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.gradient.GradientNodesView;

import java.util.ArrayList;

public final class GradientTouchListener implements TapListener, IntProvider {
    public final GradientNodesView view;
    public final int mode;

    public GradientTouchListener(GradientNodesView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void onTap(float currentX, float currentY) {
        int mask = GradientNodesView.NO_FLAGS;

        GradientNodesView view = this.view;
        GradientNode node = view.getNodeAt(currentX, currentY);

        if (node != null) {
            // The cast requires the view's listener to be a GradientEditorPresenter.
            GradientEditorPresenter listener = (GradientEditorPresenter) view.listener;
            if ((GradientNode) listener.selectedNode == node) {

                Integer color = node.color;

                // The picker is seeded with the node's color, ResultCallback receives the node,
                // and ColorPickerResultListener in mode 0 only redraws and commits afterwards.
                ResultCallback inputCallback = new ResultCallback(node, 1);

                ColorPickerResultListener resultListener = new ColorPickerResultListener(listener, 0);
                DrawingActivity activity = (DrawingActivity) ((GradientEditor) ((EditorContext) listener.owner).editor)
                        .host.activity;
                // The request code pairs these callbacks with the dialog in the same way as the
                // color button path.
                int requestCode = activity.nextRequestCode();
                activity.inputCallbacks.put(requestCode, inputCallback);
                BaseDialog dialog = ColorPickerDialogs.newColorPicker(color, true, false);
                activity.resultCallbacks.put(requestCode, resultListener);
                activity.requestData.put(requestCode, null);
                dialog.setTargetFragment(null, requestCode);
                dialog.show(activity.getSupportFragmentManager(), null);
            } else {
                listener.selectedNode = node;
                ((GradientNodesView) listener.gradientView).setSelectedNode(node);
                listener.updateColorView();
            }

            return;
        }

        // Add button i sits between nodes i and i+1; the new node takes their midpoint position
        // and ColorUtils.mix of their colors, so positions 0.2 and 0.6 give 0.4, and it is
        // inserted at i+1, between those neighbors.
        Integer addButtonIndex = view.getAddButtonIndexAt(currentX, currentY);
        if (addButtonIndex != null) {
            GradientEditorListener listener = view.listener;
            GradientEditorPresenter editor = (GradientEditorPresenter) listener;

            ArrayList nodes = editor.nodes;

            int i = addButtonIndex;

            GradientNode previousNode = (GradientNode) nodes.get(i);
            float previousPos = previousNode.position;
            int previousColor = previousNode.color;
            i = addButtonIndex;
            GradientNode nextNode = (GradientNode) nodes.get(i + 1);
            float nextPos = nextNode.position;
            int nextColor = nextNode.color;
            float pos = (previousPos + nextPos) / 2f;
            int color = ColorUtils.mix(previousColor, nextColor);
            node = new GradientNode(pos, color);
            nodes.add(i + 1, node);

            // The new node becomes selected, and updateRemoveButton runs because the node count
            // changed.
            editor.selectedNode = node;
            ((GradientNodesView) editor.gradientView).setSelectedNode(node);
            ((GradientNodesView) editor.gradientView).invalidate();
            editor.commitGradientChange();
            editor.updateRemoveButton();
            editor.updateColorView();
        }
    }

    @Override
    public int get() {
        // Mode 1 provides the view's width, any other mode its height.
        switch (mode) {
            case 1:
                return view.getWidth();
            default:
                return view.getHeight();

        }
    }
}
