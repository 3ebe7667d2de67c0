package app.drawing.gradient;

import app.listeners.SeekBarAdapter;
import touch.OpacityListener;

public final class OpacityOwnerListener
        implements OpacityListener, SeekBarAdapter.ProgressListener {
    public final LayerOpacityDialog owner;

    public OpacityOwnerListener(LayerOpacityDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onOpacityChanged(int pct) {
        LayerOpacityDialog owner = this.owner;
        // Seek position is one below the percent: progress 0 gives 0.01 and 99 gives 1.0, so
        // opacity never reaches 0.
        float opacity = (pct + 1) / 100.0f;
        owner.setOpacity(opacity);
        owner.updateOpacityText();
        owner.invalidateCanvas();
    }

    /**
     * Only the user's moves count: updateOpacityText sets the progress too, and its truncated
     * percent must not round the opacity.
     */
    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        if (fromUser) {
            onOpacityChanged(progress);
        }
    }
}
