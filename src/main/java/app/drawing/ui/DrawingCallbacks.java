/*
 * Acts as the bitmap and color callback for DrawingActivity, with the action code given at
 * construction choosing which branch runs. A ready bitmap is passed to the activity to be loaded
 * into the drawing. A ToolPanel payload either closes the active controller and restores the tool,
 * top and bottom panels (action 3) or is removed from the attached panels. A color change either
 * sets the sampler's stamp color (action 2) or becomes an undoable edit of the canvas color.
 */
package app.drawing.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import app.edit.EditAction;
import app.bitmaps.BitmapCallback;
import app.bridge.DrawingSession;
import app.canvas.CanvasData;
import app.history.CommandPair;
import app.drawing.gradient.ToolPanel;
import app.history.UndoStack;
import app.undo.ActionStepFactory;
import app.version.EditorContext;

import drawing.pixelpicker.ColorListener;
import listeners.OnSizeChangedListener;
import drawing.pixelpicker.ColorSampler;

public final class DrawingCallbacks implements BitmapCallback, ColorListener, OnSizeChangedListener {
   public final int action;
   public final DrawingActivity activity;

   public DrawingCallbacks(DrawingActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   public void onBitmapReady(Bitmap bitmap) {
      DrawingActivity.loadBitmapIntoDrawing(this.activity, bitmap);
   }

   public void onPayloadReady(Object payload) {
      DrawingActivity drawingActivity = this.activity;
      switch (this.action) {
         case 3:
            ToolPanel closedPanel = (ToolPanel) payload;
            drawingActivity.toolPanel.setVisibility(View.VISIBLE);
            drawingActivity.topPanel.setVisibility(View.VISIBLE);
            drawingActivity.bottomPanel.setVisibility(View.VISIBLE);
            // Only the panel that is currently the active controller may be closed this way; any
            // other panel is a state error and throws before anything is cleared.
            if (drawingActivity.activeController != closedPanel) {
               throw new IllegalStateException();
            } else {
               drawingActivity.activeController = null;
               drawingActivity.drawingSession.historyItem = null;
               drawingActivity.drawingSession.refresh();
               drawingActivity.drawingView.invalidate();
               drawingActivity.checkControllerContainers();
               return;
            }
         default:
            ToolPanel attachedPanel = (ToolPanel) payload;
            // remove returns false when the panel was never attached, which is treated as a state
            // error and throws.
            if (!drawingActivity.attachedPanels.remove(attachedPanel)) {
               throw new IllegalStateException();
            } else {
               drawingActivity.checkControllerContainers();
               return;
            }
      }
   }

   @Override
   public void onColorChanged(int color) {
      DrawingActivity drawingActivity = this.activity;
      switch (this.action) {
         // Action 2 only replaces the sampler's stamp color and refreshes the color buttons; the
         // canvas and undo history are untouched.
         case 2:
            DrawingSession ds = drawingActivity.drawingSession;
            ColorSampler sampler = (ds == null) ? null : ds.colorSampler;
            sampler.stampColor = new StampColor(color);
            drawingActivity.updateColorButtons();
            return;
         default:
            DrawingSession drawingSession = drawingActivity.drawingSession;
            CanvasData colorState = drawingSession.canvasSpec.data;
            EditorContext editorContext = new EditorContext(colorState, 12);
            // The edit is built from the current color before the new one is assigned below, so
            // undo can restore the previous value.
            EditAction editAction = new EditAction(colorState.color, 2, editorContext);
            CommandPair commandPair = new CommandPair(editAction, new ActionStepFactory(editorContext, 1));
            UndoStack undoStack = drawingSession.undoStack;
            // A new edit makes the redo history stale, so the redo stack is emptied before the
            // edit goes onto the undo stack.
            undoStack.redoStack.clear();
            undoStack.push(undoStack.undoStack, commandPair);
            colorState.color = color;
            // Wall-clock milliseconds of the latest color change.
            colorState.timestamp = System.currentTimeMillis();
            drawingSession.markChanged();
            drawingSession.listener.handle(undoStack);
            drawingActivity.drawingSession.refresh();
            return;
      }
   }
}
