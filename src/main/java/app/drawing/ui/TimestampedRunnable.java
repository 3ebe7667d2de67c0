/*
 * Captures a recorder, a drawing size and a LoadAction at construction; the time is read only when
 * run is called, so the stamp reflects execution rather than creation.
 */
package app.drawing.ui;

import app.canvas.CanvasSpec;
import app.recording.SpecRecorder;


/**
 * Records a new CanvasSpec of the given size, stamped with the time it runs.
 */
public final class TimestampedRunnable implements Runnable {
   public final SpecRecorder recorder;
   public final int drawingWidth;
   public final int drawingHeight;
   public final LoadAction consumer;

   public TimestampedRunnable(SpecRecorder recorder, int drawingWidth, int drawingHeight, LoadAction consumer) {
      this.recorder = recorder;
      this.drawingWidth = drawingWidth;
      this.drawingHeight = drawingHeight;
      this.consumer = consumer;
   }

   @Override
   public final void run() {
      // Milliseconds since the epoch; this wall-clock value can jump if the system clock changes.
      long nowMs = System.currentTimeMillis();
      this.recorder.record(new CanvasSpec(this.drawingWidth, this.drawingHeight, nowMs), this.consumer);
   }
}
