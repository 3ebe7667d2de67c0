/*
 * Click handler for a SeekBarHolder: kind 0 raises the seek bar by one and kind 1 lowers it by
 * one, and both then call onProgressChanged and redraw the label. Any other kind only calls
 * onProgressChanged.
 */
package app.ui.clicks;

import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnono.sketchbook.R;

import holders.SeekBarHolder;

public final class StepClickListener implements View.OnClickListener {
    public final int kind;
    public final SeekBarHolder owner;

    public StepClickListener(SeekBarHolder seekBarHolder, int kind) {
        this.kind = kind;
        this.owner = seekBarHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SeekBarHolder seekBarHolder = this.owner;
                ((SeekBar) seekBarHolder.seekBar).incrementProgressBy(1);
                // onProgressChanged runs after the step and before the label is rebuilt.
                seekBarHolder.onProgressChanged();
                // The label shows a tenth of the raw progress: 25 becomes 2.5, passed as the
                // single format argument to R.string.gradient_step. SeekBar clamps at its limits,
                // so a step at either end leaves the progress, and the shown value, where they
                // were.
                float progress = ((SeekBar) seekBarHolder.seekBar).getProgress() / 10.0f;
                TextView textView = (TextView) seekBarHolder.label;
                Object[] formatArgs = new Object[1];
                Resources resources = textView.getResources();
                formatArgs[0] = progress;
                textView.setText(resources.getString(R.string.gradient_step, formatArgs));
                return;
            case 1:
                SeekBarHolder seekBarHolder2 = this.owner;
                ((SeekBar) seekBarHolder2.seekBar).incrementProgressBy(-1);
                seekBarHolder2.onProgressChanged();
                float progress2 = ((SeekBar) seekBarHolder2.seekBar).getProgress() / 10.0f;
                TextView textView2 = (TextView) seekBarHolder2.label;
                Object[] formatArgs2 = new Object[1];
                Resources resources2 = textView2.getResources();
                formatArgs2[0] = progress2;
                textView2.setText(resources2.getString(R.string.gradient_step, formatArgs2));
                return;
            default:
                this.owner.onProgressChanged();
                return;
        }
    }
}
