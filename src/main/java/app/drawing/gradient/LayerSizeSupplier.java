/*
 * Supplies the width (type 0) or height (any other type) of a SelectionPanel's controller
 * container, read fresh on each call of get.
 */
package app.drawing.gradient;

import app.providers.IntProvider;

public final class LayerSizeSupplier
        implements IntProvider {
    public final SelectionPanel owner;
    public final int type;

    @Override
    public int get() {
        switch (type) {
            case 0:
                return owner.controllerContainer.getWidth();
            default:
                return owner.controllerContainer.getHeight();
        }
    }

    public LayerSizeSupplier(SelectionPanel owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
