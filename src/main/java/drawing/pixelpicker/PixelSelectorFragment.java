package drawing.pixelpicker;

import app.ui.callbacks.ControllerHolder;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import canvas.CanvasSpec;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.PixelSelectorView;

import engine.DrawingContext;

import java.util.Objects;

import app.bridge.EventDispatcher;

import panels.ToolPanel;

import transform.MatrixMapper;

/**
 * Tool panel that lets the user pick a color by sampling one pixel of the drawing.
 */
public final class PixelSelectorFragment extends ToolPanel {
    public final ColorListener listener;
    public final int initialColor;
    public ColorSampler pickerState;

    public PixelSelectorFragment(ColorListener listener, int initialColor) {
        this.listener = listener;
        this.initialColor = initialColor;
    }

    @Override
    public final int getLayoutId() {
        return 2131558488;
    }

    @Override
    public final void createPickerState() {
        // Each component read is preceded by its own attachment check.
        checkAttached();
        CanvasSpec webViewData = (CanvasSpec) this.components.canvasSpec;
        checkAttached();
        DrawingContext strokeBuffer = (DrawingContext) this.components.drawingContext;
        Objects.requireNonNull(strokeBuffer);
        MatrixMapper mapper = new MatrixMapper(strokeBuffer);
        // The background color is read once here, so later background changes are not seen by this
        // sampler.
        int backgroundColor = ((DrawingActivity) host.activity).drawingView.getBackgroundColor();
        ColorSampler sampler = new ColorSampler();
        sampler.point = new float[2];
        // A single-pixel bitmap is enough to sample one color at a time.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        sampler.bitmap = bitmap;
        sampler.canvas = new Canvas(bitmap);
        sampler.mapper = mapper;
        sampler.command = new EventDispatcher(webViewData, null).createCommand();
        sampler.backgroundColor = backgroundColor;
        pickerState = sampler;
    }

    /**
     * Must run after createPickerState, because the pixel getter is built from pickerState.
     */
    @Override
    public final void setupView() {
        checkAttached();
        PixelSelectorView view = (PixelSelectorView) rootView.findViewById(2131362561);
        view.setPixelColorGetter(new ControllerHolder(pickerState, 13));
        ControllerHolder pickListener = new ControllerHolder(this, 14);
        view.initialColor = initialColor;
        view.pickListener = pickListener;
        // Reset any drag offset left from an earlier use.
        float[] offset = view.offset;
        offset[1] = 0.0F;
        offset[0] = 0.0F;
        // Start the selector in the middle of the view.
        float centerX = view.getWidth() / 2;
        float[] position = view.position;
        position[0] = centerX;
        position[1] = view.getHeight() / 2;
        view.setVisibility(0);
    }
}
