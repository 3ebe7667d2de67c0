/*
 * Holds one brush's settings as public fields with defaults, answers simple questions about them,
 * and repairs them in place. assertValidity checks each field in turn and puts any value that is
 * out of range or unknown back to a fixed default. It records an exception through Logger for each
 * repair instead of throwing.
 */
package com.dalnono.sketchbook.drawing.drawing_tools.brush_tool;

import app.math.Ranges;

import androidx.annotation.Keep;

import app.ui.helpers.Logger;

@Keep
public class BrushConfig {
    public static final String TYPE_BRUSH = "brush";
    public static final String TYPE_ERASER = "eraser";
    public static final String TYPE_SMUDGE = "smudge";
    public static final String TYPE_GLOW = "glow";

    public static final int MIN_SIZE_PX = 1;

    public String type = TYPE_BRUSH;

    public float opacity = 1;

    public float flow = 1;

    public float spacing = 0.15F;

    /**
     * Starts at 0, below MIN_SIZE_PX, so a default instance has its size replaced by
     * assertValidity.
     */
    public int size;

    public float rotationRandomness = 0F;

    public float sizeRandomness = 0F;

    public float flowRandomness = 0F;

    public boolean rotationEnabled = false;
    public String textureMode = TEXTURE_MODE_NONE;

    public String textureID;
    /**
     * Null until set, and hasBitmapStamp calls equals on it, so it needs a value first;
     * assertValidity supplies one when it is null.
     */
    public String stampID;
    public static final String TEXTURE_MODE_NONE = "none";
    public static final String TEXTURE_MODE_STAMP = "stamp";
    public static final String TEXTURE_MODE_STROKE = "stroke";
    public float sizeSpeedSensitivity = 0F;
    public float flowSpeedSensitivity = 0F;

    public BrushConfig() {}

    public boolean hasConstantFlow() {
        // Exact float comparison: any nonzero randomness or speed sensitivity, however small,
        // makes flow vary.
        return flowRandomness == 0F && flowSpeedSensitivity == 0F;
    }

    public boolean isEraser() {
        return type.equals(TYPE_ERASER);
    }

    public boolean isSmudge() {
        return type.equals(TYPE_SMUDGE);
    }

    public boolean hasBitmapStamp() {
        // True for every stamp except the two IDs named here.
        return !stampID.equals("stamp_58_circle") && !stampID.equals("stamp_59_calligraphy");
    }

    public void assertValidity(int maxBrushSize) {
        if (Ranges.isOutOfRange(size, MIN_SIZE_PX, maxBrushSize)) {
            Logger.getInstance().recordException(new Exception(""));
            // Falls back to the middle of the allowed range using integer division; with
            // maxBrushSize 200 the size becomes (200 + 1) / 2 = 100.
            size = (maxBrushSize + MIN_SIZE_PX) / 2;
        }

        if (!type.equals(TYPE_BRUSH) && !type.equals(TYPE_ERASER) && !type.equals(TYPE_SMUDGE) && !type.equals(TYPE_GLOW)) {
            type = TYPE_BRUSH;
            Logger.getInstance().recordException(new Exception("invalid type reset"));
        }

        if (Ranges.isOutOfRange(opacity, 0.1F, 1F)) {
            opacity = 1;
            Logger.getInstance().recordException(new Exception("invalid opacity reset"));
        }
        if (Ranges.isOutOfRange(flow, 0.1F, 1F)) {
            flow = 1;
            Logger.getInstance().recordException(new Exception("invalid flow reset"));
        }

        if (spacing < 0F) {
            spacing = 0F;
            Logger.getInstance().recordException(new Exception("invalid spacing reset"));
        }

        if (Ranges.isOutOfRange(rotationRandomness, 0, 1)) {
            rotationRandomness = 0;
            Logger.getInstance().recordException(new Exception("invalid rotationRandomness reset"));
        }
        if (Ranges.isOutOfRange(sizeRandomness, 0, 1)) {
            sizeRandomness = 0;
            Logger.getInstance().recordException(new Exception("invalid sizeRandomness reset"));
        }

        if (Ranges.isOutOfRange(flowRandomness, 0, 1)) {
            flowRandomness = 0;
            Logger.getInstance().recordException(new Exception("invalid flowRandomness reset"));
        }

        // This check runs before the textureID check below, so that one only ever sees one of the
        // three known modes.
        if (!textureMode.equals(TEXTURE_MODE_NONE) && !textureMode.equals(TEXTURE_MODE_STAMP) && !textureMode.equals(TEXTURE_MODE_STROKE)) {
            textureMode = TEXTURE_MODE_NONE;
            Logger.getInstance().recordException(new Exception("invalid textureMode reset"));
        }

        // A known texture mode with no textureID is also set back to none.
        if (!textureMode.equals(TEXTURE_MODE_NONE) && textureID == null) {
            textureMode = TEXTURE_MODE_NONE;
            Logger.getInstance().recordException(new Exception("invalid textureMode reset"));
        }
        if (stampID == null) {
            stampID = "stamp_58_circle";
            Logger.getInstance().recordException(new Exception("invalid stampID reset"));
        }

        // Unlike the other checks, this one puts the bad value into the log message before
        // resetting it.
        if (Ranges.isOutOfRange(sizeSpeedSensitivity, -1F, 1F)) {
            Logger.getInstance().recordException(new Exception("sizeSpeedSensitivity is " + sizeSpeedSensitivity));
            sizeSpeedSensitivity = 0F;
        }
        if (Ranges.isOutOfRange(flowSpeedSensitivity, -1F, 1F)) {
            flowSpeedSensitivity = 0F;
            Logger.getInstance().recordException(new Exception("invalid flowSpeedSensitivity reset"));
        }
    }
}
