/*
 * Routes load and history results to the DrawingActivity that currently hosts a DrawingFragment,
 * doing nothing while the fragment is detached. Action 0 installs a CanvasLayer as the drawing
 * view's painter; every other action refreshes the undo and redo buttons, the layer list when the
 * tool panel is open, and the drawing view.
 */
package app.drawing.ui;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.DrawingView;

import app.adapter.DiffCallback;
import app.drawing.CanvasLayer;
import app.history.UndoStack;
import drawing.layers.LayerListAdapter;

import java.util.ArrayList;

public final class ResultHandler {
   /**
    * Only 0 selects the painter branch; any other value selects the undo-state branch.
    */
   public final int action;
   public final DrawingFragment host;

   public ResultHandler(DrawingFragment host, int action) {
      this.action = action;
      this.host = host;
   }

   public void handle(Object obj) {
      switch (this.action) {
         case 0:
            CanvasLayer canvasLayer = (CanvasLayer) obj;
            ViewRef viewRef = this.host.host;
            // A null host means the fragment is detached, so the result is dropped.
            if (viewRef != null) {
               DrawingActivity drawingActivity = (DrawingActivity) viewRef;
               DrawingView drawingView = drawingActivity.drawingView;
               if (drawingView != null) {
                  drawingView.setDrawingPainter(canvasLayer);
                  return;
               }
               return;
            }
            return;
         default:
            UndoStack undoState = (UndoStack) obj;
            ViewRef hostRef = this.host.host;
            if (hostRef != null) {
               DrawingActivity drawingActivity2 = (DrawingActivity) hostRef;
               // Each button is enabled only while its stack holds at least one command.
               drawingActivity2.undoButton.setEnabled(drawingActivity2.drawingSession.undoStack.undoStack.size() != 0);
               drawingActivity2.redoButton.setEnabled(drawingActivity2.drawingSession.undoStack.redoStack.size() != 0);
               drawingActivity2.updateUndoRedoAlpha();
               if (drawingActivity2.isToolPanelOpen()) {
                  LayerListAdapter layerListAdapter = drawingActivity2.layerAdapter;
                  // The old list is kept so DiffUtil can compare it with the list rebuilt from the
                  // canvas spec.
                  ArrayList oldItems = layerListAdapter.layers;
                  ArrayList newItems = layerListAdapter.layers = LayerListAdapter.buildLayerItems(layerListAdapter.canvasSpec);
                  DiffCallback callback = new DiffCallback();
                  callback.oldItems = oldItems;
                  callback.newItems = newItems;
                  // Dispatching the diff sends insert, remove and move notifications to the
                  // adapter.
                  DiffUtil.calculateDiff(callback).dispatchUpdatesTo(new AdapterListUpdateCallback(layerListAdapter));
                  // Rows of the same layer count as unchanged; their thumbnails and marks are redrawn.
                  layerListAdapter.notifyItemRangeChanged(0, newItems.size());
               }
               // The session is marked changed and the canvas redrawn after every history change,
               // whether or not the panel is open.
               drawingActivity2.drawingSession.markChanged();
               drawingActivity2.drawingView.invalidate();
               return;
            }
            return;
      }
   }
}
