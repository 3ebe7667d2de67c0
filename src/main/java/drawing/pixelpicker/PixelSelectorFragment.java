/*
 * A tool panel that hosts a pixel selector view and keeps the ColorListener and starting color it
 * was given. initController builds a PixelSampler from a one-pixel bitmap and canvas, a
 * composition command from the drawing session and the captured background color, and stores it in
 * pickerState. bindViews then gives that sampler to the view as its pixel color getter, sets the
 * starting selection color, registers this panel for picks and centers the selector, so
 * initController must run first.
 */
package drawing.pixelpicker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.drawing.gradient.ToolPanel;
import app.transform.MatrixMapper;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.PixelSelectorView;

import java.util.Objects;

import transform.DrawingContext;

public final class PixelSelectorFragment extends ToolPanel {
    public final ColorListener listener;
    public final int initialColor;
    /**
     * Null until initController assigns it.
     */
    public PixelSampler pickerState;

    public PixelSelectorFragment(ColorListener listener, int initialColor) {
        this.listener = listener;
        this.initialColor = initialColor;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_pixel_selector;
    }

    @Override
    public final void initController() {
        DrawingContext viewport = getViewport();
        Objects.requireNonNull(viewport);
        MatrixMapper mapper = new MatrixMapper(viewport);
        DrawingActivity activity = host.activity;
        int backgroundColor = activity.drawingView.getBackgroundColor();
        PixelSampler sampler = new PixelSampler();
        // A single-pixel bitmap is enough to sample one color at a time.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        sampler.bitmap = bitmap;
        sampler.canvas = new Canvas(bitmap);
        sampler.command = activity.drawingSession.createComposition(mapper);
        // Read once during setup from the drawing view.
        sampler.backgroundColor = backgroundColor;
        pickerState = sampler;
    }

    /**
     * Must run after initController, because the pixel getter is built from pickerState.
     */
    @Override
    public final void bindViews() {
        ensureNotTerminated();
        PixelSelectorView view = (PixelSelectorView) rootView.findViewById(R.id.pixel_selector_view);
        view.setPixelColorGetter(pickerState);
        view.selectionColor = initialColor;
        view.pickListener = this;
        float[] offset = view.touchOffset;
        // Zeroes the view's own offset array in place.
        offset[1] = 0.0F;
        offset[0] = 0.0F;
        // Start the selector in the middle of the view.
        float centerX = view.getWidth() / 2;
        float[] position = view.position;
        // getWidth() / 2 is integer division, so an odd width rounds down: a width of 101 gives
        // 50.0.
        position[0] = centerX;
        position[1] = view.getHeight() / 2;
        view.setVisibility(View.VISIBLE);
    }
}
