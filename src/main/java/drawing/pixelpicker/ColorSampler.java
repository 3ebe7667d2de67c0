package drawing.pixelpicker;

import android.content.Context;
import android.graphics.Color;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import app.delegate.TypedDelegate;
import app.ui.animation.App;
import fill.FillSettings;
import prefs.PreferenceNames;
import remoteconfig.fetch.ConfigFetcher;

/**
 * The editor's tool state: the 20 brush preset slots, the selected tool (a slot, or 1002 for the
 * fill tool) with its ConfigFetcher, the stamp colour, the fill settings and the icon of the
 * selected tool. It starts from what the last session saved (brush_config.json, stamp_color.json,
 * the fill_tool_tolerance preference), and from the default presets for the slots never saved.
 */
public final class ColorSampler {
    public static final int SLOTS = 20;

    // BrushConfig[SLOTS]
    public Object brushConfigs;
    // ConfigFetcher of the selected preset; null while the fill tool is selected.
    public Object brush;
    public int currentBrushId;
    // StampColor
    public Object stampColor;
    // FillSettings
    public Object fillTool;
    // Drawable of the selected tool's button, shown on the toolbar's preview image (at first the
    // toolbar's own brush icon).
    public Object previewDrawable;

    public ColorSampler() {
        TypedDelegate saved = new TypedDelegate(15);
        BrushConfig[] configs = new BrushConfig[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            configs[i] = saved.getBrushConfig(i, defaultPreset(i));
        }
        brushConfigs = configs;
        currentBrushId = 0;
        brush = new ConfigFetcher(configs[0]);
        stampColor = StampColor.load(new StampColor(Color.BLACK));
        FillSettings fill = new FillSettings();
        Context context = App.getContext();
        fill.tolerance = context.getSharedPreferences(PreferenceNames.fileName(context), Context.MODE_PRIVATE)
                .getFloat("fill_tool_tolerance", fill.tolerance);
        fillTool = fill;
        previewDrawable = context.getDrawable(R.drawable.ic_brush);
    }

    /**
     * The preset of a slot the user never saved: slot 2 (the one without a button) the eraser,
     * slot 4 (the first special brush) the glow, slot 8 (the smudge button) the smudge, every other
     * slot the plain round brush.
     */
    public static BrushConfig defaultPreset(int slot) {
        BrushConfig config = new BrushConfig();
        config.stampID = "stamp_58_circle";
        config.size = 20;
        switch (slot) {
            case 2:
                config.type = BrushConfig.TYPE_ERASER;
                config.size = 40;
                break;
            case 4:
                config.type = BrushConfig.TYPE_GLOW;
                config.size = 40;
                break;
            case 8:
                config.type = BrushConfig.TYPE_SMUDGE;
                config.size = 40;
                break;
            default:
                config.type = BrushConfig.TYPE_BRUSH;
                break;
        }
        return config;
    }
}
