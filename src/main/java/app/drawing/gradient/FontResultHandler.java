/*
 * Takes the results of the font and text dialogs opened from a text panel: resultKind 0 reads the
 * intent as a font choice, and any other value reads it as new text. Both ignore any code but
 * RESULT_OK. A font result builds a FontSpec from the returned family and style, keeps the current
 * size and sets it on the font holder. A text result replaces the panel text and refreshes the
 * editor state. Both then redraw the canvas.
 */
package app.drawing.gradient;

import android.app.Activity;
import android.content.Intent;

import app.bridge.ActionHolder;
import app.drawing.ui.ActivityResultCallback;
import app.fonts.FontSpec;
import android.widget.Toast;

import com.dalnono.sketchbook.R;

import java.util.Objects;

public final class FontResultHandler implements ActivityResultCallback {
    public final int resultKind;
    public final TextPanel panel;

    public FontResultHandler(TextPanel textPanel, int resultKind) {
        this.resultKind = resultKind;
        this.panel = textPanel;
    }

    @Override
    public final void onResult(
            int resultCode,
            Intent intent) {
        switch (this.resultKind) {
            case 0:
                TextPanel textPanel = this.panel;
                // Any code but RESULT_OK, such as a cancel, leaves the font unchanged.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                ActionHolder actionHolder =
                        textPanel.fontState;
                FontSpec currentFont = (FontSpec) actionHolder.second;
                String family =
                        intent.getStringExtra("font_family");
                // No family in the result throws NullPointerException here, and the same holds for
                // style below; nothing is changed before these checks.
                Objects.requireNonNull(family);
                String style =
                        intent.getStringExtra("font_style");
                Objects.requireNonNull(style);
                FontSpec newFont =
                        new FontSpec(family, style, currentFont.size);
                actionHolder.setFont(newFont);
                textPanel.invalidateCanvas();
                return;
            default:
                TextPanel textPanel2 = this.panel;
                // A cancel keeps the old text.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                String newText =
                        intent.getStringExtra("text");
                // A missing extra shows a short toast and keeps the old text; an empty string
                // passes this check and is stored.
                if (newText == null) {
                    Toast.makeText(textPanel2.activity, R.string.text_missing, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    textPanel2.text = newText;
                    // The editor state is refreshed with the new text before the canvas is
                    // invalidated.
                    textPanel2.state.refresh();
                    textPanel2.invalidateCanvas();
                    return;
                }
        }
    }
}
