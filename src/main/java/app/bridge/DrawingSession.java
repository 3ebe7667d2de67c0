package app.bridge;

import java.io.File;
import java.util.ArrayList;

import app.canvas.CanvasSpec;
import app.delegate.TypedDelegate;
import app.color.SolidColor;
import app.drawing.CanvasLayer;
import app.drawing.ClippedLayer;
import app.drawing.GroupLayer;
import app.drawing.ui.LeaveReason;
import app.drawing.ui.ResultHandler;
import app.drawing.ui.SaveState;
import app.files.DrawingManager;
import app.files.DrawingStorage;
import app.files.SaveDrawingTask;
import app.files.WorkerState;
import app.history.CommandPair;
import app.history.UndoStack;
import app.pool.ViewHelper;
import app.providers.FixedIntProvider;
import app.transform.MatrixMapper;
import drawing.pixelpicker.ColorSampler;
import geometry.DrawingSize;
import history.HistoryItem;
import holders.ResourceHolder;
import layers.GradientSourceHolder;
import transform.DrawingContext;

/**
 * One open drawing in the editor: the document, the view transform and viewport, the tool state,
 * the history, and the composition that the view draws. Changes mark the drawing changed; the
 * temp copy is written when the user leaves, the saved copy on save().
 */
public final class DrawingSession {
    public final CanvasSpec canvasSpec;
    public final DrawingContext drawingContext = new DrawingContext();
    public final DrawingSize drawingSize;
    public final ColorSampler colorSampler;
    public final UndoStack undoStack = new UndoStack();
    public final EventDispatcher dispatcher;
    public ResultHandler listener;
    public HistoryItem historyItem;
    public SaveState saveState = SaveState.UNSAVED;
    public ResourceHolder resources = new ResourceHolder();
    /** The canvas' box. */
    public final RenderContext renderContext;
    public boolean changed;
    private boolean sized;

    public DrawingSession(CanvasSpec canvasSpec, ColorSampler colorSampler, EventDispatcher dispatcher) {
        this.canvasSpec = canvasSpec;
        this.colorSampler = colorSampler;
        this.dispatcher = dispatcher;
        this.listener = dispatcher.undoHandler;
        drawingSize = new DrawingSize(canvasSpec.width, canvasSpec.height, drawingContext);
        renderContext = new RenderContext(new FixedIntProvider(0), new FixedIntProvider(0),
                new FixedIntProvider(canvasSpec.width), new FixedIntProvider(canvasSpec.height));
    }

    /** The view has the given size; the drawing is fitted to it the first time or when asked. */
    public void resize(int viewWidth, int viewHeight, boolean fit) {
        if (viewWidth <= 0 || viewHeight <= 0)
            return;
        if (fit || !sized) {
            float scale = Math.min((float) viewWidth / canvasSpec.width, (float) viewHeight / canvasSpec.height);
            drawingContext.scaleX = scale;
            drawingContext.scaleY = scale;
            drawingContext.rotation = 0f;
            drawingContext.translateX = (viewWidth - canvasSpec.width * scale) / 2f;
            drawingContext.translateY = (viewHeight - canvasSpec.height * scale) / 2f;
            sized = true;
        }
        refresh();
    }

    /** Builds the composition again (background, then each layer) and hands it to the view. */
    public void refresh() {
        drawingSize.update();
        dispatcher.retainHandler.handle(createComposition(new MatrixMapper(drawingContext)));
    }

    /** The drawing as the view shows it: the background, then each layer, through mapper. */
    public CanvasLayer createComposition(MatrixMapper mapper) {
        ArrayList<GradientSourceHolder> layers = canvasSpec.layers;
        CanvasLayer[] parts = new CanvasLayer[layers.size() + 1];
        parts[0] = new GroupLayer(new SolidColor(canvasSpec.data.visible ? canvasSpec.data.color : 0), 0);
        for (int i = 0; i < layers.size(); i++) {
            CanvasLayer drawable = ViewHelper.createDrawable(layers.get(i), null, null);
            parts[i + 1] = historyItem != null ? historyItem.wrap(i, drawable) : drawable;
        }
        return new ClippedLayer(new GroupLayer(parts, 1), mapper, canvasSpec.width, canvasSpec.height);
    }

    /** The drawing changed: its composition is built again and the copies are due. */
    public void markChanged() {
        changed = true;
        if (saveState == SaveState.SAVED)
            saveState = SaveState.UNSAVED;
        refresh();
    }

    /** A change already made: its undo step goes onto the history, which empties the redo list. */
    public void record(CommandPair undoStep) {
        undoStack.record(undoStep);
        markChanged();
        listener.handle(undoStack);
    }

    /** Makes the change and records its undo step. */
    public void execute(CommandPair change) {
        undoStack.execute(change);
        markChanged();
        listener.handle(undoStack);
    }

    /** A new layer above the current one, made current, as one undoable step. */
    public void addLayer(GradientSourceHolder layer) {
        int index = canvasSpec.currentLayer == null ? canvasSpec.layers.size()
                : canvasSpec.layers.indexOf(canvasSpec.currentLayer) + 1;
        execute(new TypedDelegate(canvasSpec, 9).createInsertLayerStep(layer, index));
    }

    /** Writes the saved copy (drawing.json, full.png, thumbnail.png) through the store. */
    public void save() {
        DrawingManager manager = DrawingManager.instance;
        WorkerState token = new WorkerState(manager.worker.getLooper());
        manager.worker.post(new SaveDrawingTask(manager, token, canvasSpec, canvasSpec.id, canvasSpec.id));
        File temp = manager.storage.getTempFile(canvasSpec.id);
        manager.worker.post(() -> manager.storage.deleteFile(temp));
        changed = false;
        saveState = SaveState.SAVED;
    }

    /** Keeps the temp copy current: written when the user leaves, dropped when discarded. */
    public void onUserPresence(LeaveReason reason) {
        DrawingManager manager = DrawingManager.instance;
        DrawingStorage storage = manager.storage;
        long id = canvasSpec.id;
        if (saveState == SaveState.DISCARDED) {
            manager.worker.post(() -> storage.deleteFile(storage.getTempFile(id)));
        } else if (reason != LeaveReason.USER_COME_IN && changed) {
            WorkerState token = new WorkerState(manager.worker.getLooper());
            CanvasSpec copy = new CanvasSpec(id, canvasSpec.width, canvasSpec.height, canvasSpec.data, canvasSpec.layers);
            manager.worker.post(() -> storage.saveDrawing(token, copy, storage.getTempFile(id), false));
        }
    }
}
