package relay;

import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import drawing.pixelpicker.ColorSampler;

import picker.GestureHandler;

/**
 * Carries picked colours by kind: 3 hands a colour picked on a page to the controller (target
 * GestureHandler); the controller's changes go on to the tool state's stamp colour with 1 (target
 * ColorSampler) or, with 4, to the generic picker's app.colorpicker.ResultCallback (that picker
 * only picks single colours).
 */
public final class PickerCallback {
    public final Object target;
    public final int kind;

    public PickerCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void onColorChanged(int argb) {
        ((GestureHandler) target).setColor(argb);
    }

    public void onStampColorChanged(StampColor stampColor) {
        if (kind == 1) {
            ((ColorSampler) target).stampColor = stampColor;
        } else {
            ((app.colorpicker.ResultCallback) target).onSelected(stampColor.color);
        }
    }
}
