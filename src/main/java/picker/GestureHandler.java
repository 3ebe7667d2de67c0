package picker;

import android.graphics.Color;
import android.widget.SeekBar;

import app.ui.clicks.LifecycleCallbacks;

import com.dalnono.sketchbook.drawing.color_picker.views.OldNewColorView;
import com.dalnono.sketchbook.drawing.color_picker.views.SBViewPager;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import holders.SeekBarHolder;

import relay.PickerCallback;

/**
 * The stamp picker's colour controller: holds the colour being picked, shows it on every page and
 * on the old/new swatch, and hands each change the user makes to its callback. The gradient page
 * (index 3) picks a multi-colour stamp that walks through the hues; the step is its seek bar's
 * progress in tenths.
 */
public final class GestureHandler {
    public static final int GRADIENT_PAGE = 3;
    public static final int[] HUES = {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF
    };

    /** A page that shows the controller's colour. */
    public interface Page {
        void showColor(int argb);
    }

    public SBViewPager pager;
    public LifecycleCallbacks[] pages;
    public OldNewColorView colorView;
    public PickerCallback callback;
    public SeekBarHolder sliderHolder;
    public StampColor currentColor;
    // The last single colour, kept while the multi-colour stamp is picked.
    public int argb = Color.BLACK;

    /** A page picked argb: every view shows it and the callback hears of it. */
    public void setColor(int argb) {
        setArgbSilently(argb);
        notifyChanged();
    }

    /** Shows argb as the picked single colour without telling the callback. */
    public void setArgbSilently(int argb) {
        this.argb = argb;
        currentColor = new StampColor(argb);
        if (colorView != null)
            colorView.setNewColor(argb);
        if (pages != null) {
            for (LifecycleCallbacks page : pages) {
                if (page instanceof Page)
                    ((Page) page).showColor(argb);
            }
        }
    }

    /** Starts from a stamp colour of either type. */
    public void setStampColor(StampColor stampColor) {
        if (stampColor.type == StampColor.TYPE_SINGLE_COLOR) {
            setArgbSilently(stampColor.color);
        } else {
            currentColor = stampColor;
        }
    }

    /** The gradient page's step changed: the multi-colour stamp takes it. */
    public void setGradientStep(float step) {
        if (pager != null && pager.getCurrentItem() == GRADIENT_PAGE) {
            currentColor = new StampColor(HUES, step);
            notifyChanged();
        }
    }

    /** Turning to the gradient page picks the multi-colour stamp; turning away, the single colour. */
    public void onPageSelected(int position) {
        if (position == GRADIENT_PAGE) {
            float step = sliderHolder == null ? 0f : ((SeekBar) sliderHolder.seekBar).getProgress() / 10.0f;
            currentColor = new StampColor(HUES, step);
            notifyChanged();
        } else if (currentColor != null && currentColor.type != StampColor.TYPE_SINGLE_COLOR) {
            currentColor = new StampColor(argb);
            notifyChanged();
        }
    }

    private void notifyChanged() {
        if (callback != null)
            callback.onStampColorChanged(currentColor);
    }
}
