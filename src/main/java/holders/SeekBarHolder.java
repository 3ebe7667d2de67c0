package holders;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.canvas.CanvasData;
import app.listeners.SeekBarAdapter;
import app.picker.IndexListener;
import app.ui.clicks.LifecycleCallbacks;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import drawing.pixelpicker.ColorSampler;

import picker.GestureHandler;

import relay.PickerCallback;

/**
 * Three roles of the stamp picker, one per constructor: the gradient step slider (seekBar, label
 * and the listener told of each step), the HSV page (hue, saturation and value bars), and the bar
 * that shows the current stamp colour over the drawing's background.
 */
public final class SeekBarHolder implements LifecycleCallbacks, GestureHandler.Page {
    // Gradient step slider.
    public Object seekBar;
    public Object label;
    public Object listener;

    // HSV page.
    public SeekBar hueBar;
    public SeekBar saturationBar;
    public SeekBar valueBar;
    public PickerCallback callback;
    // True while the bars are set from the controller, so that setting them reports nothing.
    public boolean updating;

    // Colour bar.
    public ColorSampler toolState;
    public CanvasData background;
    public ImageView imageView;

    public SeekBarHolder() {
    }

    public SeekBarHolder(View hsv, PickerCallback callback) {
        this.callback = callback;
        hueBar = hsv.findViewById(R.id.hue_seekbar);
        saturationBar = hsv.findViewById(R.id.saturation_seekbar);
        valueBar = hsv.findViewById(R.id.value_seekbar);
        hueBar.setMax(360);
        saturationBar.setMax(100);
        valueBar.setMax(100);
        SeekBarAdapter adapter = new SeekBarAdapter((int progress, boolean fromUser) -> onHsvChanged());
        hueBar.setOnSeekBarChangeListener(adapter);
        saturationBar.setOnSeekBarChangeListener(adapter);
        valueBar.setOnSeekBarChangeListener(adapter);
    }

    public SeekBarHolder(ColorSampler toolState, CanvasData background, ImageView imageView) {
        this.toolState = toolState;
        this.background = background;
        this.imageView = imageView;
    }

    /** The step slider moved: its listener gets the progress. */
    public void onProgressChanged() {
        ((IndexListener) listener).onIndexSelected(((SeekBar) seekBar).getProgress());
    }

    public void onHsvChanged() {
        if (updating)
            return;
        float[] hsv = {hueBar.getProgress(), saturationBar.getProgress() / 100f, valueBar.getProgress() / 100f};
        callback.onColorChanged(Color.HSVToColor(hsv));
    }

    @Override
    public void showColor(int argb) {
        if (hueBar == null)
            return;
        float[] hsv = new float[3];
        Color.colorToHSV(argb, hsv);
        updating = true;
        hueBar.setProgress(Math.round(hsv[0]));
        saturationBar.setProgress(Math.round(hsv[1] * 100));
        valueBar.setProgress(Math.round(hsv[2] * 100));
        updating = false;
    }

    /** Draws the bar: the background colour, with the stamp colour (or its hues) across the middle. */
    public void init() {
        float density = imageView.getResources().getDisplayMetrics().density;
        int width = Math.round(240 * density);
        int height = Math.round(24 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background.visible ? background.color : Color.WHITE);
        StampColor stampColor = (StampColor) toolState.stampColor;
        int[] colors = stampColor == null ? new int[]{Color.BLACK}
                : stampColor.type == StampColor.TYPE_SINGLE_COLOR ? new int[]{stampColor.color} : stampColor.colors;
        Paint paint = new Paint();
        float part = width / (float) colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * part, height / 4f, (i + 1) * part, height * 3 / 4f, paint);
        }
        imageView.setImageBitmap(bitmap);
    }
}
