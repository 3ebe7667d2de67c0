/*
 * Hands back the value given at construction from every get call, since the field is final.
 */
package app.providers;

/**
 * Always gives the same value.
 */
public final class FixedIntProvider implements IntProvider {
    public final int value;

    public FixedIntProvider(int value) {
        this.value = value;
    }

    @Override
    public int get() {
        return value;
    }
}
