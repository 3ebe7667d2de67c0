/*
 * Index-based iterator used by ArrayMap's key view (mode 0, reading f), its value view (mode 1,
 * reading i) and an f_2 (mode 2, reading its c array). size is fixed at construction and changes
 * only through this iterator's own remove, which steps index and size back together. canRemove
 * allows one remove per next.
 */
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

import Eb.a_2;
import app.collections.f_2;

public final class MapIterator implements Iterator, a_2 {
    public boolean canRemove;
    public int index;
    public int mode;
    public Object source;
    public int size;

    /**
     * Sets only size; mode stays 0 and source stays null until another constructor fills them.
     */
    public MapIterator(int i) {
        this.size = i;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (hasNext()) {
            int i = this.mode;
            int position = this.index;
            Object obj = null;
            switch (i) {
                case 0:
                    obj = ((ArrayMap) this.source).f(position);
                    break;
                case 1:
                    obj = ((ArrayMap) this.source).i(position);
                    break;
                default:
                    obj = ((f_2) this.source).c[position];
                    break;
            }
            this.index++;
            this.canRemove = true;
            return obj;
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.Iterator
    public final void remove() {
        if (this.canRemove) {
            // index and size drop by one together, so hasNext keeps the same count of remaining
            // positions: with size 3 after one next, remove leaves index 0 and size 2, and two
            // more next calls follow.
            int i = this.index - 1;
            this.index = i;
            switch (this.mode) {
                case 0:
                    ((ArrayMap) this.source).g(i);
                    break;
                case 1:
                    ((ArrayMap) this.source).g(i);
                    break;
                default:
                    ((f_2) this.source).a(i);
                    break;
            }
            this.size--;
            this.canRemove = false;
            return;
        }
        throw new IllegalStateException("Call next() before removing an element.");
    }

    public MapIterator(ArrayMap arrayMap, int i) {
        this.mode = i;
        this.size = arrayMap.d;
        switch (i) {
            case 1:
                this.source = arrayMap;
                return;
            default:
                this.source = arrayMap;
                return;
        }
    }

    public MapIterator(f_2 arraySet) {
        this(arraySet.d);
        this.mode = 2;
        this.source = arraySet;
    }
}
