package app.bundle;

/**
 * Unchecked exception carrying a message and a cause.
 */
public final class BundleRuntimeException extends RuntimeException {

    /**
     * Bit 1 of {@code flags} drops the message, bit 2 drops the cause.
     */
    public BundleRuntimeException(final int flags, final String message, final Exception e) {
        // For example, flags 3 keeps neither the message nor the cause, while flags 0 keeps both.
        // Higher bits are ignored.
        super((flags & 1) != 0 ? null : message, ((flags & 2) != 0 ? null : e));
    }

    public BundleRuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
