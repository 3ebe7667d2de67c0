/*
 * Live Set view of an ArrayMap's keys that stores nothing itself. Queries, removals and clear go
 * to the map, and iteration uses MapIterator in mode 0. add and addAll throw
 * UnsupportedOperationException.
 */
package app.collections;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import app.collections.r_2;

public final class KeySetView implements Set {
    public final ArrayMap map;

    public KeySetView(ArrayMap arrayMap) {
        this.map = arrayMap;
    }

    @Override // java.util.Collection
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * Clears the whole map, values included, not only this view.
     */
    @Override // java.util.Collection
    public final void clear() {
        this.map.clear();
    }

    @Override // java.util.Collection
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override // java.util.Collection
    public final boolean containsAll(Collection collection) {
        return this.map.containsAllKeys(collection);
    }

    /**
     * Equal to any Set of the same size whose elements are all keys of the map; a
     * NullPointerException or ClassCastException thrown while checking makes the answer false
     * instead of escaping.
     */
    @Override // java.util.Collection
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Set) {
                Set set = (Set) obj;
                ArrayMap arrayMap = this.map;
                try {
                    if (arrayMap.d == set.size() && arrayMap.containsAllKeys(set)) {
                        return true;
                    }
                } catch (NullPointerException | ClassCastException ignored) {
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Adds the hash codes of the f values at every index, with null counting as 0; addition
     * ignores order, so walking from d - 1 down does not change the sum.
     */
    @Override // java.util.Collection
    public final int hashCode() {
        r_2 backing = this.map;
        int i = 0;
        for (int i2 = backing.d - 1; -1 < i2; i2--) {
            Object f = backing.f(i2);
            i += f == null ? 0 : f.hashCode();
        }
        return i;
    }

    @Override // java.util.Collection
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        return new MapIterator(this.map, 0);
    }

    /**
     * A negative result from d(obj) leaves the map untouched and returns false; any other index is
     * passed to g and the call returns true.
     */
    @Override // java.util.Collection
    public final boolean remove(Object obj) {
        r_2 backing = this.map;
        int index = backing.d(obj);
        if (index < 0) {
            return false;
        }
        backing.g(index);
        return true;
    }

    @Override // java.util.Collection
    public final boolean removeAll(Collection collection) {
        return this.map.removeAllKeys(collection);
    }

    @Override // java.util.Collection
    public final boolean retainAll(Collection collection) {
        return this.map.retainAllKeys(collection);
    }

    @Override // java.util.Collection
    public final int size() {
        return this.map.d;
    }

    @Override // java.util.Collection
    public final Object[] toArray() {
        r_2 backing = this.map;
        int i = backing.d;
        Object[] array = new Object[i];
        for (int i2 = 0; i2 < i; i2++) {
            array[i2] = backing.f(i2);
        }
        return array;
    }

    /**
     * A shorter array is replaced by a new one of the same component type with d slots; a longer
     * one gets null just after the last copied element, as Collection.toArray requires.
     */
    @Override // java.util.Collection
    public final Object[] toArray(Object[] array) {
        r_2 backing = this.map;
        int i = backing.d;
        if (array.length < i) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), i);
        }
        for (int i2 = 0; i2 < i; i2++) {
            array[i2] = backing.f(i2);
        }
        if (array.length > i) {
            array[i] = null;
        }
        return array;
    }
}
