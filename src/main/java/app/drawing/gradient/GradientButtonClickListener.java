/*
 * Handles the gradient editor's buttons, with the action field choosing the behavior: setting the
 * gradient type, calling hideAndCommit with true or false, opening a color picker, or deleting the
 * selected node. Each branch changes GradientEditorPresenter state and then calls its commit and
 * refresh methods. Deleting an outer node also moves the matching end point and rescales the
 * remaining node positions.
 */
package app.drawing.gradient;

import android.view.View;

import app.dialog.BaseDialog;
import app.drawing.gradientmodel.GradientNode;
import app.math.GeometryUtils;
import app.picker.ColorPickerDialogs;
import app.ui.helpers.Logger;
import app.version.EditorContext;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.gradient.GradientNodesView;

import java.util.ArrayList;

public final class GradientButtonClickListener implements View.OnClickListener {

    public final int action;
    public final GradientEditorPresenter editor;
    // 0 => gradient type buttons
    // 1 => hideAndCommit(true)
    // 2 => hideAndCommit(false)
    // 3 => pick a color
    // other => remove the selected node

    public GradientButtonClickListener(GradientEditorPresenter editor, int action) {
        this.action = action;
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                GradientEditorPresenter pres = this.editor;

                int id = v.getId();
                // The view id is matched against three fixed ids; an unmatched id leaves the type
                // as it was but still refreshes the indicators and commits.
                if (id == 2131362498) {
                    pres.gradientType = GradientType.noGradient;
                } else if (id == 2131362362) {
                    pres.gradientType = GradientType.linearGradient;
                } else if (id == 2131362586) {
                    pres.gradientType = GradientType.radialGradient;
                }

                pres.updateTypeIndicators();
                pres.commitGradientChange();
                pres.updateColorView();
                break;
            case 1:
                this.editor.hideAndCommit(true);
                return;
            case 2:
                this.editor.hideAndCommit(false);
                break;
            case 3: {
                GradientEditorPresenter editor = this.editor;
                // The picker opens with no initial color and no input callback, and mode 1 applies
                // the picked color only on RESULT_OK.
                ColorPickerResultListener resultListener = new ColorPickerResultListener(editor, 1);
                DrawingActivity activity = (DrawingActivity) ((GradientEditor) ((EditorContext) editor.owner).editor).host.activity;
                // One requestCode keys inputCallbacks, resultCallbacks and requestData and is
                // handed to the dialog with setTargetFragment, pairing the picker's reply with
                // resultListener.
                int requestCode = activity.nextRequestCode();
                activity.inputCallbacks.put(requestCode, null);
                BaseDialog dialog = ColorPickerDialogs.newColorPicker(null, true, false);
                activity.resultCallbacks.put(requestCode, resultListener);
                activity.requestData.put(requestCode, null);
                dialog.setTargetFragment(null, requestCode);
                dialog.show(activity.getSupportFragmentManager(), null);
                break;
            }
            default: {
                GradientEditorPresenter editor = this.editor;
                ArrayList nodes = editor.nodes;
                Logger logger;
                String msg;
                // At least two nodes must remain, so a delete with two or fewer nodes only logs a
                // message.
                if (nodes.size() <= 2) {
                    logger = Logger.getInstance();
                    msg = "Trying to delete a node while nodes count <= 2";
                } else {
                    GradientNode selectedNode = (GradientNode) editor.selectedNode;
                    if (selectedNode != null) {
                        // The index is taken before removal because it picks the new selection,
                        // the previous neighbor or else the new first node, and tells whether an
                        // outer node was removed.
                        int nodeIndex = nodes.indexOf(selectedNode);
                        nodes.remove((GradientNode) editor.selectedNode);

                        GradientNode newSelectedNode = (GradientNode) nodes.get(nodeIndex == 0 ? 0 : nodeIndex - 1);
                        editor.selectedNode = newSelectedNode;
                        ((GradientNodesView) editor.gradientView).setSelectedNode(newSelectedNode);

                        float[] originCoord = (float[]) editor.endPoint;
                        float[] destCoord = (float[]) editor.startPoint;

                        // Removing the first node: with p the position of the node now at index 0,
                        // startPoint moves p of the way toward endPoint and each position becomes
                        // (pos - p) / (1 - p), so that node lands at 0. With p 0.2, a node at 0.6
                        // becomes 0.5.
                        if (nodeIndex == 0) {
                            float removedPos = ((GradientNode) nodes.get(0)).position;
                            destCoord[0] = GeometryUtils.lerp(destCoord[0], originCoord[0], removedPos);
                            destCoord[1] = GeometryUtils.lerp(destCoord[1], originCoord[1], removedPos);


                            float scale = 1.0f / (1.0f - removedPos);

                            for (Object o : nodes) {
                                GradientNode node = (GradientNode) o;
                                node.position = (node.position - removedPos) * scale;
                            }
                        } else if (nodeIndex == nodes.size()) {
                            GradientNode lastNode = (GradientNode) com.google.android.gms.ads.nonagon.signalgeneration.a_2.c(1, nodes);
                            float lastPos = lastNode.position;
                            originCoord[0] = GeometryUtils.lerp(destCoord[0], originCoord[0], lastPos);
                            originCoord[1] = GeometryUtils.lerp(destCoord[1], originCoord[1], lastPos);

                            float scale = 1.0f / lastPos;

                            for (Object o : nodes) {
                                GradientNode node = (GradientNode) o;
                                node.position *= scale;
                            }
                        }

                        // Every successful removal ends here, and removing a middle node skips
                        // both rescaling branches, leaving positions and end points as they were.
                        editor.commitGradientChange();
                        editor.updateRemoveButton();
                        editor.updateColorView();
                        return;
                    }
                    logger = Logger.getInstance();
                    msg = "Trying to delete while no node is selected";
                }
                com.google.android.gms.ads.nonagon.signalgeneration.a_2.s(msg, logger);
                return;
            }
        }
    }
}
