package paths;

/**
 * Joins path parts.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** The path with the separator at its end. */
    public static String appendSeparator(String path, String separator) {
        return path.endsWith(separator) ? path : path + separator;
    }

    public static String join(String... parts) {
        return String.join("", parts);
    }
}
