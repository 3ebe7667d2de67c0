/*
 * Panel for editing a gradient layer. initController builds a viewport controller and a
 * GradientModel presenter of width by height, seeds it with a flat colour and renders it once.
 * bindViews then builds the on-screen gradient editor from whatever GradientState that presenter
 * holds. getCustomRenderer draws the presenter's result bitmap with the layer's paint, wrapped at
 * the layer's index in the canvas. The presenter is state that these methods share: bindViews and
 * getCustomRenderer read it, so initController must run first. onAttach or onStart returns its
 * bitmaps to the pool and clears it.
 */
package app.drawing.gradient;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import app.callbacks.ToolClickListener;
import app.bridge.EditorState;
import app.bridge.EventDispatcher;
import app.bridge.ViewportController;
import app.canvas.CanvasSpec;
import app.gradientmodel.GradientModel;
import app.gradients.GradientNode;
import app.gradients.GradientState;
import app.gradients.LinearGradientState;
import app.gradients.NoGradientState;
import app.gradients.RadialGradientState;
import app.holder.ValueHolder;
import app.layers.GradientSourceHolder;
import app.matrix.DrawingContext;
import app.memory.BitmapPool;
import app.points.PointsTransform;
import app.drawing.BitmapTextLayer;
import app.drawing.ClippedLayer;
import app.transform.Transformable;
import app.transform.TransformationState;
import app.version.EditorContext;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;
import com.dalnono.sketchbook.drawing.gradient.GradientNodesView;
import com.yandex.mobile.ads.impl.P2_2;

import drawing.pixelpicker.ColorSampler;

import java.util.ArrayList;

public final class GradientEditor extends ToolPanel
{
    /**
     * Created from the current viewport by initController.
     */
    public ViewportController drawable;
    /**
     * Null until initController runs, and null again once onAttach or onStart has handed its base
     * and result bitmaps back to its pool.
     */
    public GradientModel presenter;
    public final GradientSourceHolder model;
    /**
     * The constructor stores width and height, and initController passes them to the
     * GradientModel.
     */
    public final int width;
    public final int height;

    public GradientEditor(final GradientSourceHolder model, final int width, final int height) {
        this.model = model;
        this.width = width;
        this.height = height;
    }

    @Override
    public final int getLayoutId() {
        return 2131558450;
    }

    @Override
    public final app.providers.HistoryItem getCustomRenderer() {
        final GradientSourceHolder model = this.model;
        final Paint paint = model.paint;
        // The preview layer draws the presenter's result bitmap with the layer model's own paint.
        final BitmapTextLayer layer = new BitmapTextLayer(this.presenter.resultBitmap, paint, null);
        this.ensureNotTerminated();
        final CanvasSpec canvasSpec;
        // The bitmap layer is wrapped at the position that this layer model holds in
        // canvasSpec.layers, using the editor's transform.
        final ClippedLayer g = new EventDispatcher(canvasSpec = this.getCanvasSpec(), (DrawingContext) state.transform).wrapLayer(canvasSpec.layers.indexOf(model), layer);
        // Kind 0 makes StateValueProvider return this clipped layer unchanged.
        return new StateValueProvider(g, 0);
    }

    /**
     * Returns both presenter bitmaps to the pool, once: the presenter is null until initController
     * has run, and again after a release.
     */
    @Override
    public final void onAttach() {
        final GradientModel presenter = this.presenter;
        if (presenter == null) return;
        this.presenter = null;
        final Bitmap baseBitmap = presenter.baseBitmap;
        final BitmapPool pool = presenter.bitmapPool;
        pool.release(baseBitmap);
        pool.release(presenter.resultBitmap);
    }

    @Override
    public final void initController() {
        final DrawingContext viewport = this.getViewport();
        this.drawable = new ViewportController(viewport);
        final Object sharedState = GradientModel.sharedState;
        final EditorState state = this.state;
        final ColorSampler sampler = (ColorSampler) state.sampler;
        final int height = this.height;
        final GradientSourceHolder model = this.model;
        final BitmapPool pool = (BitmapPool) state.bitmapPool;
        final int width = this.width;
        // The presenter combines the editor's sampler, the layer model and the shared pool at the
        // size this editor was built with.
        final GradientModel presenter = new GradientModel(sampler, model, pool, width, height);
        this.presenter = presenter;
        final StampColor stampColor = (StampColor) ((ColorSampler) this.state.sampler).stampColor;
        // A stamp colour of type 1 provides its own colour. Any other type falls back to opaque
        // black.
        final int color = (stampColor.type == 1) ? stampColor.color : Color.BLACK;
        // Starting from NoGradientState makes bindViews open in flat-colour mode. render runs
        // once, right after that state is set.
        presenter.gradient = new NoGradientState(color);
        presenter.render();
    }

    @Override
    public final void bindViews() {
        final CanvasSpec canvasSpec = this.getCanvasSpec();
        final DrawingActivity activity = this.activity;
        final View view = this.findView(2131362247);
        final EditorContext animationFactory = new EditorContext(this, 9);
        final DrawingContext viewport = this.getViewport();
        final int canvasWidth = canvasSpec.width;
        // Both providers read the container size on each call, so the default points below use the
        // size at bind time.
        final CanvasDimensionGetter widthProvider = new CanvasDimensionGetter(this, 0);
        final CanvasDimensionGetter heightProvider = new CanvasDimensionGetter(this, 1);
        final int canvasHeight = canvasSpec.height;
        final ValueHolder holder = new ValueHolder();
        final float[] startPoint = new float[2];
        holder.start = startPoint;
        final float[] endPoint = new float[2];
        holder.end = endPoint;
        holder.view = view;
        // The default handles sit at 20% and 80% of the container width, on its vertical midline.
        // For example, a 1000 by 600 container gives start (200, 300) and end (800, 300).
        startPoint[0] = widthProvider.get() * 0.2f;
        startPoint[1] = heightProvider.get() * 0.5f;
        endPoint[0] = widthProvider.get() * 0.8f;
        endPoint[1] = heightProvider.get() * 0.5f;
        final P2_2 colorSource = new P2_2(canvasWidth, canvasHeight, viewport);
        final TransformationState viewportTransform = new TransformationState(viewport, widthProvider, heightProvider, null);
        final float[][] points = {startPoint, endPoint};
        final PointsTransform pointsTransform = new PointsTransform(points);
        // Two transformables are measured against the container size: the viewport itself, and the
        // start and end points.
        final Transformable[] transformables = {viewportTransform, new TransformationState(pointsTransform, widthProvider, heightProvider, null)};
        holder.sampler = new ColorSampler(colorSource, widthProvider, heightProvider, transformables);
        // The default stops are black at 0 and white at 1. They stay in place for a flat colour
        // and are replaced when the presenter already holds a linear or radial gradient.
        final ArrayList list = new ArrayList<>();
        list.add(new GradientNode(0.0f, Color.BLACK));
        list.add(new GradientNode(1.0f, Color.WHITE));
        final float[] array = (float[]) holder.start;
        final float[] array2 = (float[]) holder.end;
        final ColorSampler sampler = (ColorSampler) holder.sampler;
        final GradientEditorPresenter editorPresenter = new GradientEditorPresenter(activity, view, animationFactory, sampler, array, array2, list);
        final GradientState gradient = this.presenter.gradient;
        // The presenter's current state picks the editor mode. A flat colour only records its
        // colour and keeps the default stops.
        if (gradient instanceof NoGradientState) {
            editorPresenter.gradientType = GradientType.noGradient;
            editorPresenter.noGradientColor = ((NoGradientState) gradient).color;
        }
        else {
            final ArrayList nodes = editorPresenter.nodes;
            // The stops are cleared first so that the stored gradient's stops replace the
            // defaults. A state that is neither linear nor radial leaves the list empty and the
            // type unchanged.
            nodes.clear();
            final float[] array3 = (float[]) editorPresenter.endPoint;
            final float[] array4 = (float[]) editorPresenter.startPoint;
            if (gradient instanceof LinearGradientState) {
                editorPresenter.gradientType = GradientType.linearGradient;
                final LinearGradientState linearGradientState = (LinearGradientState) gradient;
                final ArrayList gradientNodes = new ArrayList<>();
                // Positions and colours are paired by index, so colors must be at least as long as
                // positions.
                for (int i = 0; i < linearGradientState.positions.length; ++i) {
                    gradientNodes.add(new GradientNode(linearGradientState.positions[i], linearGradientState.colors[i]));
                }
                nodes.addAll(gradientNodes);
                array4[0] = linearGradientState.startX;
                array4[1] = linearGradientState.startY;
                array3[0] = linearGradientState.endX;
                array3[1] = linearGradientState.endY;
            }
            else if (gradient instanceof RadialGradientState) {
                // A radial state has no end point, so the end handle is placed one radius to the
                // right of the centre. For example, centre (100, 50) and radius 40 give end (140,
                // 50).
                editorPresenter.gradientType = GradientType.radialGradient;
                final RadialGradientState radialGradientState = (RadialGradientState) gradient;
                final ArrayList gradientNodes = new ArrayList<>();
                for (int j = 0; j < radialGradientState.positions.length; ++j) {
                    gradientNodes.add(new GradientNode(radialGradientState.positions[j], radialGradientState.colors[j]));
                }
                nodes.addAll(gradientNodes);
                final float centerX = array4[0] = radialGradientState.centerX;
                final float centerY = array4[1] = radialGradientState.centerY;
                array3[0] = centerX + radialGradientState.radius;
                array3[1] = centerY;
            }
        }
        // Colour view, type indicators and remove button are refreshed after the mode and stops
        // are set, so they show the final state.
        editorPresenter.updateColorView();
        editorPresenter.updateTypeIndicators();
        editorPresenter.updateRemoveButton();
        ((GradientNodesView) editorPresenter.gradientView).invalidate();
        ((View) editorPresenter.view).setVisibility(View.VISIBLE);
        ((EditorContext) editorPresenter.owner).getClass();
        ((ImageView) this.findView(2131362229)).setOnClickListener(new ToolClickListener(this, 6));
    }

    /**
     * Same release as onAttach; whichever runs second finds no presenter.
     */
    @Override
    public final void onStart() {
        final GradientModel presenter = this.presenter;
        if (presenter == null) return;
        this.presenter = null;
        final Bitmap baseBitmap = presenter.baseBitmap;
        final BitmapPool pool = presenter.bitmapPool;
        pool.release(baseBitmap);
        pool.release(presenter.resultBitmap);
    }
}
