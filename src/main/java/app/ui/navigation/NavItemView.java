/*
 * Abstract FrameLayout for a navigation item. The constructor inflates the subclass's layout into
 * itself, finds the icon and label views in it, and applies the icon and title from XML
 * attributes. setActive dims or restores both views together.
 */
package app.ui.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnono.sketchbook.R;

public abstract class NavItemView extends FrameLayout {
    public final ImageView iconView;
    public final TextView labelView;

    public NavItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // getLayoutResource is called from this constructor, before a subclass's own fields are
        // assigned, so implementations should not depend on those fields; the layout must contain
        // nav_item_icon and nav_item_label.
        View.inflate(context, getLayoutResource(), this);
        this.iconView = findViewById(R.id.nav_item_icon);
        this.labelView = findViewById(R.id.nav_item_label);
        // attribute 0: icon resource, attribute 1: title text
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.NavItemView);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        // Resource id 0 is the default for a missing icon attribute, so in that case the layout's
        // own image stays.
        if (resourceId != 0) {
            this.iconView.setImageResource(resourceId);
        }
        this.labelView.setText(obtainStyledAttributes.getString(1));
        obtainStyledAttributes.recycle();
    }

    public int getIconVisibility() {
        return this.iconView.getVisibility();
    }

    public abstract int getLayoutResource();

    /**
     * Inactive uses an icon alpha of 85 out of 255, one third, matching the label's 0.33 so both
     * fade evenly; active restores 255 and 1.0.
     */
    public void setActive(boolean active) {
        float f = 1.0f;
        if (active) {
            this.iconView.setImageAlpha(255);
        } else {
            this.iconView.setImageAlpha(85);
            f = 0.33f;
        }
        this.labelView.setAlpha(f);
    }

    public void setIconResource(int resId) {
        this.iconView.setImageResource(resId);
    }

    public void setIconVisibility(int visibility) {
        this.iconView.setVisibility(visibility);
    }
}
