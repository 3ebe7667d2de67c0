/*
 * Map built on r_2 that creates its entry, key and value views on first request and returns that
 * same instance on every later call. It also supplies the bulk key operations KeySetView forwards
 * to. containsAllKeys and removeAllKeys go through r_2's containsKey and remove, while
 * retainAllKeys scans by index with f and g. Changes made through the key and value views reach
 * this map.
 */
package app.collections;

import androidx.datastore.preferences.protobuf.n0_2;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.collections.r_2;

public final class ArrayMap extends r_2 implements Map {
    /**
     * Each view field stays null until its getter first runs; the getter then stores the new view
     * here, so later calls share it.
     */
    public n0_2 entryView;
    public KeySetView keyView;
    public ValuesView valueView;

    public ArrayMap() {
        super(0);
    }

    @Override // java.util.Map
    public final Set entrySet() {
        n0_2 entries = this.entryView;
        if (entries != null) {
            return entries;
        }
        n0_2 created = new n0_2(this, 1);
        this.entryView = created;
        return created;
    }

    /**
     * Stops at the first element containsKey rejects; an empty collection gives true.
     */
    public final boolean containsAllKeys(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!super.containsKey(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Map
    public final Set keySet() {
        KeySetView keySetView = this.keyView;
        if (keySetView != null) {
            return keySetView;
        }
        KeySetView created = new KeySetView(this);
        this.keyView = created;
        return created;
    }

    /**
     * Compares d before and after the removals, so elements that are not keys, or that repeat a
     * key already removed, add nothing to the result.
     */
    public final boolean removeAllKeys(Collection collection) {
        int sizeBefore = this.d;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            super.remove(it.next());
        }
        return sizeBefore != this.d;
    }

    /**
     * Tests indices from d - 1 down to 0 and passes to g each index whose f value the collection
     * lacks; true comes back only when d ended below its starting value.
     */
    public final boolean retainAllKeys(Collection collection) {
        int i = this.d;
        for (int i2 = i - 1; -1 < i2; i2--) {
            if (!collection.contains(f(i2))) {
                g(i2);
            }
        }
        return i > this.d;
    }

    @Override // java.util.Map
    public final void putAll(Map map) {
        // b receives d plus the incoming map's size before any put runs.
        b(this.d + map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override // java.util.Map
    public final Collection values() {
        ValuesView valuesView = this.valueView;
        if (valuesView != null) {
            return valuesView;
        }
        ValuesView created = new ValuesView(this);
        this.valueView = created;
        return created;
    }

    public ArrayMap(int i) {
        super(i);
    }

    public ArrayMap(r_2 source) {
        super(source);
    }
}
