/*
 * Turns a map of Tuple-keyed Item entries into a sorted list of (key.first, Item) pairs and hands
 * that list to an optional listener.
 */
package app.callbacks;

import app.base.Tuple;
import app.bundle.Item;
import app.collections.CollectionUtils;
import app.collections.EmptyValues;
import app.compare.ComparatorFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EntryEmitter {
    public BoundCallbackInvoker listener;
    public final BoundCallbackInvoker source;
    /**
     * Keys must be Tuple and values Item, because emitSortedEntries casts both and any other type
     * throws ClassCastException there.
     */
    public final LinkedHashMap entries;
    public Object state;

    public EntryEmitter(BoundCallbackInvoker source) {
        this.source = source;
        this.entries = new LinkedHashMap();
        this.state = EmptyValues.INSTANCE;
    }

    /**
     * Pairs are built in the map's insertion order and then sorted with the comparator from
     * ComparatorFactory(1); with a null listener the sorted list is built and then discarded.
     */
    public final void emitSortedEntries() {
        LinkedHashMap snapshot = entries;
        Set<Map.Entry> snapshotEntries = snapshot.entrySet();
        ArrayList pairs = new ArrayList(snapshot.size());
        for (Map.Entry entry : snapshotEntries) {
            Tuple key = (Tuple) entry.getKey();
            Item value = (Item) entry.getValue();
            Object first = key.first;
            pairs.add(new Tuple(first, value));
        }
        Comparator byCreation = new ComparatorFactory(1);
        List sorted = CollectionUtils.sortedWith(byCreation, pairs);
        BoundCallbackInvoker listener = this.listener;
        if (listener != null) {
            listener.invoke(sorted);
        }
    }
}
