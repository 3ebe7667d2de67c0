/*
 * Builds a text dump of every entry in the repository's preferences, one "key : value" line each,
 * and returns it as the coroutine result.
 */
package app.flow2;

import java.util.Map;

public final class PreferenceDumpCoroutine extends wb.i_2 implements Db.f_2 {

    public final PreferencesRepository owner;

    public PreferenceDumpCoroutine(PreferencesRepository repository, ub.d_2 continuation) {
        super(2, continuation);
        this.owner = repository;
    }

    @Override
    public final ub.d_2 create(Object obj, ub.d_2 continuation) {
        return new PreferenceDumpCoroutine(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PreferenceDumpCoroutine) create((Nb.D_2) obj, (ub.d_2) obj2)).invokeSuspend(pb.B_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        xa.k.X(result);
        PreferencesRepository repository = this.owner;
        StringBuilder sb = new StringBuilder();
        // getAll() is read once, and the lines follow the order that map's entry set yields. With
        // no preferences, the result has no lines.
        for (Map.Entry entry : repository.preferences.getAll().entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Example: key "a" with value 1 appends "a : 1" and then a newline; a null value
            // prints as "null".
            sb.append(key + " : " + value);
            sb.append('\n');
        }
        return sb.toString();
    }
}
