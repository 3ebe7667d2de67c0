/*
 * Clears the pending flag of a FontState when a font request finishes, provided the state still
 * matches the request and the callback has not been cancelled.
 */
package app.font;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

import fontstate.FontState;
import resources.FontResultCallback;
import state.StateHolder;

public final class FontRequestCallback extends FontResultCallback {

    public final StateHolder state;
    public final Typeface typeface;
    /**
     * Once true, both callbacks leave the state untouched.
     */
    public boolean cancelled;

    public FontRequestCallback(StateHolder state, Typeface typeface) {
        this.typeface = typeface;
        this.state = state;
    }

    @Override
    public void onFontRetrieved(@NonNull Typeface typeface, boolean fontWasLoadedSynchronously) {
        if (!cancelled) {
            FontState fontState = (FontState) state.value;

            // On success the match is tested against the retrieved typeface.
            if (fontState.matches(typeface)) {
                fontState.setPending(false);
            }
        }
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        if (!cancelled) {
            FontState fontState = (FontState) state.value;

            // On failure no font was received, so the match is tested against the typeface given
            // at construction.
            if (fontState.matches(this.typeface)) {
                fontState.setPending(false);
            }
        }
    }
}
