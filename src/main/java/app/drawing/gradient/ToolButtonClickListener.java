package app.drawing.gradient;

import android.view.View;

import app.history.CommandPair;

import com.dalnono.sketchbook.R;

/**
 * The action picks the button: 0–4 open a slider, 5 exits, 6 applies, 7 steps up, and any other
 * value steps down.
 */
public final class ToolButtonClickListener implements View.OnClickListener {
    public final int action;
    public final AdjustmentPanel owner;

    public ToolButtonClickListener(AdjustmentPanel owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View viewRes)
    {
        switch (action) {
            case 0: {
                owner.leftValueText.setText(R.string.img_editor_hue_title);
                // Hue is shown shifted by 180 over a 360 range. For example, hue -30 starts the
                // slider at 150.
                owner.selectControl(viewRes, 360, owner.adjustments.hue + 180);
                return;
            }
            case 1: {
                owner.leftValueText.setText(R.string.img_editor_saturation_title);
                // Saturation is used unshifted over a 200 range.
                owner.selectControl(viewRes, 200, owner.adjustments.saturation);
                return;
            }
            case 2: {
                owner.leftValueText.setText(R.string.img_editor_brightness_title);
                // Brightness, contrast and temperature are shifted by 128 over a 256 range. For
                // example, 0 starts the slider at 128.
                owner.selectControl(viewRes, 256, owner.adjustments.brightness + 128);
                return;
            }
            case 3: {
                owner.leftValueText.setText(R.string.img_editor_contrast_title);
                owner.selectControl(viewRes, 256, owner.adjustments.contrast + 128);
                return;
            }
            case 4: {
                owner.leftValueText.setText(R.string.img_editor_temperature_title);
                owner.selectControl(viewRes, 256, owner.adjustments.temperature + 128);
                return;
            }
            case 5: {
                owner.exit(null);
                return;
            }
            case 6: {
                CommandPair command = owner.createCommand();
                // A final panel (a layer just added: its insert is the undo step) executes the
                // command at once. Otherwise the command is one undoable step on the canvas thread.
                // Either way the panel closes and the toolbars, with undo, come back.
                if (owner.isFinal) {
                    command.execute();
                    owner.exit(null);
                } else {
                    owner.runOnCanvasThread(command);
                    owner.exit(null);
                }
                return;
            }
            case 7: {
                // The new value is applied explicitly after each step.
                owner.seekBar.incrementProgressBy(1);
                owner.applySliderValue();
                return;
            }
            default: {
                owner.seekBar.incrementProgressBy(-1);
                owner.applySliderValue();
                return;
            }
        }
    }
}
