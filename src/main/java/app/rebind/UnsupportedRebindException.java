/*
 * Exception whose message names a type that complex rebind cannot handle.
 */
package app.rebind;

public final class UnsupportedRebindException extends java.lang.IllegalArgumentException {
    public final String message;
    
    public UnsupportedRebindException(Class<?> type) {
        super();
        // Uses Class.toString, so String.class gives "class java.lang.String is unsupported by
        // complex rebind".
        message = type + " is unsupported by complex rebind";
    }
    
    @Override
    public final String getMessage() {
        return this.message;
    }
    }
