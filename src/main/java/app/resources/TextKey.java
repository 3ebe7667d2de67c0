/*
 * Value type wrapping one string, compared by exact class and by text, with a shared EMPTY
 * instance created when the class loads.
 */
package app.resources;

public final class TextKey {

    public static final TextKey EMPTY;
    public final String text;

    public TextKey(String str) {
        this.text = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // If text is null, hashCode and comparing against a distinct key both throw
        // NullPointerException.
        return obj != null && TextKey.class == obj.getClass() && this.text.equals(((TextKey) obj).text);
    }

    public final int hashCode() {
        return this.text.hashCode();
    }

    static {
        TextKey textKey = new TextKey("");
        EMPTY = textKey;
    }
}
