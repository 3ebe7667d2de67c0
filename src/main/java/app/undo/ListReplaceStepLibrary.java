// The Yandex-ads listener role of ListReplaceStep, moved here unchanged and left out of the build.
package app.undo;

import com.yandex.mobile.ads.impl.bi1;
import com.yandex.mobile.ads.impl.ed;
import com.yandex.mobile.ads.impl.nr0;
import com.yandex.mobile.ads.impl.zy;

public final class ListReplaceStepLibrary implements nr0.a_2 {

    public final Object owner;
    public final int index;
    public final Object oldItem;
    public final Object newItem;

    /**
     * The index comes first and the owner second, the reverse of the order the fields are declared
     * in.
     */
    public ListReplaceStepLibrary(int i, Object involved, Object oldItem, Object newItem) {
        this.owner = involved;
        this.index = i;
        this.oldItem = oldItem;
        this.newItem = newItem;
    }

    @Override
    public void invoke(Object obj) {
        // Casts the event and the stored values to the library types and passes owner, index, old
        // state, new state and event, in that order, to zy.t.
        ed event = (ed) obj;
        int i = this.index;
        bi1.c_2 oldState = (bi1.c_2) this.oldItem;
        zy.t((ed.a_2) this.owner, i, oldState, (bi1.c_2) this.newItem, event);
    }
}
