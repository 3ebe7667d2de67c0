package app.drawing.gradient;

import android.content.Intent;

import app.bridge.ActionHolder;
import app.drawing.ui.ActivityResultCallback;
import app.fonts.FontSpec;
import android.widget.Toast;

import com.dalnono.sketchbook.R;

import java.util.Objects;

/**
 * resultKind 0 applies a font picker result; any other value applies a text input result.
 */
public final class FontResultHandler implements ActivityResultCallback {
    public final int resultKind;
    public final TextPanel panel;

    public FontResultHandler(TextPanel textPanel, int i) {
        this.resultKind = i;
        this.panel = textPanel;
    }

    @Override
    public final void onResult(
            int resultCode,
            Intent intent) {
        switch (this.resultKind) {
            case 0:
                TextPanel textPanel = this.panel;
                // -1 is Activity.RESULT_OK. Any other code, such as a cancel, leaves the font
                // unchanged.
                if (resultCode != -1) {
                    textPanel.getClass();
                    return;
                }

                ActionHolder actionHolder =
                        textPanel.fontState;
                FontSpec pathCurve = (FontSpec) actionHolder.second;
                String stringExtra =
                        intent.getStringExtra("font_family");
                // Both extras are required; a missing one throws NullPointerException.
                Objects.requireNonNull(stringExtra);
                String stringExtra2 =
                        intent.getStringExtra("font_style");
                Objects.requireNonNull(stringExtra2);
                // Keeps the previous size; only the family and style come from the result.
                FontSpec newCurve =
                        new FontSpec(stringExtra, stringExtra2, pathCurve.size);
                actionHolder.attachListener(newCurve);
                textPanel.invalidateCanvas();
                return;
            default:
                TextPanel textPanel2 = this.panel;
                textPanel2.getClass();
                if (resultCode != -1) {
                    return;
                }

                String stringExtra3 =
                        intent.getStringExtra("text");
                // A missing text extra shows a toast and leaves the text unchanged. An empty
                // string is accepted.
                if (stringExtra3 == null) {
                    Toast.makeText(textPanel2.activity, R.string.text_missing, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    textPanel2.text = stringExtra3;
                    textPanel2.state.refresh();
                    textPanel2.invalidateCanvas();
                    return;
                }
        }
    }
}
