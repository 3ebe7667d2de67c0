/*
 * Three seek bars set the red, green and blue of an opaque colour. Any bar move sends the combined
 * colour to the callback. showColor sets the bars from a colour without reporting it back.
 */
package levels;

import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import app.listeners.SeekBarAdapter;
import app.ui.clicks.LifecycleCallbacks;

import com.dalnono.sketchbook.R;

import picker.GestureHandler;

import relay.PickerCallback;

/**
 * The stamp picker's RGB page: one bar per channel, 0..255.
 */
public final class LevelPanel implements LifecycleCallbacks, GestureHandler.Page {
    public final SeekBar redBar;
    public final SeekBar greenBar;
    public final SeekBar blueBar;
    public final PickerCallback callback;
    // True while the bars are set from the controller, so that setting them reports nothing.
    public boolean updating;

    public LevelPanel(View view, PickerCallback callback) {
        this.callback = callback;
        redBar = view.findViewById(R.id.red_seekbar);
        greenBar = view.findViewById(R.id.green_seekbar);
        blueBar = view.findViewById(R.id.blue_seekbar);
        // One adapter serves all three bars, because every change rebuilds the colour from all
        // three progresses.
        SeekBarAdapter adapter = new SeekBarAdapter((int progress, boolean fromUser) -> onLevelChanged());
        for (SeekBar bar : new SeekBar[]{redBar, greenBar, blueBar}) {
            bar.setMax(255);
            bar.setOnSeekBarChangeListener(adapter);
        }
    }

    public void onLevelChanged() {
        if (updating)
            return;
        // Color.rgb gives full alpha, so the alpha of a shown colour is not carried into the
        // reported one.
        callback.onColorChanged(Color.rgb(redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress()));
    }

    @Override
    public void showColor(int argb) {
        // setProgress fires the listener, and the flag stops each bar change from sending a partly
        // updated colour through the callback.
        updating = true;
        redBar.setProgress(Color.red(argb));
        greenBar.setProgress(Color.green(argb));
        blueBar.setProgress(Color.blue(argb));
        updating = false;
    }
}
