package app.listeners;

import android.widget.SeekBar;

import app.picker.IndexListener;

/**
 * Passes each progress change of a seek bar on, either with its fromUser flag or as a bare index.
 */
public final class SeekBarAdapter implements SeekBar.OnSeekBarChangeListener {

    public interface ProgressListener {
        void onProgressChanged(int progress, boolean fromUser);
    }

    public final ProgressListener listener;

    public SeekBarAdapter(ProgressListener listener) {
        this.listener = listener;
    }

    public SeekBarAdapter(IndexListener listener) {
        this.listener = (progress, fromUser) -> listener.onIndexSelected(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        listener.onProgressChanged(progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
