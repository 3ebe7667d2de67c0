/*
 * Builds a JavaScript call to a method on the page's window.omidBridge object and runs it in a
 * WebView. The call runs directly when already on the view's handler thread or when the view has
 * no handler, and otherwise is posted to that handler.
 */
package app.visibility;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import app.tasks.DispatchRunnable;

public final class JavascriptBridge {

    public final void callBridge(WebView webView, String methodName, Object... args) {
        if (webView == null) {
            return;
        }

        StringBuilder sb = new StringBuilder(128);
        // The guard makes the call do nothing on pages that define no bridge object.
        sb.append("if(window.omidBridge!==undefined){omidBridge.");
        sb.append(methodName);
        sb.append("(");
        // Null becomes null, non-strings use their toString text, and strings beginning with "{"
        // are appended unquoted as object literals.
        if (args.length > 0) {
            for (Object arg : args) {
                if (arg == null) {
                    sb.append("null");
                } else if (!(arg instanceof String)) {
                    sb.append(arg);
                } else {
                    String argString = arg.toString();
                    if (!argString.startsWith("{")) {
                        sb.append('"');
                        // Escaped so the value cannot close the string literal
                        sb.append(argString.replace("\\", "\\\\").replace("\"", "\\\"")
                                .replace("\n", "\\n").replace("\r", "\\r"));
                        sb.append('"');
                    } else {
                        sb.append(argString);
                    }
                }
                sb.append(",");
            }
            // Removes the trailing comma, so ("locked") yields
            // omidBridge.setDeviceLockState("locked").
            sb.setLength(sb.length() - 1);
        }
        sb.append(")}");

        String command = sb.toString();
        Handler mainHandler = webView.getHandler();
        // WebView calls must come from the view's own thread, so work from other threads is posted
        // in a DispatchRunnable carrying the view and command.
        if (mainHandler != null && Looper.myLooper() != mainHandler.getLooper()) {
            mainHandler.post(new DispatchRunnable(1, this, webView, command));
        } else {
            evaluateJs(webView, command);
        }
    }
    
    /**
     * Null views and empty scripts are ignored; if evaluateJavascript throws
     * IllegalStateException, the script is run as a javascript: URL instead.
     */
    public static void evaluateJs(WebView webView, String js) {
        if (webView == null || TextUtils.isEmpty(js)) return;
        try {
            webView.evaluateJavascript(js, null);
        } catch (IllegalStateException e) {
            webView.loadUrl("javascript: " + js);
        }
    }

    public static final JavascriptBridge INSTANCE = new JavascriptBridge();
}
