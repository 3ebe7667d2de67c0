/*
 * A suspend lambda that, once run in a coroutine scope, passes one event string to the renderer's
 * listener through onEvent and finishes with Unit.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers;

import Nb.CoroutineScope;

import Db.Function2;
import pb.Unit;
import ub.Continuation;
import wb.SuspendLambda;
import xa.ResultKt;

public final class EventDispatchCoroutine extends SuspendLambda implements Function2 {
   public final Renderer renderer;

   public final String $eventData;

   /**
    * The arity 2 given to super matches invoke's two arguments, the scope and the continuation.
    */
   public EventDispatchCoroutine(Renderer renderer, String eventData, Continuation continuation) {
      super(2, continuation);
      this.renderer = renderer;
      this.$eventData = eventData;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new EventDispatchCoroutine(this.renderer, this.$eventData, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // create builds a fresh instance with the same renderer and event data but the new
      // continuation, which is then run once.
      EventDispatchCoroutine coroutine = (EventDispatchCoroutine)this.create((CoroutineScope)scope, (Continuation)continuation);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows when the resumed result holds a failure, so the listener is not called after an
      // error.
      ResultKt.throwOnFailure(result);
      // Forwards the event data to the renderer's listener
      this.renderer.listener.onEvent(this.$eventData);
      return Unit.INSTANCE;
   }
}
