package hexinput;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.ui.clicks.LifecycleCallbacks;

import picker.GestureHandler;

import relay.PickerCallback;

/**
 * The picker's hex field: six hex digits (eight with alpha) make a colour; shorter or invalid text
 * is ignored until it is complete.
 */
public final class HexInputWatcher implements TextWatcher, LifecycleCallbacks, GestureHandler.Page {
    public final EditText editText;
    public final boolean withAlpha;
    public final PickerCallback callback;
    // True while the text is set from the controller, so that setting it reports nothing.
    public boolean updating;

    public HexInputWatcher(EditText editText, boolean withAlpha, PickerCallback callback) {
        this.editText = editText;
        this.withAlpha = withAlpha;
        this.callback = callback;
        editText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating)
            return;
        String text = s.toString().trim();
        if (text.startsWith("#"))
            text = text.substring(1);
        if (text.length() != (withAlpha ? 8 : 6))
            return;
        try {
            long value = Long.parseLong(text, 16);
            int color = withAlpha ? (int) value : 0xFF000000 | (int) value;
            callback.onColorChanged(color);
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    public void showColor(int argb) {
        updating = true;
        String text = withAlpha ? String.format("%08X", argb) : String.format("%06X", argb & 0xFFFFFF);
        editText.setText(text);
        updating = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
