/*
 * Growable circular queue of ints whose length stays a power of two, so tail advances with & mask
 * instead of a modulo. addLast stores at tail and grows as soon as the next tail would equal head.
 */
package app.collections;

public final class IntDeque {
    public int head;
    public int tail;
    public int mask;
    public int[] elements;

    public IntDeque() {
        int size = 8;
        if (Integer.bitCount(8) != 1) {
            size = Integer.highestOneBit(7) << 1;
        }
        // With the starting 8 slots, mask is 7, so index 7 + 1 wraps to 0.
        this.mask = size - 1;
        this.elements = new int[size];
    }

    public final void addLast(int i) {
        int[] array = this.elements;
        int tailIndex = this.tail;
        array[tailIndex] = i;
        int nextTail = (tailIndex + 1) & this.mask;
        this.tail = nextTail;
        int headIndex = this.head;
        if (nextTail == headIndex) {
            // buffer is full: double the capacity and lay the elements out from index 0
            int length = array.length;
            int headCount = length - headIndex;
            int newCapacity = length << 1;
            // Doubling a length of 2^30 overflows to a negative int, which is reported here
            // instead of being passed to new int[].
            if (newCapacity < 0) {
                throw new RuntimeException("Max array capacity exceeded");
            }
            int[] grown = new int[newCapacity];
            qb.k.d0(0, headIndex, length, this.elements, grown);
            qb.k.d0(headCount, 0, this.head, this.elements, grown);
            this.elements = grown;
            // A full buffer holds length elements, so after growth they occupy 0 to length - 1 and
            // the next addLast writes at index length.
            this.head = 0;
            this.tail = length;
            this.mask = newCapacity - 1;
        }
    }
}
