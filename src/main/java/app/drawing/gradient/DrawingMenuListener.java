/*
 * Handles clicks on a SelectionPanel's menu items, with type choosing the action. Types 0, 7, 8
 * and the default set selectionMode to 3, 2, 0 and 1, then refresh the tool highlight and touch
 * handler. Type 1 opens a SelectionDialog whose result comes back through an ActivityResultHandler
 * of kind 0. Type 2 toggles the selection path and reapplies its shape. Types 3 to 5 build a
 * selection from the panel's layer as a raster source, then insert a new layer, apply a
 * filtered-layer command, or both. When the result is empty they show a conversion error and exit;
 * type 6 just exits.
 */
package app.drawing.gradient;

import android.view.View;

import android.widget.Toast;

import app.bitmap.BitmapSource;
import com.dalnono.sketchbook.R;
import app.history.CommandPair;
import app.delegate.TypedDelegate;
import app.premium.SelectionDialog;
import app.ui.helpers.Logger;
import layers.GradientSource;
import layers.GradientSourceHolder;
import app.merge.MergeResult;

public final class DrawingMenuListener implements View.OnClickListener {
    public final int type;
    public final SelectionPanel owner;

    public DrawingMenuListener(SelectionPanel owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        SelectionPanel owner = this.owner;
        switch (type) {
            case 0: {
                owner.selectionMode = 3;
                owner.updateToolHighlight();
                owner.updateTouchHandler();
                return;
            }
            case 1: {
                SelectionDialog dialog = new SelectionDialog();
                ActivityResultHandler callback = new ActivityResultHandler(owner, 0);
                owner.ensureNotTerminated();
                owner.activity.showDialog(dialog, callback, null);
                return;
            }
            case 2: {
                owner.selectionPath.active = !owner.selectionPath.active;
                owner.selectionView.applyShape(owner.selectionPath, null);
                return;
            }
            case 3: {
                GradientSource layer = owner.toRasterSource();
                // Type 3 passes false to buildSelection and builds no filtered-layer command;
                // types 4 and 5 pass true and do.
                MergeResult result = owner.buildSelection(layer, false);
                BitmapSource source = result.bitmapSource;
                GradientSourceHolder selectionLayer;
                if (source.bitmap == null) {
                    selectionLayer = null;
                } else {
                    selectionLayer = new GradientSource(source);
                    // The new layer takes the source layer's paint properties before notifyChanged
                    // is called on it.
                    selectionLayer.paintState.update(layer.paintState);
                    selectionLayer.notifyChanged();
                }
                if (selectionLayer == null) {
                    Toast.makeText(owner.activity, R.string.conversion_error, Toast.LENGTH_SHORT).show();
                    owner.exit(null);
                } else {
                    // The new layer goes directly above the panel's source data: a source at index
                    // 2 puts it at 3. A source missing from the list gives indexOf -1, so the
                    // index becomes 0.
                    int layerIndex = owner.getDrawingModel().layers.indexOf(owner.sourceData) + 1;
                    CommandPair insertAction = new TypedDelegate(owner.getDrawingModel(),
                            9).createInsertLayerStep(selectionLayer, layerIndex);
                    owner.ensureNotTerminated();
                    owner.state.execute(insertAction);
                    owner.applyModel(selectionLayer, true);
                }
                return;
            }
            case 4: {
                GradientSource layer = owner.toRasterSource();
                MergeResult result = owner.buildSelection(layer, true);
                CommandPair action = owner.createFilteredLayer(result, layer);
                BitmapSource source = result.bitmapSource;
                GradientSourceHolder selectionLayer;
                if (source.bitmap == null) {
                    selectionLayer = null;
                } else {
                    selectionLayer = new GradientSource(source);
                    selectionLayer.paintState.update(layer.paintState);
                    selectionLayer.notifyChanged();
                }

                // action and selectionLayer are expected to be both null or both set. A mismatch
                // is logged, and the check below then treats it as a failure.
                if ((action == null) != (selectionLayer == null)) {
                    Logger.getInstance().recordException(new IllegalStateException());
                }

                if (action != null && selectionLayer != null) {
                    int layerIndex = owner.getDrawingModel().layers.indexOf(owner.sourceData) + 1;
                    CommandPair insertAction = new TypedDelegate(owner.getDrawingModel(),
                            9).createInsertLayerStep(selectionLayer, layerIndex);
                    // Insert and filter are joined in one CommandPair and executed in a single
                    // call.
                    CommandPair command = new CommandPair(insertAction, action);
                    owner.ensureNotTerminated();
                    owner.state.execute(command);
                    owner.applyModel(selectionLayer, true);
                } else {
                    Toast.makeText(owner.activity, R.string.conversion_error, Toast.LENGTH_SHORT).show();
                    owner.exit(null);
                }
                return;
            }
            case 5: {
                GradientSource layer = owner.toRasterSource();
                MergeResult result = owner.buildSelection(layer, true);
                CommandPair action = owner.createFilteredLayer(result, layer);
                if (action == null) {
                    Toast.makeText(owner.activity, R.string.conversion_error, Toast.LENGTH_SHORT).show();
                    owner.exit(null);
                } else {
                    owner.ensureNotTerminated();
                    // Type 5 applies the filter command alone and adds no layer; the panel exits
                    // on success as well as on failure.
                    owner.state.execute(action);
                    owner.exit(null);
                }
                return;
            }
            case 6: {
                owner.exit(null);
                return;
            }
            case 7: {
                owner.selectionMode = 2;
                owner.updateToolHighlight();
                owner.updateTouchHandler();
                return;
            }
            case 8: {
                owner.selectionMode = 0;
                owner.updateToolHighlight();
                owner.updateTouchHandler();
                return;
            }
            default: {
                owner.selectionMode = 1;
                owner.updateToolHighlight();
                owner.updateTouchHandler();
                return;
            }
        }
    }
}
