package relay;

import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import drawing.pixelpicker.ColorSampler;

import picker.GestureHandler;

/**
 * Carries picked colours by kind: 1 makes each picked stamp colour the tool state's stamp colour
 * (target ColorSampler), 3 hands a colour picked on a page to the controller (target
 * GestureHandler), 4 hands each picked single colour to the generic picker's
 * app.colorpicker.ResultCallback.
 */
public final class PickerCallback {
    public final Object target;
    public final int kind;

    public PickerCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void onColorChanged(int argb) {
        if (kind == 3) {
            ((GestureHandler) target).setColor(argb);
        } else {
            onStampColorChanged(new StampColor(argb));
        }
    }

    public void onStampColorChanged(StampColor stampColor) {
        if (kind == 1) {
            ((ColorSampler) target).stampColor = stampColor;
        } else if (kind == 4) {
            if (stampColor.type == StampColor.TYPE_SINGLE_COLOR)
                ((app.colorpicker.ResultCallback) target).onSelected(stampColor.color);
        } else if (stampColor.type == StampColor.TYPE_SINGLE_COLOR) {
            ((GestureHandler) target).setColor(stampColor.color);
        }
    }
}
