/*
 * Holds static shared state: a lock, a raw list and a volatile slot array that starts empty.
 */
package app.cache;

import java.util.ArrayList;

public abstract class SharedPool {
    public static final PoolLock lock = new PoolLock();
    public static final ArrayList items = new ArrayList();
    public static volatile PoolSlot[] slots = new PoolSlot[0];
}
