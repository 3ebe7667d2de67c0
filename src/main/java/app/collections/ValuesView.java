/*
 * Live Collection view of an ArrayMap's values that reads each element with i(index) and removes
 * through g(index). Lookups scan with a(obj), iteration uses MapIterator in mode 1, and clear
 * empties the whole map. add and addAll throw UnsupportedOperationException. Equal values can
 * appear more than once, so remove drops only the single index that a(obj) returns.
 */
package app.collections;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

import app.collections.r_2;

public final class ValuesView implements Collection {
    public final ArrayMap map;

    public ValuesView(ArrayMap arrayMap) {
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

    @Override // java.util.Collection
    public final void clear() {
        this.map.clear();
    }

    @Override // java.util.Collection
    public final boolean contains(Object obj) {
        // Any non-negative result from a(obj) counts as present.
        return this.map.a(obj) >= 0;
    }

    @Override // java.util.Collection
    public final boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Collection
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        return new MapIterator(this.map, 1);
    }

    /**
     * A negative index from a(obj) removes nothing and returns false; otherwise exactly one
     * element goes through g.
     */
    @Override // java.util.Collection
    public final boolean remove(Object obj) {
        r_2 backing = this.map;
        int index = backing.a(obj);
        if (index < 0) {
            return false;
        }
        backing.g(index);
        return true;
    }

    @Override // java.util.Collection
    public final boolean removeAll(Collection collection) {
        r_2 backing = this.map;
        int count = backing.d;
        boolean removed = false;
        // After g(i), both i and count step back, so the same index is tested again and the bound
        // shrinks by one; with count 3 and a match at 0, index 0 is checked once more against a
        // bound of 2.
        for (int i = 0; i < count; i++) {
            if (collection.contains(backing.i(i))) {
                backing.g(i);
                i--;
                count--;
                removed = true;
            }
        }
        return removed;
    }

    @Override // java.util.Collection
    public final boolean retainAll(Collection collection) {
        r_2 backing = this.map;
        int i = backing.d;
        boolean removed = false;
        // Walks from the last index down to 0, so each g call happens at an index that no later
        // step revisits.
        for (int size = i - 1; -1 < size; size--) {
            if (!collection.contains(backing.i(size))) {
                backing.g(size);
                removed = true;
            }
        }
        // True when d shrank or when any g call happened.
        return i > backing.d || removed;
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
            array[i2] = backing.i(i2);
        }
        return array;
    }

    @Override // java.util.Collection
    public final Object[] toArray(Object[] array) {
        r_2 backing = this.map;
        int i = backing.d;
        if (array.length < i) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), i);
        }
        for (int i2 = 0; i2 < i; i2++) {
            array[i2] = backing.i(i2);
        }
        if (array.length > i) {
            array[i] = null;
        }
        return array;
    }
}
