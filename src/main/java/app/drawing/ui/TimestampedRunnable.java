package app.drawing.ui;

import app.canvas.CanvasSpec;
import app.recording.SpecRecorder;


/**
 * Records a CanvasSpec built from the given timestamp and sequence.
 */
public final class TimestampedRunnable implements Runnable {
   public final SpecRecorder recorder;
   public final int timestampMs;
   public final int sequence;
   public final LoadAction consumer;

   public TimestampedRunnable(SpecRecorder recorder, int timestampMs, int sequence, LoadAction consumer) {
      this.recorder = recorder;
      this.timestampMs = timestampMs;
      this.sequence = sequence;
      this.consumer = consumer;
   }

   @Override
   public final void run() {
      SpecRecorder recorder = this.recorder;
      // Wall-clock time is taken when run, not when constructed, so queue delay shows up in it.
      long nowMs = System.currentTimeMillis();
      recorder.record(new CanvasSpec(this.timestampMs, this.sequence, nowMs), this.consumer);
   }
}
