package app.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of drawings or drawing ids as an observable holder publishes it: each change builds a new
 * list, so one that was handed out is never changed.
 */
public final class ItemList extends ArrayList<Object> {
    public ItemList() {
    }

    public ItemList(Collection<?> items) {
        super(items);
    }
}
