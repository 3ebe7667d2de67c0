/*
 * Four levels declared NONE, BASIC, HEADERS, BODY, giving ordinals 0 through 3.
 */
package app.net.logging;

public enum LogLevel {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
