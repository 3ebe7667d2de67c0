/*
 * Routes each incoming message by an integer kind fixed at construction, and casts an untyped
 * payload to whatever the selected branch expects. Kind 0 queues plain or secure codec input
 * buffers from pooled parameter objects and keeps the first failure. Kind 1 installs a preference
 * adapter, kind 2 delivers an event and reschedules it, kind 3 starts a session update job, and
 * every other kind handles dialog buttons. The payload's runtime type must match the kind, or the
 * cast in handleMessage throws.
 */
package codec

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message

import client.SessionClient

import coroutines.CoroutineBuilders

import dispatch.RepeatingDispatcher

import events.DispatchEvent

import preferences.PreferenceGroupAdapter
import preferences.PreferenceListHolder

import session.SessionUpdateJob

import java.lang.ref.WeakReference

class MessageDispatchHandler : Handler {
    // Selects which branch of handleMessage is used
    val kind: Int
    
    /**
     * Set by the constructors, or assigned later for the no-argument form; each branch of
     * handleMessage reads it with an unchecked cast.
     */
    var payload: Any? = null
    
    // Bound to the looper of the creating thread
    constructor() : super() {
        // Kind 4 falls to the dialog branch, so payload must hold a WeakReference before any
        // button message arrives.
        kind = 4
    }
    
    constructor(kind: Int, looper: Looper, payloadObj: Any?) : super(looper) {
        this.kind = kind
        payload = payloadObj
    }
    
    // Bound to the main looper
    constructor(sessionClient: SessionClient) : super(Looper.getMainLooper()) {
        kind = 3
        payload = sessionClient
    }
    
    override fun handleMessage(message: Message) {
        when (kind) {
            0 -> {
                // Codec input buffer queueing
                val codecWrapper = payload as BufferEnqueuer
                
                val what = message.what
                // What 0 is a plain input buffer and 1 a secure one; 2 opens the wrapper's
                // condition, and any other value is recorded as an IllegalStateException.
                if (what == 0 || what == 1) {
                    val params = message.obj as MessageParams
                    val index = params.index
                    val size = params.size
                    val cryptoInfo = params.cryptoInfo
                    val timestamp = params.timeUs
                    val flags = params.flags
                    
                    // Codec errors are not thrown on this handler thread; compareAndSet keeps only
                    // the first one, so later failures are dropped until the field is cleared.
                    try {
                        if (what == 0) {
                            codecWrapper.codec.queueInputBuffer(index, 0, size, timestamp, flags)
                        } else {
                            // The shared lock serializes secure queueing across every
                            // BufferEnqueuer, not just this codec.
                            synchronized(BufferEnqueuer.queueSecureLock) {
                                codecWrapper.codec.queueSecureInputBuffer(index, 0, cryptoInfo, timestamp, flags)
                            }
                        }
                    } catch (e: RuntimeException) {
                        codecWrapper.pendingException.compareAndSet(null, e)
                    }
                    
                    // The params object goes back to the shared pool whether queueing succeeded or
                    // failed, so the sender must not touch it after sending.
                    synchronized(BufferEnqueuer.paramsPool) {
                        BufferEnqueuer.paramsPool.add(params)
                    }
                } else if (what != 2) {
                    codecWrapper.pendingException.compareAndSet(null, IllegalStateException(message.what.toString()))
                } else {
                    // Messages run in order, so opening the condition here tells a waiting thread
                    // that all earlier queue requests have been handled.
                    codecWrapper.condition.open()
                }
            }
            1 -> {
                // Preference list adapter update
                if (message.what == 1) {
                    val rootGroup = (payload as PreferenceListHolder).manager.rootGroup
                    // A missing root group leaves the current adapter in place.
                    if (rootGroup != null) {
                        (payload as PreferenceListHolder).listView.adapter = 
                            PreferenceGroupAdapter(rootGroup)
                        rootGroup.j()
                    }
                }
            }
            2 -> {
                // Repeating event dispatch
                val event = message.what
                val dispatcher = payload as RepeatingDispatcher
                val target = dispatcher.target
                
                if (event == 1) {
                    (message.obj as DispatchEvent?).let { callback ->
                        target.deliver(callback, true)
                    }
                } else if (event == 2) {
                    // An arg2 of 1 skips delivery for this round only, because the copy below does
                    // not carry arg2. With arg1 = 500 and arg2 = 1, nothing is delivered now and
                    // delivery then repeats every 500 ms.
                    if (message.arg2 != 1) {
                        target.deliver(message.obj as DispatchEvent?, true)
                    }
                    // A new Message is built because the one being handled is recycled after
                    // handleMessage returns.
                    val msg = Message().apply {
                        what = message.what
                        obj = message.obj
                        arg1 = message.arg1
                    }
                    dispatcher.handler.sendMessageDelayed(msg, message.arg1.toLong())
                }
            }
            3 -> {
                // Session lifecycle callback
                if (message.what == 3) {
                    // A missing bundle or key yields an empty string, which is still passed to the
                    // job.
                    val sessionExtra = message.data?.getString("SessionUpdateExtra") ?: ""
                    android.util.Log.d("SessionLifecycleClient", 
                        "Session update received: $sessionExtra")
                    
                    val scope = CoroutineBuilders.scopeOf(payload as SessionClient)
                    CoroutineBuilders.launch(scope, null, null, 
                        SessionUpdateJob(sessionExtra, null), 3)
                } else {
                    android.util.Log.w("SessionLifecycleClient", 
                        "Received unexpected event from the SessionLifecycleService: $message")
                    // Unexpected messages are logged and then handed to the base Handler.
                    super.handleMessage(message)
                }
            }
            else -> {
                // Dialog/button click handler
                val msgType = message.what
                // These are DialogInterface.BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE,
                // passed back to the listener unchanged.
                if (msgType == -3 || msgType == -2 || msgType == -1) {
                    val listener = message.obj as DialogInterface.OnClickListener
                    val weakDialog = payload as WeakReference<DialogInterface?>
                    // The dialog is held weakly, so the listener can receive null if it has been
                    // collected.
                    listener.onClick(weakDialog.get(), message.what)
                } else if (msgType == 1) {
                    (message.obj as DialogInterface).dismiss()
                }
            }
        }
    }
}
