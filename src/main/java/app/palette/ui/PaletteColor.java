/*
 * Wraps a color with a random UUID per instance, so equality needs both the same color and the
 * same UUID, and two rows with equal colors stay distinct.
 */
package app.palette.ui;

import java.util.Objects;
import java.util.UUID;

public final class PaletteColor {

    public final int color;

    public final String uuid= UUID.randomUUID().toString();

    public PaletteColor(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaletteColor that = (PaletteColor) o;
        return color == that.color & Objects.equals(uuid, that.uuid);
    }

}
