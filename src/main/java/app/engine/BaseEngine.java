/*
 * Base engine that builds its coroutineContext lazily from this instance and closes it once. A
 * volatile int flag, flipped atomically from 0 to 1, makes sure only the first close call acts.
 */
package app.engine;

import A.x_2;

import Nb.O_2;
import Nb.k0_2;
import Nb.o0_2;
import Nb.r_2;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import org.jetbrains.annotations.NotNull;

import pb.q_2;

import qc.l;

public abstract class BaseEngine implements Engine {
    /**
     * Needs the field to be a volatile int named exactly "closed"; renaming that field breaks the
     * static initializer.
     */
    public static final AtomicIntegerFieldUpdater closedUpdater;
    @NotNull
    private volatile int closed = 0;
    public final Vb.e_2 dispatcher;
    public final q_2 coroutineContext;
    
    public BaseEngine() {
        super();
        this.dispatcher = O_2.c;
        this.coroutineContext = l.U(new x_2(this, 6));
    }

    @Override
    public final ub.i_2 b() {
        return (ub.i_2) this.coroutineContext.getValue();
    }

    /**
     * compareAndSet lets only one caller, even among threads, pass from 0 to 1; later calls do
     * nothing. Only an element found under k0_2.b that is an r_2 gets e0().
     */
    @Override
    public final void close() {
        if (closedUpdater.compareAndSet(this, 0, 1)) {
            ub.g_2 element = this.b().get(k0_2.b);
            r_2 job = element instanceof r_2 ? (r_2) element : null;
            if (job != null) {
                ((o0_2) job).e0();
                return;
            }
        }
    }
    
    static {
        closedUpdater = AtomicIntegerFieldUpdater.newUpdater(BaseEngine.class, "closed");
    }
}
