package app.drawing.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.bridge.DrawingSession;
import app.bridge.EventDispatcher;
import app.recording.SpecRecorder;
import app.storage.FileManager;
import app.files.FileTask;
import app.files.LoadDrawingTask;
import app.storage.TaskExecutor;
import app.storage.TaskHandler;
import app.ui.helpers.Logger;

import com.google.android.gms.ads.nonagon.signalgeneration.a_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.f_2;
import com.dalnono.sketchbook.drawing.DrawingActivity;

public class DrawingFragment extends Fragment {
   public ViewRef host;
   public DrawingSession drawing;
   public TaskHandler backgroundHandler;

   /**
    * Codes 1, 2 and 3 all fall to ResultHandler's default branch, the undo-state refresh.
    */
   public final EventDispatcher createPresenterSet() {
      ResultHandler retainStateHandler = new ResultHandler(this, 0);
      ResultHandler undoStateHandler = new ResultHandler(this, 1);
      ResultHandler redoStateHandler = new ResultHandler(this, 2);
      ResultHandler exitStateHandler = new ResultHandler(this, 3);
      EventDispatcher dispatcher = new EventDispatcher();
      dispatcher.retainHandler = retainStateHandler;
      dispatcher.undoHandler = undoStateHandler;
      dispatcher.redoHandler = redoStateHandler;
      dispatcher.exitAction = new f_2(18, dispatcher, exitStateHandler);
      return dispatcher;
   }

   /**
    * An already loaded session is handed straight to the host, which assumes the fragment is
    * attached.
    */
   public final void loadDrawing(long j) {
      DrawingSession drawingSession = this.drawing;
      if (drawingSession != null) {
         ((DrawingActivity) this.host).setDrawingSession(drawingSession);
         return;
      }
      // A non-null backgroundHandler marks a load in progress, so repeated calls never start a
      // second load.
      if (this.backgroundHandler == null) {
         EventDispatcher dispatcher = this.createPresenterSet();
         SpecRecorder recorder = new SpecRecorder(1);
         FileManager fileManager = FileManager.instance;
         f_2 curveAction = new f_2(17, recorder, (f_2) dispatcher.exitAction);
         TaskExecutor taskExecutor = fileManager.executor;
         // The result handler runs on the executor's looper, not necessarily the main one.
         TaskHandler taskHandler = new TaskHandler(((Handler) taskExecutor.handler).getLooper(), null);
         taskExecutor.execute(new LoadDrawingTask(fileManager, j, taskHandler, curveAction));
         // Assigned after submission; a second call on this same thread therefore still sees it
         // set.
         this.backgroundHandler = taskHandler;
      }
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      // The hosting context must implement ViewRef, or the cast throws ClassCastException.
      this.host = (ViewRef)context;
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Retained across configuration changes, so the session and pending load survive activity
      // recreation.
      super.setRetainInstance(true);
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      TaskHandler taskHandler = this.backgroundHandler;
      if (taskHandler != null) {
         // This only reports a call off the main thread; cancellation still proceeds.
         if (Looper.myLooper() != Looper.getMainLooper()) {
            a_2.s("The currant thread is not the UI thread", Logger.getInstance());
         }
         // The flag is set before the pending task runs, so that run sees the cancellation.
         taskHandler.cancelled = true;
         FileTask fileTask = taskHandler.task;
         if (fileTask != null) {
            fileTask.run();
         }
      }
   }

   @Override
   public final void onDetach() {
      super.onDetach();
      // Clearing host makes ResultHandler skip UI updates until the next attach.
      this.host = null;
   }
}
