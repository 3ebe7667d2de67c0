package app.undo;

import com.yandex.mobile.ads.impl.bi1;
import com.yandex.mobile.ads.impl.ed;
import com.yandex.mobile.ads.impl.nr0;
import com.yandex.mobile.ads.impl.zy;

import app.delegate.TypedDelegate;
import app.document.LayerStack;
import app.history.StepAction;
import app.model.GradientSourceHolder;

import java.util.ArrayList;

/**
 * Owner, index and the two items serve both undo() and invoke(), which cast them to different
 * types.
 */
public final class ListReplaceStep implements StepAction, nr0.a_2 {

    public final Object owner;
    public final int index;
    public final Object oldItem;
    public final Object newItem;

    public ListReplaceStep(int i, Object involved, Object oldItem, Object newItem) {
        this.owner = involved;
        this.index = i;
        this.oldItem = oldItem;
        this.newItem = newItem;
    }

    /**
     * Splits one slot back into two. For example, [X] at index 2 becomes old at 2 and new at 3, so
     * the list grows by one and the new item becomes active.
     */
    @Override
    public void undo() {
        final LayerStack holder = (LayerStack) ((TypedDelegate) this.owner).delegate;
        final ArrayList list = holder.layers;
        final int index = this.index;
        list.remove(index);
        list.add(index, (GradientSourceHolder) this.oldItem);
        GradientSourceHolder obj = (GradientSourceHolder) this.newItem;
        list.add(index + 1, obj);
        holder.setActive(obj);
        holder.notifyChanged();
    }

    @Override
    public void invoke(Object obj) {
        ed event = (ed) obj;
        int i = this.index;
        bi1.c_2 oldState = (bi1.c_2) this.oldItem;
        zy.t((ed.a_2) this.owner, i, oldState, (bi1.c_2) this.newItem, event);
    }
}
