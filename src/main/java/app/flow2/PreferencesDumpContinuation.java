/*
 * Resume holder for PreferencesRepository.dumpAll. invokeSuspend saves the value passed in, sets
 * the top bit of resumeState and calls dumpAll again with itself.
 */
package app.flow2;

public final class PreferencesDumpContinuation extends wb.c_2 {

    public Object result;
    public final PreferencesRepository owner;
    public int resumeState;

    public PreferencesDumpContinuation(PreferencesRepository repository, wb.c_2 continuation) {
        super(continuation);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState |= Integer.MIN_VALUE;
        return this.owner.dumpAll(this);
    }
}
