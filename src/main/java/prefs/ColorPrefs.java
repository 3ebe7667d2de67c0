package prefs;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.ui.helpers.Logger;

/**
 * The custom palette file (a JSON array of ARGB ints, filesDir/custom_palette): load and save.
 * Before the palette is first saved it holds a default set of colours. The shared instance also
 * keeps the colour last picked from the screen.
 */
public final class ColorPrefs {
    public static final String FILE_NAME = "custom_palette";
    public static final int[] DEFAULT_COLORS = {
            0xFF000000, 0xFF616161, 0xFF9E9E9E, 0xFFFFFFFF, 0xFFF44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A,
            0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFF795548
    };

    private static final ColorPrefs INSTANCE = new ColorPrefs(null);

    public final File file;
    public int selectedColor;

    public ColorPrefs(File file) {
        this.file = file;
    }

    public static ColorPrefs getInstance() {
        return INSTANCE;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    /** The saved colours; the defaults when nothing was saved yet, empty when the file is unreadable. */
    public ArrayList<Integer> load() {
        ArrayList<Integer> colors = new ArrayList<>();
        if (!file.exists()) {
            for (int color : DEFAULT_COLORS)
                colors.add(color);
            return colors;
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int[] saved = new Gson().fromJson(json, int[].class);
            if (saved != null) {
                for (int color : saved)
                    colors.add(color);
            }
        } catch (Exception e) {
            Logger.getInstance().recordException(e);
        }
        return colors;
    }

    public void save(List<Integer> colors) {
        int[] values = new int[colors.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = colors.get(i);
        try {
            Files.write(file.toPath(), new Gson().toJson(values).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.getInstance().recordException(e);
        }
    }
}
