package app.bundle;

/**
 * Unchecked exception carrying a message and a cause.
 */
public final class WrappedRuntimeException extends RuntimeException {

    /**
     * Both arguments go to RuntimeException unchanged, and either may be null.
     */
    public WrappedRuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
