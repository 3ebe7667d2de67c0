/*
 * Retained fragment that keeps a DrawingSession across activity recreation and loads a drawing on
 * a background worker. openDrawing hands an existing session straight to the host; otherwise it
 * starts a single load wired to a SpecRecorder and an EventDispatcher whose ResultHandlers call
 * back into this fragment. The in-flight load is tracked by pendingLoadState, which onDestroy
 * cancels. host is set in onAttach and cleared in onDetach, so handlers check it for null before
 * touching the activity.
 */
package app.drawing.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.bridge.DrawingSession;
import app.bridge.EventDispatcher;
import app.recording.SpecRecorder;
import app.files.DrawingManager;
import app.files.LoadDrawingTask;
import app.files.WorkerState;
import registry.PendingLoad;
import app.ui.helpers.Logger;

import com.dalnono.sketchbook.drawing.DrawingActivity;

public class DrawingFragment extends Fragment {
   public ViewRef host;
   public DrawingSession session;
   public PendingLoad pendingLoad;
   public WorkerState pendingLoadState;

   /**
    * ResultHandler treats every action other than 0 alike, so the undo, redo and exit handlers (1,
    * 2, 3) all run its undo-state branch; the exit handler is wrapped with the dispatcher in a
    * LoadAction with code 18.
    */
   public final EventDispatcher getDispatcher() {
      ResultHandler retainStateHandler = new ResultHandler(this, 0);
      ResultHandler undoStateHandler = new ResultHandler(this, 1);
      ResultHandler redoStateHandler = new ResultHandler(this, 2);
      ResultHandler exitStateHandler = new ResultHandler(this, 3);
      EventDispatcher dispatcher = new EventDispatcher();
      dispatcher.retainHandler = retainStateHandler;
      dispatcher.undoHandler = undoStateHandler;
      dispatcher.redoHandler = redoStateHandler;
      dispatcher.resourceHolder = new LoadAction(18, dispatcher, exitStateHandler);
      return dispatcher;
   }

   public final void openDrawing(long drawingId) {
      DrawingSession drawingSession = this.session;
      // A session kept across recreation is given to the host without reloading.
      if (drawingSession != null) {
         ((DrawingActivity) this.host).setDrawingSession(drawingSession);
         return;
      }
      // A non-null pendingLoadState marks a load in progress, so repeated calls never start a
      // second load.
      if (this.pendingLoadState == null) {
         EventDispatcher dispatcher = this.getDispatcher();
         SpecRecorder recorder = new SpecRecorder(1);
         DrawingManager fileManager = DrawingManager.instance;
         // The load result goes to a LoadAction with code 17 that chains the recorder to the
         // dispatcher's resource holder.
         LoadAction onLoaded = new LoadAction(17, recorder, (LoadAction) dispatcher.resourceHolder);
         Handler loadWorker = fileManager.worker;
         // The token belongs to the worker's looper, not the main one.
         WorkerState loadState = new WorkerState(loadWorker.getLooper());
         loadWorker.post(new LoadDrawingTask(fileManager, drawingId, loadState, onLoaded));
         this.pendingLoadState = loadState;
      }
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      // The hosting Context must implement ViewRef, or this cast throws ClassCastException.
      this.host = (ViewRef)context;
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Retaining the instance keeps session and the pending load alive when the activity is
      // recreated.
      super.setRetainInstance(true);
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      WorkerState loadState = this.pendingLoadState;
      if (loadState != null) {
         // A call off the main thread is only logged; the cancel below still runs.
         if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.getInstance().recordException(new Exception("The current thread is not the UI thread"));
         }
         // The load checks the flag between its steps and then delivers nothing.
         loadState.cancel();
      }
   }

   @Override
   public final void onDetach() {
      super.onDetach();
      this.host = null;
   }
}
