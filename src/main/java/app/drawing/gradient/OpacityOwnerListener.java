package app.drawing.gradient;

import touch.OpacityListener;
import widgets.SeekListener;

public final class OpacityOwnerListener
        implements OpacityListener, SeekListener {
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
        owner.adjustments.setOpacity(opacity);
        owner.updateOpacityText();
        owner.invalidateCanvas();
    }
}
