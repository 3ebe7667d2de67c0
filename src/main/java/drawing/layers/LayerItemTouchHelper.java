/*
 * ItemTouchHelper subclass that adds nothing; the constructor only passes the callback upward.
 */
package drawing.layers;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class LayerItemTouchHelper extends ItemTouchHelper {
    public LayerItemTouchHelper(ItemTouchHelper.Callback callback) {
        super(callback);
    }
}
