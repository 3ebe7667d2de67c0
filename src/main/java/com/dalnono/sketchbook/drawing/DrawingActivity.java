/*
 * Hosts the drawing editor: picks a drawing from saved state or the launch intent, waits for a
 * DrawingSession, then builds the touch handling, controller containers and layer list around it.
 * onCreate keeps a retained DrawingFragment that owns loading, and setDrawingSession does the view
 * wiring once a session exists, so most other methods assume drawingSession and controllerManager
 * are set. Panels reach the screen through two containers: one active controller in the top
 * container (showController) and any number of attached panels in the bottom one (attachPanel).
 * Activity results and dialogs share request codes from nextRequestCode, kept in SparseArrays
 * until they are answered or released. Pausing writes brush, stamp and fill settings to disk, and
 * a finishing destroy removes the drawing id from DrawingRegistry.ids.
 */
package com.dalnono.sketchbook.drawing;

import geometry.DrawingSize;

import registry.PendingLoad;
import registry.DrawingRegistry;

import controllers.ControllerManager;
import app.state.LifecycleState;

import prefs.PreferenceNames;

import app.drawing.gradient.ActivityResultHandler;
import app.drawing.gradient.GradientTool;
import app.drawing.gradient.TextPanel;
import app.drawing.gradient.ToolPanel;

import gestures.GestureHandler;

import launch.ExternalLaunchTracker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drawing.layers.LayerDragCallback;
import drawing.layers.LayerItemTouchHelper;
import drawing.layers.LayerListAdapter;

import com.google.gson.Gson;
import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.color_picker.views.ColorView;
import com.dalnono.sketchbook.drawing.color_picker.views.MultiColorStampView;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;
import com.dalnono.sketchbook.drawing.graphics.BitmapUtils;
import com.dalnono.sketchbook.drawing.views.ControllerContainer;
import com.dalnono.sketchbook.drawing.views.DrawingView;
import com.dalnono.sketchbook.general.SBApplication;
import app.drawing.gradient.LayerSizeLimit;

import app.ui.helpers.Logger;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.bridge.ActionHolder;
import app.bridge.DrawingSession;
import app.bridge.EventDispatcher;
import app.bridge.LayoutMeasurer;

import hosts.LayerAdapterHost;

import bounds.GradientBounds;

import app.drawing.ui.ActivityResultCallback;
import app.drawing.ui.DrawingCallbacks;
import app.drawing.ui.DrawingFragment;
import app.drawing.ui.LeaveReason;
import app.drawing.ui.ActivityRef;
import app.drawing.ui.BackPressHandler;
import app.drawing.ui.LoadAction;
import app.drawing.ui.SavedState;
import app.drawing.ui.TimestampedRunnable;
import app.drawing.ui.ToolbarClickListener;
import app.drawing.ui.ViewRef;
import app.drawing.ui.ViewSizeProvider;
import app.drawing.ui.ViewVisibilityClickListener;

import app.ui.animation.App;
import transform.DrawingContext;
import canvas.ZoomState;
import config.ConfigWrapper;
import app.adapter.DiffCallback;
import factories.DrawingContextFactory;
import fill.FillSettings;
import history.HistoryItem;
import hooks.ActivityCallbacks;
import layers.AdjustmentLayer;
import layers.DynamicGradientSource;
import layers.GradientSource;
import layers.GradientSourceHolder;
import app.recording.SpecRecorder;
import app.drawing.shapeeditor.CurveToolFragment;
import app.drawing.shapeeditor.LineToolFragment;
import app.drawing.shapeeditor.OvalToolFragment;
import app.canvas.CanvasSpec;
import drawing.pixelpicker.ColorSampler;
import touch.DrawingViewTouchHandler;
import transform.TransformationState;
import insets.InsetsUtil;

/**
 * Doubles as the ViewRef for helpers that need this activity, and keeps the request-code maps,
 * attached panels and views as public fields so those helpers can reach them directly.
 */
public class DrawingActivity extends AppCompatActivity implements ViewRef {
    public static final int INITIAL_REQUEST_CODE = 0;
    /**
     * One-shot result handlers keyed by request code; onActivityResult removes an entry before it
     * runs it, and releaseRequest also clears it.
     */
    public final SparseArray<ActivityResultCallback> activityResultCallbacks = new SparseArray<>();
    /**
     * Keyed by the same request codes; in this class entries are only ever removed, in
     * releaseRequest.
     */
    public final SparseArray<Object> pendingRequests = new SparseArray<>();
    /**
     * Activities whose colour preview is reset when the dialog under that request code is
     * released; nextRequestCode avoids any key in use here.
     */
    public final SparseArray<ActivityRef> pendingDialogTargets = new SparseArray<>();
    // Collection of all the controllers attached to the bottom container
    public final ArrayList<ToolPanel> attachedPanels = new ArrayList<>();
    /**
     * The single controller shown in the top container, or null; showController refuses a second
     * one while this is set.
     */
    public ToolPanel activeController;
    public DrawingSession drawingSession;
    public DrawingView drawingView;
    public View bottomPanel;
    public ControllerManager controllerManager;
    public ImageView previewImage;
    public ColorView colorView;
    public MultiColorStampView stampView;
    public ImageView undoButton;
    public ImageView redoButton;
    public DrawingViewTouchHandler touchHandler;
    public RecyclerView toolsRecycler;
    public LayerListAdapter layerAdapter;
    public View toolPanel;
    public View topPanel;
    public View overlayView;
    /**
     * Registered with the back-press dispatcher in onCreate, tied to this activity's lifecycle.
     */
    public final BackPressHandler backPressedCallback =
            new BackPressHandler(this, 4);
    public GestureHandler gestureHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Restored fragments are removed before the layout exists, so no stale panel fragment
        // re-attaches to a view that is no longer there.
        super.onCreate(savedInstanceState);

        // Remove every restored fragment except the view model
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction cleanup = supportFragmentManager.beginTransaction();
        for (Fragment fragment : supportFragmentManager.getFragments()) {
            // DrawingFragment instances survive because they hold the session or its pending load
            // across recreation.
            if (fragment instanceof DrawingFragment) {
                continue;
            }
            cleanup.remove(fragment);
        }
        cleanup.commit();
        // Registering with this as the owner ties the callback to the activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Large screens are locked to portrait and others to landscape, whichever way the sensor
        // turns.
        boolean largeScreen = getResources().getBoolean(R.bool.is_large_screen);

        if (largeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Taken when a large screen is in landscape or a small one is in portrait, that is, when
        // the current orientation is not the one just requested; the method then returns before
        // any view or drawing is set up, and drawingView stays null.
        if ((largeScreen || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                && (!largeScreen || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            return;
        }

        setContentView(R.layout.activity_drawing);

        ContentLoadingProgressBar loading = findViewById(R.id.loading);
        // Shown until setDrawingSession hides the loading container once a session arrives.
        loading.show();

        drawingView = findViewById(R.id.drawingView);
        // Mode 1 reacts to the view's size changes; the session is later sized from the view's
        // width and height.
        drawingView.setOnSizeChangedListener(new DrawingCallbacks(this, 1));

        topPanel = findViewById(R.id.topPanel);
        bottomPanel = findViewById(R.id.bottom_panel);
        toolPanel = findViewById(R.id.toolPanel);
        toolsRecycler = findViewById(R.id.toolsRecycler);

        View openToolPanelButton = findViewById(R.id.openToolPanelButton);
        openToolPanelButton.setOnClickListener(new ToolbarClickListener(this, 7));
        View closeToolPanelButton = findViewById(R.id.closeToolPanelButton);
        closeToolPanelButton.setOnClickListener(new ToolbarClickListener(this, 8));
        undoButton = findViewById(R.id.undoButton);
        // Both buttons start disabled, so updateUndoRedoAlpha dims them until history changes.
        undoButton.setEnabled(false);
        undoButton.setOnClickListener(new ToolbarClickListener(this, 9));
        redoButton = findViewById(R.id.redoButton);
        redoButton.setEnabled(false);
        redoButton.setOnClickListener(new ToolbarClickListener(this, 10));
        updateUndoRedoAlpha();
        View backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new ToolbarClickListener(this, 0));
        View exportButton = findViewById(R.id.exportButton);
        exportButton.setOnClickListener(new ToolbarClickListener(this, 1));

        // One listener serves both colour views, since updateColorButtons shows only one of them
        // at a time.
        ToolbarClickListener colorListener = new ToolbarClickListener(this, 2);
        colorView = findViewById(R.id.colorView);
        colorView.setOnClickListener(colorListener);
        stampView = findViewById(R.id.stampView);
        stampView.setOnClickListener(colorListener);

        previewImage = findViewById(R.id.previewImage);
        previewImage.setOnClickListener(new ToolbarClickListener(this, 3));

        View newLayerButton = findViewById(R.id.newLayerButton);
        newLayerButton.setOnClickListener(new ToolbarClickListener(this, 4));
        View cutToolButton = findViewById(R.id.cutToolButton);
        cutToolButton.setOnClickListener(new ToolbarClickListener(this, 5));
        overlayView = findViewById(R.id.overlayView);
        overlayView.setOnClickListener(new ToolbarClickListener(this, 6));

        View bottomPanelToggle = findViewById(R.id.bottomPanelToggle);
        // The toggle and the hide button share the same target view, bottomPanelToggle, and differ
        // only by mode 0 or 1.
        bottomPanelToggle.setOnClickListener(new ViewVisibilityClickListener(this, bottomPanelToggle, 0));

        View hideBottomPanelButton = findViewById(R.id.hideBottomPanelButton);
        hideBottomPanelButton.setOnClickListener(new ViewVisibilityClickListener(this, bottomPanelToggle, 1));

        // A drawing id saved by onSaveInstanceState outranks anything in the intent, so a
        // recreated activity reopens the drawing it had rather than repeating the original launch.
        Long drawingId = (savedInstanceState != null &&
                savedInstanceState.containsKey("drawing_id"))
                ? savedInstanceState.getLong("drawing_id")
                : null;

        FragmentManager fm = getSupportFragmentManager();

        DrawingFragment viewModel = (DrawingFragment) fm.findFragmentByTag("view_model");
        // A retained view model found by tag is reused, so a session or pending load from before
        // recreation carries over; commitNow makes it attached before openDrawing is called on it.
        if (viewModel == null) {
            viewModel = new DrawingFragment();

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(viewModel, "view_model");
            ft.commitNow();
        }

        if (drawingId != null) {
            DrawingRegistry.checkId(drawingId);
            viewModel.openDrawing(drawingId);
        } else {
            Intent drawingIntent = getIntent();

            // Expects an int array of width then height for a new blank canvas.
            if (drawingIntent.hasExtra("drawing_dimension")) {
                int[] dimensions = drawingIntent.getIntArrayExtra("drawing_dimension");

                int width = dimensions[0];
                int height = dimensions[1];

                DrawingSession session = viewModel.session;
                // An existing session is handed straight to the view model's host, and no new load
                // starts.
                if (session != null) {
                    ((DrawingActivity) viewModel.host).setDrawingSession(session);
                } else if (viewModel.pendingLoad == null) {
                    EventDispatcher scope = viewModel.getDispatcher();
                    SpecRecorder request = new SpecRecorder(1);
                    Handler main = SBApplication.handler;
                    LoadAction loadingScope = (LoadAction) scope.resourceHolder;
                    // The load is posted to the application's main handler rather than run inline,
                    // so it runs after onCreate returns.
                    main.post(new TimestampedRunnable(request, width, height, loadingScope));
                    viewModel.pendingLoad = new PendingLoad(null, null);
                }
            } else if (drawingIntent.hasExtra("drawing_id")) {
                // The zero default is never used since the extra was just checked to be present.
                long projectId = drawingIntent.getLongExtra("drawing_id", 0L);
                DrawingRegistry.checkId(projectId);

                viewModel.openDrawing(projectId);
            } else if (drawingIntent.hasExtra(Intent.EXTRA_STREAM)) {
                Uri uri = drawingIntent.getParcelableExtra(Intent.EXTRA_STREAM);

                DrawingSession session = viewModel.session;
                if (session != null) {
                    ((DrawingActivity) viewModel.host).setDrawingSession(session);
                } else if (viewModel.pendingLoad == null) {
                    EventDispatcher scope = viewModel.getDispatcher();
                    SpecRecorder request = new SpecRecorder(1);
                    Handler main = SBApplication.handler;
                    LoadAction loadingScope = (LoadAction) scope.resourceHolder;
                    main.post(new LoadAction(9, request, uri, loadingScope));
                    viewModel.pendingLoad = new PendingLoad(null, null);
                }
            } else {
                // With no usable argument the failure is recorded and the activity closes without
                // drawing anything.
                Logger.getInstance().recordException(new Exception("A drawing activity started with no supported arguments"));
                finish();
            }
        }
        // Runs on every path that reaches here, including the one that just called finish.
        InsetsUtil.applyInsets(findViewById(R.id.container));
    }

    /**
     * Adds an image as a new layer fitted inside the canvas; a null bitmap only shows a toast and
     * changes nothing.
     */
    public static void loadBitmapIntoDrawing(DrawingActivity activity, Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(activity, R.string.invalid_image_url, Toast.LENGTH_LONG).show();
        } else {
            DrawingSession session = activity.drawingSession;
            int width = activity.drawingView.getWidth();
            int height = activity.drawingView.getHeight();
            DrawingSize drawingSize = session.drawingSize;
            Bitmap fittedBitmap = bitmap;

            // Only images larger than the canvas on either side are shrunk; smaller ones keep
            // their pixel size.
            if (bitmap.getWidth() > drawingSize.width || bitmap.getHeight() > drawingSize.height) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                float widthScale = (float) drawingSize.width / (float) bitmapWidth;
                float heightScale = (float) drawingSize.height / (float) bitmapHeight;
                // The smaller ratio makes both sides fit. Canvas 1000x800 and bitmap 2000x1000
                // give widthScale 0.5 and heightScale 0.8, so scale 0.5 and a 1000x500 result.
                float scale = Math.min(widthScale, heightScale);

                String message = "bitmapSize = " + bitmapWidth + ", " + bitmapHeight + "; drawingSize = " + drawingSize.width + ", " + drawingSize.height + "; scale = " + widthScale + ", " + heightScale + ";";
                Logger.getInstance().log(message);

                fittedBitmap = BitmapUtils.scaleBitmap(bitmap, scale);

                // After scaling by the limiting ratio the image must fit; if it does not, the
                // mismatch is recorded and the load still goes on.
                if (fittedBitmap.getWidth() > drawingSize.width || fittedBitmap.getHeight() > drawingSize.height) {
                    Logger.getInstance().recordException(new IllegalStateException());
                }

                // At least one side should land within a pixel of the canvas (the 1000 width in
                // the example above); if both sides miss by more than one pixel it is recorded.
                if (Math.abs(fittedBitmap.getWidth() - drawingSize.width) > 1 && Math.abs(fittedBitmap.getHeight() - drawingSize.height) > 1) {
                    Logger.getInstance().recordException(new IllegalStateException());
                }
            }

            ActionHolder layer = new ActionHolder(fittedBitmap);
            // The new layer is built from the pair the holder produced, using its first element as
            // the bitmap and its second as a string.
            DynamicGradientSource gradientSource = new DynamicGradientSource((Bitmap) layer.first, (String) layer.second);
            float contentWidth = fittedBitmap.getWidth();
            float contentHeight = fittedBitmap.getHeight();

            float[] matrix = drawingSize.matrix;
            DrawingContext overlay = drawingSize.drawingContext;
            int canvasWidth = drawingSize.width;
            int canvasHeight = drawingSize.height;

            // The layer's placement is computed from the session's matrix and context, the
            // on-screen view size, the canvas size and the fitted image size.
            DrawingContextFactory factory = new DrawingContextFactory(
                    matrix, overlay, width, height, canvasWidth, canvasHeight, contentWidth, contentHeight);

            DrawingContext newContext = factory.create();
            gradientSource.defaultContext.set(newContext);
            // Set and notified before the layer is added, so the layer already holds its placement
            // when the session sees it.
            gradientSource.notifyChanged();

            session.addLayer(gradientSource);
            // editMode true opens the layer's editing controller straight away through addLayer
            // and showController.
            activity.addLayer(gradientSource, true);
        }
    }

    /**
     * Disables a view tree, keeping each view's previous enabled flag in its tag so
     * restoreIsEnabledState can put it back; pairs must alternate, disable then restore.
     */
    public static void disableRecursively(View v) {
        // A tag already set means a view was disabled twice without a restore in between; this is
        // recorded, and the older saved flag is overwritten.
        if (v.getTag() != null) {
            Logger.getInstance().recordException(new IllegalStateException());
        }

        v.setTag(v.isEnabled());
        v.setEnabled(false);

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                disableRecursively(vg.getChildAt(i));
            }
        }
    }

    public final void toggleToolPanel() {
        float translationX;

        // The panel counts as open only when its translation is exactly zero; closing slides it
        // right by its own width.
        if (this.isToolPanelOpen()) {
            translationX = this.toolPanel.getWidth();
        } else {
            LayerListAdapter adapter = this.layerAdapter;
            ArrayList oldItems = adapter.layers;

            // Opening rebuilds the layer rows from the canvas spec, so layers added or changed
            // while the panel was hidden show up.
            ArrayList newItems = LayerListAdapter.buildLayerItems(adapter.canvasSpec);
            adapter.layers = newItems;

            DiffCallback callback = new DiffCallback();
            callback.oldItems = oldItems;
            callback.newItems = newItems;

            DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
            // The diff animates inserts, removals and moves between the old and new row lists.
            result.dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
            // Every row is then rebound as well, including rows the diff treats as unchanged.
            adapter.notifyItemRangeChanged(0, newItems.size());

            translationX = 0.0F;
        }

        this.toolPanel.animate().translationX(translationX).start();
    }

    /**
     * Picks a random code from 0 to 999 and retries while it is used in activityResultCallbacks or
     * pendingDialogTargets; pendingRequests is not consulted.
     */
    public final int nextRequestCode() {
        int requestCode;

        do {
            requestCode = (int)(Math.random() * 1000);
        } while (activityResultCallbacks.get(requestCode) != null
                || pendingDialogTargets.get(requestCode) != null);

        return requestCode;
    }

    public final void hideToolPanel() {
        // Closes the panel only if it is open, since toggling a closed panel would open it.
        if (this.isToolPanelOpen()) {
            this.toggleToolPanel();
        }
    }

    public final void launchImagePicker(DrawingCallbacks callback) {
        // Asks any content provider for one openable image.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");

        // Noted before the launch so the tracker knows the activity is going to another app.
        ExternalLaunchTracker.getInstance().onExternalLaunch();

        ActivityResultHandler resultHandler = new ActivityResultHandler(callback, 1);
        int requestCode = this.nextRequestCode();

        // Registered before startActivityForResult, so the handler is in place when
        // onActivityResult looks it up.
        activityResultCallbacks.put(requestCode, resultHandler);
        this.startActivityForResult(intent, requestCode);
    }

    public final boolean isToolPanelOpen() {
        return this.toolPanel.getTranslationX() == 0.0F;
    }

    /**
     * Forgets a request code in all three maps; if a dialog target was kept for it, that
     * activity's preview image is first reset to the sampler's current preview drawable.
     */
    public final void releaseRequest(int requestCode) {
        ActivityRef target = pendingDialogTargets.get(requestCode);
        if (target != null) {
            DrawingActivity activity = target.activity;

            Drawable drawable = (Drawable) activity.drawingSession.colorSampler.previewDrawable;
            activity.previewImage.setImageDrawable(drawable);
        }

        pendingRequests.remove(requestCode);
        activityResultCallbacks.remove(requestCode);
        pendingDialogTargets.remove(requestCode);
    }

    public final void setDrawingSession(DrawingSession session) {
        // A failed load comes through as null and closes the editor with a message.
        if (session == null) {
            Toast.makeText(this, R.string.can_not_load_drawing, Toast.LENGTH_SHORT).show();
            finish();
        } else if (drawingView != null) {
            this.drawingSession = session;
            CanvasSpec canvasSpec = session.canvasSpec;
            DrawingRegistry.checkId(canvasSpec.id);

            DrawingContext context = drawingSession.drawingContext;

            // Handle touch events
            ViewSizeProvider widthProvider = new ViewSizeProvider(drawingView, 0);
            ViewSizeProvider heightProvider = new ViewSizeProvider(drawingView, 1);
            // The view's zoom keeps the canvas at least 64 px on its longer side.
            LayerSizeLimit zoomLimit = new LayerSizeLimit(
                    drawingSession.drawingContext,
                    64f / Math.max(canvasSpec.width, canvasSpec.height),
                    LayerSizeLimit.MAX_SCALE
            );

            TransformationState transformationState = new TransformationState(
                    context,
                    widthProvider,
                    heightProvider,
                    zoomLimit
            );

            gestureHandler = new GestureHandler(transformationState, 2);

            ControllerContainer topContainer = findViewById(R.id.topControllerContainer);
            ControllerContainer bottomContainer = findViewById(R.id.bottomControllerContainer);

            // Controllers placed in the top container get callbacks mode 3 and those in the bottom
            // container mode 4; showController and attachPanel copy these same fields onto each
            // controller.
            controllerManager = new ControllerManager();
            controllerManager.activity = this;
            controllerManager.drawingSession = drawingSession;
            controllerManager.inflater = LayoutInflater.from(this);
            controllerManager.topContainer = topContainer;
            controllerManager.drawingCallbacks = new DrawingCallbacks(this, 3);
            controllerManager.bounds = new GradientBounds(this);
            controllerManager.bottomContainer = bottomContainer;
            controllerManager.callbacks = new DrawingCallbacks(this, 4);
            controllerManager.activityCallbacks = new ActivityCallbacks(this);

            // The session is sized to the view before the touch handler and layer list are built
            // on top of it.
            drawingSession.resize(drawingView.getWidth(), drawingView.getHeight(), false);

            // The config wrapper and event dispatcher both come from the same session, so touches,
            // sampling and canvas changes go to one drawing.
            ConfigWrapper configWrapper = new ConfigWrapper();
            configWrapper.activity = this;

            LayoutMeasurer layoutMeasurer = new LayoutMeasurer();
            layoutMeasurer.canvasSpec = drawingSession.canvasSpec;
            layoutMeasurer.colorSampler = drawingSession.colorSampler;
            layoutMeasurer.drawingContext = drawingSession.drawingContext;
            configWrapper.layoutMeasurer = layoutMeasurer;

            EventDispatcher dispatcher = new EventDispatcher();
            dispatcher.colorSampler = drawingSession.colorSampler;
            dispatcher.resourceHolder = drawingSession.resources;
            dispatcher.canvasSpec = drawingSession.canvasSpec;
            dispatcher.configWrapper = configWrapper;

            DrawingViewTouchHandler touchHandler = new DrawingViewTouchHandler(
                    drawingSession.drawingContext,
                    gestureHandler,
                    configWrapper,
                    dispatcher
            );

            this.touchHandler = touchHandler;
            // Each new handler starts from a fresh ZoomState.
            touchHandler.zoomState = new ZoomState();

            drawingView.setDrawingViewTouchHandler(touchHandler);

            // Setup the tool panel recycler (layers list)
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL,
                    true
            );
            toolsRecycler.setLayoutManager(layoutManager);

            CanvasSpec spec = drawingSession.canvasSpec;

            // Row selection and visibility each get their own SavedState for the same spec.
            SavedState selectionProvider = new SavedState(this, spec);
            SavedState visibilityProvider = new SavedState(this, spec);
            DrawingCallbacks deleteListener = new DrawingCallbacks(this, 5);

            LayerAdapterHost host = new LayerAdapterHost(7);
            host.activity = this;
            host.canvasSpec = spec;
            host.layerClickListener = selectionProvider;
            host.visibilityClickListener = visibilityProvider;
            host.deleteClickListener = deleteListener;

            LayerListAdapter adapter = new LayerListAdapter();
            adapter.canvasSpec = spec;
            adapter.host = host;
            adapter.layers = LayerListAdapter.buildLayerItems(spec);

            layerAdapter = adapter;
            toolsRecycler.setAdapter(adapter);

            DrawingCallbacks callback = new DrawingCallbacks(this, 6);

            DrawingCallbacks onLayerMoved = new DrawingCallbacks(this, 7);
            DrawingCallbacks onLayerDropped = new DrawingCallbacks(this, 8);

            // The drag helper updates the adapter and reports through DrawingCallbacks modes 6, 7
            // and 8 for the drag and its move and drop steps.
            LayerDragCallback dragCallback = new LayerDragCallback(adapter, callback, onLayerMoved, onLayerDropped);
            LayerItemTouchHelper touchHelper = new LayerItemTouchHelper(dragCallback);

            touchHelper.attachToRecyclerView(this.toolsRecycler);

            // One refresh and redraw once everything is wired, then the colour buttons are set
            // from the sampler before the loading screen is removed.
            drawingSession.refresh();
            drawingView.invalidate();
            updateColorButtons();

            View loadingContainer = findViewById(R.id.loading_container);
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The entry is removed before the callback runs, so each code is answered once; codes
        // without a handler are ignored.
        ActivityResultCallback callback = activityResultCallbacks.get(requestCode);
        activityResultCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        // The active controller gets its onAttach call before the activity is torn down.
        ToolPanel panel = activeController;
        if (panel != null) {
            panel.onAttach();
        }

        super.onDestroy();

        // Only a real finish, not a configuration change, ends the drawing's use.
        if (this.isFinishing()) {
            DrawingSession session = this.drawingSession;
            if (session != null) {
                session.onUserPresence(LeaveReason.USER_NEVER_RETURN);
                long id = this.drawingSession.canvasSpec.id;

                // DrawingRegistry.ids is only touched on the main thread, and any other thread
                // makes this throw.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new RuntimeException();
                }

                ArrayList ids = DrawingRegistry.ids;
                // A missing id is recorded but removal still goes ahead.
                if (!ids.contains(id)) {
                    Logger.getInstance().recordException(new IllegalStateException());
                }

                // The id is boxed so ArrayList.remove(Object) runs; a raw long would not compile
                // to the index-based remove(int).
                ids.remove(Long.valueOf(id));
            }
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        DrawingSession session = this.drawingSession;
        if (session != null) {
            // On every pause the session is told the user left, then sampler settings are written
            // so they outlast the process.
            session.onUserPresence(LeaveReason.USER_LEAVE);

            ColorSampler sampler = session.colorSampler;

            HashMap<Integer, BrushConfig> configMap = new HashMap<>();
            int i = 0;
            while (true) {
                // Only slots with a config are stored, keyed by their array index, so empty slots
                // are left out of the saved map.
                BrushConfig[] configs = (BrushConfig[]) sampler.brushConfigs;

                if (i >= configs.length) {
                    break;
                }

                BrushConfig config = configs[i];
                if (config != null) {
                    configMap.put(i, config);
                }

                i++;
            }

            File dir = App.getContext().getFilesDir();
            File file = new File(dir, "brush_config.json");
            String json = new Gson().toJson(configMap);

            try {
                // A failed write is recorded and the remaining settings are still saved.
                kotlin.io.FilesKt.writeText(file, json, kotlin.text.Charsets.UTF_8);
            } catch (RuntimeException e) {
                Logger.getInstance().recordException(e);
            }

            StampColor.save((StampColor) sampler.stampColor);

            Context ctx = App.getContext();
            SharedPreferences prefs = ctx.getSharedPreferences(PreferenceNames.fileName(ctx), Context.MODE_PRIVATE);
            float tol = ((FillSettings) sampler.fillTool).tolerance;

            // apply() writes the tolerance in the background without blocking the pause.
            prefs.edit().putFloat("fill_tool_tolerance", tol).apply();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        DrawingSession session = drawingSession;
        if (session != null) {
            // Paired with USER_LEAVE in onPause; with no session yet nothing is sent.
            session.onUserPresence(LeaveReason.USER_COME_IN);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        DrawingSession session = this.drawingSession;
        if (session != null) {
            long id = session.canvasSpec.id;
            // Read back in onCreate to reopen this drawing after recreation; with no session
            // nothing is saved and the intent decides again.
            outState.putLong("drawing_id", id);
        }
    }

    /**
     * Compares what the containers hold with this activity's bookkeeping, expecting one top child
     * while a controller is active and one bottom child per attached panel; mismatches are only
     * recorded.
     */
    public final void checkControllerContainers() {
        int attachedCount = 0;
        if (activeController != null) {
            attachedCount++;
        }

        ViewGroup topContainer = findViewById(R.id.topControllerContainer);
        if (topContainer.getChildCount() != attachedCount) {
            Logger.getInstance().recordException(new Exception("TopControllerContainer should have "
                    + attachedCount + " but it has " + topContainer.getChildCount()));
        }

        ViewGroup bottomContainer = findViewById(R.id.bottomControllerContainer);
        int panelCount = attachedPanels.size();
        if (bottomContainer.getChildCount() != panelCount) {
            Logger.getInstance().recordException(new Exception("BottomControllerContainer should have "
                    + attachedPanels.size() + " but it has " + bottomContainer.getChildCount()));
        }
    }

    public final void showDialog(
            DialogFragment dialog,
            ActivityResultCallback callback,
            ActivityRef pendingTarget
    ) {
        // The callback and the target activity share one code, so releaseRequest can clear both
        // together.
        int requestCode = nextRequestCode();

        activityResultCallbacks.put(requestCode, callback);
        pendingDialogTargets.put(requestCode, pendingTarget);

        // The request code travels with the dialog as its target request code, with no target
        // fragment.
        dialog.setTargetFragment(null, requestCode);
        dialog.show(getSupportFragmentManager(), null);
    }

    public void restoreIsEnabledState(View v) {
        // A missing tag means the view was never disabled by disableRecursively; the current brush
        // id is logged with the record and the children are not visited.
        if (v.getTag() == null) {
            Logger.getInstance().log("selected tool is " + drawingSession.colorSampler.currentBrushId);
            Logger.getInstance().recordException(new IllegalStateException());
        } else {
            boolean isEnabled = (boolean) v.getTag();
            // Clearing the tag lets the next disableRecursively run on this view without being
            // flagged.
            v.setTag(null);

            v.setEnabled(isEnabled);

            if (v instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) v;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    restoreIsEnabledState(viewGroup.getChildAt(i));
                }
            }
        }
    }

    public final void addLayer(GradientSourceHolder layer, boolean editMode) {
        ControllerManager manager = controllerManager;

        ToolPanel layerPanel;
        // DynamicGradientSource is checked before GradientSource, so a layer matching both gets
        // variant 0; AdjustmentLayer gets a TextPanel and any other type throws.
        if (layer instanceof DynamicGradientSource) {
            layerPanel = new GradientTool(layer, editMode, 0);
        } else if (layer instanceof GradientSource) {
            layerPanel = new GradientTool(layer, editMode, 1);
        } else {
            if (!(layer instanceof AdjustmentLayer)) {
                throw new IllegalArgumentException("Unrecognized layer type");
            }
            layerPanel = new TextPanel(layer, editMode);
        }

        manager.addController(layerPanel);
        // fromLayer true hides the tool, top and bottom panels while the layer controller is open.
        this.showController(layerPanel, true);
    }

    public final void attachPanel(ToolPanel controller) {
        // The panel is listed before its state is checked, and a panel not in the created state
        // throws.
        attachedPanels.add(controller);
        controller.controllerContainer = controllerManager.bottomContainer;
        controller.activityResults = controllerManager.callbacks;

        if (controller.lifecycleState != LifecycleState.created) {
            throw new IllegalStateException();
        }
        // Initialised before inflation, then views are bound only once rootView exists, and the
        // state becomes started last.
        controller.initController();

        int layout = controller.getLayoutId();
        controller.rootView = controller.inflater.inflate(layout, null);
        controller.bindViews();

        // The bottom container is made to pass touches through before the panel's view is added to
        // it.
        controller.controllerContainer.setBlockTouchEvents(false);
        controller.controllerContainer.addView(controller.rootView);

        controller.lifecycleState = LifecycleState.started;
    }

    public final void showPanelWhenReady(ToolPanel controller) {
        for (ToolPanel panel : attachedPanels) {
            // While a curve, oval or line panel is attached, the new panel waits for it through
            // runWhenReady instead of attaching now; only the first such panel is used.
            if (panel instanceof CurveToolFragment
                    || panel instanceof OvalToolFragment
                    || panel instanceof LineToolFragment) {

                LoadAction action = new LoadAction(15, this, controller);
                panel.runWhenReady(action);
                return;
            }
        }

        // With none of those attached, the panel goes straight into the bottom container.
        attachPanel(controller);
    }

    /** A ruler panel takes the place of the one that is open, once that one has left. */
    public final void replaceToolPanel(ToolPanel panel) {
        // Iterates over a copy so that exit calls can change attachedPanels during the loop.
        for (ToolPanel attached : new ArrayList<>(attachedPanels)) {
            if (attached instanceof CurveToolFragment
                    || attached instanceof OvalToolFragment
                    || attached instanceof LineToolFragment) {
                attached.exit(null);
            }
        }
        // If an exiting panel is still listed, the new one is deferred until it is ready.
        showPanelWhenReady(panel);
    }

    public final void showController(ToolPanel controller, boolean fromLayer) {
        if (activeController != null) {
            // A controller offered while another is active is dropped without being shown.
            return;
        }

        if (fromLayer) {
            toolPanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
        }

        activeController = controller;
        controller.controllerContainer = controllerManager.topContainer;
        controller.activityResults = controllerManager.drawingCallbacks;

        if (controller.lifecycleState != LifecycleState.created) {
            // Unlike attachPanel, a wrong starting state is only recorded here and setup
            // continues.
            Logger.getInstance().recordException(new IllegalStateException());
        }

        controller.initController();

        int layoutId = controller.getLayoutId();
        controller.rootView = controller.inflater.inflate(layoutId, null);
        controller.bindViews();

        ControllerContainer container = controller.controllerContainer;
        container.setBlockTouchEvents(false);
        container.addView(controller.rootView);

        controller.lifecycleState = LifecycleState.started;

        // A controller may supply its own renderer, which becomes the session's history item and
        // is drawn at once; otherwise the canvas is left alone.
        HistoryItem action = controller.getCustomRenderer();
        if (action != null) {
            DrawingSession session = this.drawingSession;
            session.historyItem = action;
            session.refresh();
            drawingView.invalidate();
        }
    }

    public final void updateColorButtons() {
        StampColor stampColor = (StampColor) this.drawingSession.colorSampler.stampColor;
        // Type 1 means one flat colour shown in colorView; any other type shows the multi-colour
        // stamp view.
        boolean isSingleColor = stampColor.type == 1;

        if (!isSingleColor) {
            this.stampView.setVisibility(View.VISIBLE);
            this.colorView.setVisibility(View.GONE);
        } else {
            this.colorView.setColor(stampColor.color);
            this.stampView.setVisibility(View.GONE);
            this.colorView.setVisibility(View.VISIBLE);
        }
    }

    public final void updateUndoRedoAlpha() {
        // Enabled buttons are fully opaque and disabled ones drop to 137 of 255, about 54% alpha;
        // call this after any change to the buttons' enabled state.
        if (undoButton.isEnabled()) {
            undoButton.setImageAlpha(255);
        } else {
            undoButton.setImageAlpha(137);
        }

        if (redoButton.isEnabled()) {
            redoButton.setImageAlpha(255);
        } else {
            redoButton.setImageAlpha(137);
        }
    }
}
