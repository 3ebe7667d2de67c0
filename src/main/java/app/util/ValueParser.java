/*
 * Parses percentage and clock-style time strings into numbers.
 */
package app.util;

import app.pool.TimeUtils;

import java.util.regex.Pattern;

public abstract class ValueParser {
    public static final int ZERO = 0;

    static {
        Pattern.compile("^NOTE([ \t].*)?$");
    }

    /**
     * "50%" gives 0.5; input without a trailing % throws NumberFormatException, as does a
     * non-numeric body.
     */
    public static float parsePercent(String input) {
        if (!input.endsWith("%")) {
            throw new NumberFormatException("Percentages must end with %");
        }

        return Float.parseFloat(input.substring(0, input.length() - 1)) / 100f;
    }

    /**
     * Colon-separated fields are folded base 60 into seconds, then the digits after the dot are
     * added as milliseconds: "1:02:03.250" gives 3723 s, then 3723250 ms, then 3723250000 µs.
     */
    public static long parseTimestampMicros(String input) {
        int marker = TimeUtils.MARKER;

        String[] tokens = input.split("\\.", 2);

        long result = 0;
        for (String element : tokens[0].split(":", -1)) {
            result *= 60;
            result += Long.parseLong(element);
        }

        result *= 1000L;
        if (tokens.length == 2) {
            result += Long.parseLong(tokens[1]);
        }

        result *= 1000;
        return result;
    }
}
