/*
 * One click listener class serves several buttons, with the action code set at construction
 * choosing what a click does. Code 0 toggles the tool panel, and codes 1 to 5 open dialogs whose
 * results go to a DrawingResultHandler in the matching mode; code 4 opens the image picker
 * directly when no app can handle an image-capture intent. Code 6 adds a blank layer and scrolls
 * to it, 7 saves and finishes the activity, and 8 resizes the canvas to the drawing view. Code 9
 * and any other code perform undo and redo by moving a command between the two stacks.
 */
package app.drawing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telriro.premiumhelper.PremiumHelper;

import app.bridge.DrawingSession;
import app.canvas.CanvasSpec;
import app.bitmap.BitmapSource;
import app.history.CommandPair;
import app.dialogs.ChoiceDialog;
import layers.GradientSource;
import layers.GradientSourceHolder;
import app.history.UndoStack;
import app.premium.GridItemDialog;
import app.premium.OptionPickerDialog;
import app.premium.TextInputDialog;
import app.ui.animation.App;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import java.util.ArrayList;

public final class ToolbarClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 9 each select their own branch; any other value performs redo.
     */
    public final int action;
    public final DrawingActivity activity;

    public ToolbarClickListener(DrawingActivity drawingActivity, int action) {
        this.action = action;
        this.activity = drawingActivity;
    }

    @Override
    public final void onClick(View view) {
        DrawingActivity drawingActivity = this.activity;
        switch (this.action) {
            case 0:
                drawingActivity.toggleToolPanel();
                return;
            case 1:
                GridItemDialog gridItemDialog = new GridItemDialog();
                drawingActivity.showDialog(gridItemDialog, new DrawingResultHandler(drawingActivity, DrawingResultHandler.MODE_GUIDELINES), null);
                return;
            case 2:
                DrawingResultHandler drawingResultHandler = new DrawingResultHandler(drawingActivity, DrawingResultHandler.MODE_STAMP_COLOR);
                drawingActivity.showDialog(ChoiceDialog.newInstance(2, null), drawingResultHandler, null);
                return;
            case 3:
                // This dialog gets no result handler; the activity is passed to it as an
                // ActivityRef instead.
                drawingActivity.showDialog(ChoiceDialog.newInstance(3, null), null, new ActivityRef(drawingActivity));
                return;
            case 4:
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // resolveActivity returns null when no installed app handles IMAGE_CAPTURE; then
                // the option dialog is skipped and the picker opens directly.
                if (intent.resolveActivity(App.getContext().getPackageManager()) != null) {
                    OptionPickerDialog optionPickerDialog = new OptionPickerDialog();
                    DrawingResultHandler imageSourceHandler = new DrawingResultHandler(drawingActivity, DrawingResultHandler.MODE_IMAGE_SOURCE);
                    drawingActivity.showDialog(optionPickerDialog, imageSourceHandler, null);
                    return;
                }
                // The picked bitmap arrives in DrawingCallbacks.onBitmapReady, which loads it into
                // the drawing.
                drawingActivity.launchImagePicker(new DrawingCallbacks(drawingActivity, 0));
                return;
            case 5:
                TextInputDialog textInputDialog = new TextInputDialog();
                Bundle arguments = new Bundle();
                arguments.putString("text", "");
                textInputDialog.setArguments(arguments);
                DrawingResultHandler textHandler = new DrawingResultHandler(drawingActivity, DrawingResultHandler.MODE_TEXT);
                drawingActivity.showDialog(textInputDialog, textHandler, null);
                return;
            case 6:
                DrawingSession drawingSession = drawingActivity.drawingSession;
                CanvasSpec canvasSpec = drawingSession.canvasSpec;
                // Adds the new layer before reading the current one, so the scroll target is the
                // new layer.
                drawingSession.addLayer(new GradientSource(new BitmapSource(canvasSpec.width, canvasSpec.height, 0, 0, null)));
                GradientSourceHolder currentHolder = drawingActivity.drawingSession.canvasSpec.currentLayer;
                // The scroll position is the layer's index plus one: a current layer at index 2
                // scrolls to row 3, and a layer not in the list gives indexOf -1, so row 0.
                int position = drawingActivity.drawingSession.canvasSpec.layers.indexOf(currentHolder) + 1;
                drawingActivity.toolsRecycler.scrollToPosition(position);
                return;
            case 7:
                drawingActivity.drawingSession.save();
                // The result is set before finish so it is delivered with the closing activity.
                drawingActivity.setResult(Activity.RESULT_OK);
                PremiumHelper.get().onExit(drawingActivity);
                drawingActivity.finish();
                return;
            case 8:
                int width = drawingActivity.drawingView.getWidth();
                int height = drawingActivity.drawingView.getHeight();
                // The canvas takes the drawing view's current pixel size; before the view is laid
                // out, both values are 0.
                drawingActivity.drawingSession.resize(width, height, true);
                return;
            case 9:
                UndoStack undoStack = drawingActivity.drawingSession.undoStack;
                ArrayList undoList = undoStack.undoStack;
                // The undo stack must hold a command for this remove to succeed; ResultHandler
                // enables the undo button only while it does.
                CommandPair undoCommand = (CommandPair) undoList.remove(undoList.size() - 1);
                // The inverse is built before dispose, while the popped command is still intact,
                // and goes onto the redo stack.
                CommandPair inverse = undoCommand.inverse();
                undoStack.push(undoStack.redoStack, inverse);
                undoCommand.dispose();
                DrawingSession session = drawingActivity.drawingSession;
                session.markChanged();
                session.listener.handle(undoStack);
                return;
            // Redo mirrors undo with the stacks swapped: the newest redo command's inverse goes
            // back onto the undo stack, and the redo stack must not be empty.
            default:
                UndoStack undoStack2 = drawingActivity.drawingSession.undoStack;
                ArrayList redoList = undoStack2.redoStack;
                CommandPair redoCommand = (CommandPair) redoList.remove(redoList.size() - 1);
                CommandPair redoInverse = redoCommand.inverse();
                undoStack2.push(undoStack2.undoStack, redoInverse);
                redoCommand.dispose();
                DrawingSession session2 = drawingActivity.drawingSession;
                session2.markChanged();
                session2.listener.handle(undoStack2);
                return;
        }
    }
}
