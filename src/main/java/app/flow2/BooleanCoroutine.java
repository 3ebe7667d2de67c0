/*
 * Wraps a Boolean as a one-step function object whose result is that same value, boxed again.
 */
package app.flow2;

public final class BooleanCoroutine extends wb.i_2 implements Db.f_2 {

    public boolean enabled;

    public BooleanCoroutine(int i, ub.d_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final ub.d_2 create(Object obj, ub.d_2 continuation) {
        BooleanCoroutine booleanCoroutine = new BooleanCoroutine(2, continuation);
        // create unboxes its argument, so a null or non-Boolean obj throws here.
        booleanCoroutine.enabled = ((Boolean) obj).booleanValue();
        return booleanCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Boolean bool = (Boolean) obj;
        bool.booleanValue();
        // invoke builds a fresh instance on each call rather than reusing this one, then runs it
        // at once.
        return ((BooleanCoroutine) create(bool, (ub.d_2) obj2)).invokeSuspend(pb.B_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        xa.k.X(result);
        return Boolean.valueOf(this.enabled);
    }
}
