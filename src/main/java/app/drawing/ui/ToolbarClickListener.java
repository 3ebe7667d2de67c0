package app.drawing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.dalnono.sketchbook.general.SBApplication;

import java.util.ArrayList;

/**
 * One listener class serves every toolbar button; the action code picks the behaviour.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final DrawingActivity activity;

    public ToolbarClickListener(DrawingActivity drawingActivity, int i) {
        this.action = i;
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
                drawingActivity.showDialog(gridItemDialog, new DrawingResultHandler(drawingActivity, 1), null);
                return;
            case 2:
                DrawingResultHandler drawingResultHandler = new DrawingResultHandler(drawingActivity, 4);
                drawingActivity.showDialog(ChoiceDialog.newInstance(2, null), drawingResultHandler, null);
                return;
            case 3:
                // Only this dialog gets an ActivityRef and no result handler.
                drawingActivity.showDialog(ChoiceDialog.newInstance(3, null), null, new ActivityRef(drawingActivity));
                return;
            case 4:
                // Probes for a camera app first so the option dialog only appears when capture can
                // work.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                Handler handler = SBApplication.handler;
                if (intent.resolveActivity(App.getContext().getPackageManager()) != null) {
                    OptionPickerDialog optionPickerDialog2 = new OptionPickerDialog();
                    DrawingResultHandler drawingResultHandler2 = new DrawingResultHandler(drawingActivity, 0);
                    drawingActivity.showDialog(optionPickerDialog2, drawingResultHandler2, null);
                    return;
                }
                // Without a camera app, the gallery picker opens directly.
                drawingActivity.launchImagePicker(new DrawingCallbacks(drawingActivity, 0));
                return;
            case 5:
                TextInputDialog textInputDialog = new TextInputDialog();
                Bundle bundle2 = new Bundle();
                // The text dialog opens with an empty initial value.
                bundle2.putString("text", "");
                textInputDialog.setArguments(bundle2);
                DrawingResultHandler drawingResultHandler3 = new DrawingResultHandler(drawingActivity, 2);
                drawingActivity.showDialog(textInputDialog, drawingResultHandler3, null);
                return;
            case 6:
                DrawingSession drawingSession = drawingActivity.drawingSession;
                CanvasSpec canvasSpec = (CanvasSpec) drawingSession.canvasSpec;
                // Adds the new layer before reading the current one, so the scroll target is the
                // new layer.
                drawingSession.addLayer(new GradientSource(new BitmapSource(canvasSpec.width, canvasSpec.height, 0, 0, null)));
                GradientSourceHolder currentHolder = ((CanvasSpec) drawingActivity.drawingSession.canvasSpec).currentLayer;
                // indexOf returns -1 when the holder is absent, so the +1 scrolls to position 0 in
                // that case.
                int indexOf = ((CanvasSpec) drawingActivity.drawingSession.canvasSpec).layers.indexOf(currentHolder) + 1;
                drawingActivity.toolsRecycler.scrollToPosition(indexOf);
                return;
            case 7:
                // Saves before finishing, so the session is written before the activity goes away.
                drawingActivity.drawingSession.save();
                // -1 is Activity.RESULT_OK.
                drawingActivity.setResult(-1);
                PremiumHelper.get().onExit(drawingActivity);
                drawingActivity.finish();
                return;
            case 8:
                int width = drawingActivity.drawingView.getWidth();
                int height = drawingActivity.drawingView.getHeight();
                // Resizes the session to the view's current pixel size.
                drawingActivity.drawingSession.resize(width, height, true);
                return;
            case 9:
                // Undo requires a non-empty undo list; remove(size - 1) on an empty list throws
                // IndexOutOfBoundsException.
                UndoStack undoStack = drawingActivity.drawingSession.undoStack;
                ArrayList arrayList = undoStack.undoStack;
                CommandPair undoCommand = (CommandPair) arrayList.remove(arrayList.size() - 1);
                CommandPair inverse = undoCommand.inverse();
                // The inverse goes onto the redo list so redo can replay it; the popped command is
                // disposed only afterwards.
                undoStack.push(undoStack.redoStack, inverse);
                undoCommand.dispose();
                DrawingSession session = drawingActivity.drawingSession;
                // Marking the session changed and notifying the listener refreshes the undo and
                // redo buttons.
                session.markChanged();
                ((ResultHandler) session.listener).handle(undoStack);
                return;
            // Redo mirrors undo: it pops from the redo list and pushes the inverse onto the undo
            // list.
            default:
                UndoStack undoStack2 = drawingActivity.drawingSession.undoStack;
                ArrayList arrayList2 = undoStack2.redoStack;
                CommandPair undoCommand2 = (CommandPair) arrayList2.remove(arrayList2.size() - 1);
                CommandPair inverse2 = undoCommand2.inverse();
                undoStack2.push(undoStack2.undoStack, inverse2);
                undoCommand2.dispose();
                DrawingSession session2 = drawingActivity.drawingSession;
                session2.markChanged();
                ((ResultHandler) session2.listener).handle(undoStack2);
                return;
        }
    }
}
