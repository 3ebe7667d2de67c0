// Library kinds of SettingsClickListener (AppLovin, premium helper support and secret settings,
// log preview), moved here unchanged and left out of the build.
package app.drawinglist

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.a0_2
import app.flow2.ActionConsumer
import app.flow2.ActivityAction
import app.flow2.ConsumeAllTask
import app.flow2.HelperAction
import app.handlers.SwitchingListener
import clicks.IndexedClickListener
import com.applovin.impl.sdk.k
import com.applovin.impl.u1_2
import com.dalnono.sketchbook.R
import com.dalnono.sketchbook.general.fragments.DeletedDrawingListFragment
import com.dalnono.sketchbook.general.fragments.SavedDrawingListFragment
import com.telriro.premiumhelper.support.ContactSupportActivity
import com.telriro.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import common.CommonUtils
import context.EmptyContext
import context.InterceptorKey
import coroutines.CoroutineBuilders
import coroutines.CoroutineDispatchers
import coroutines.CoroutineStartMode
import errors.FatalErrors
import gradient.GradientBounds
import locator.PremiumHelperLocator
import logsui.LogViewHolder
import preview.FileContentLoader
import preview.PreviewFragment
import rxcallback.CallbackObserver
import rxcoroutine.CompletableCoroutine
import rxcoroutine.CoroutineCancellable
import rxdisposable.CancellableDisposable
import rxdisposable.DisposableSlots
import rxobserve.CreateEmitter
import rxobserve.ObserveOnObserver
import schedulers.MainSchedulers
import secretmodel.LogItem
import secretmodel.SecretSettingItem
import secretui.SecretSettingViewHolder

        /**
         * The value of kind picks the action, and target, arg1 and arg2 are cast to whatever that
         * action needs. A caller that pairs a kind with the wrong objects fails with a
         * ClassCastException at the first cast.
         */
        when (kind) {
            2 -> u1_2.X(target as u1_2,
                arg1 as Activity, arg2 as k, view)
            // Kind 3 takes the text typed into the activity's EditText as the last argument, sends
            // it with arg1 and arg2 through the helper's contact-support component, and then
            // finishes the activity.
            3 -> {
                val helper = PremiumHelperLocator.getInstance()
                val activity = target as ContactSupportActivity
                val inputValue = (activity.e.value as EditText).text.toString()
                helper.contactSupport.send(
                    activity,
                    arg1 as String,
                    arg2 as String,
                    inputValue
                )
                activity.finish()
            }
            4 -> {
                // Kind 4 handles a tap on a settings row: arg1 is the item list, the holder's
                // adapter position picks the item, and the item's id selects the branch below.
                val item = (arg1 as ArrayList<*>)[(arg2 as SecretSettingViewHolder).getAdapterPosition()] as SecretSettingItem
                target as com.telriro.premiumhelper.ui.settings.secret.a_2
                val id = item.id
                val consumeId = PhSecretSettingsActivity.a_2.CONSUME_ALL.id
                if (id == consumeId) {
                    val helper = PremiumHelperLocator.getInstance()
                    // The undelivered-exception handler is installed only while none is set, so
                    // repeated taps keep the first handler.
                    if (CommonUtils.errorHandler == null) {
                        helper.getLogger().info("PremiumHelper set an undelivered exceptions handler")
                        val becomeSubscribed = HelperAction(helper, 1)
                        CommonUtils.errorHandler = ActionConsumer(becomeSubscribed, 0)
                    }
                    // Runs the task in a coroutine and delivers completion on the main scheduler
                    val errorObs = ConsumeAllTask(helper, null)
                    val io = EmptyContext.INSTANCE
                    val obsThread = MainSchedulers.main
                    if (obsThread == null) {
                        throw NullPointerException("scheduler == null")
                    }
                    val activity = target.a
                    val context = ActivityAction(activity, 5)
                    val subscribeResult = SwitchingListener(context, 4)
                    val built = CallbackObserver(subscribeResult)
                    try {
                        // Completion is first routed to the main scheduler and then to the
                        // callback. onSubscribe receives the emitter before the coroutine starts,
                        // so the observer already holds a handle it can dispose.
                        val timed = ObserveOnObserver(built, obsThread)
                        val bufferer = CreateEmitter(timed)
                        timed.onSubscribe(bufferer)
                        try {
                            val postToParent = CoroutineBuilders.newContext(io, io, true)
                            val mainScheduler = InterceptorKey.INSTANCE
                            // The default dispatcher is added only when the context is not already
                            // that dispatcher and carries no interceptor of its own, so the task
                            // always has a dispatcher to run on.
                            val schedulerBoundary = if (postToParent !== CoroutineDispatchers.defaultDispatcher && postToParent.get(
                                    mainScheduler
                                ) == null
                            ) {
                                postToParent.plus(CoroutineDispatchers.defaultDispatcher)
                            } else {
                                postToParent
                            }
                            val ubSubscriber = CompletableCoroutine(schedulerBoundary, bufferer)
                            val batch = CoroutineCancellable(ubSubscriber)
                            // The emitter's disposable slot holds the coroutine, so disposing the
                            // subscription cancels the running task.
                            DisposableSlots.set(bufferer, CancellableDisposable(batch))
                            CoroutineStartMode.DEFAULT.invoke(
                                errorObs, ubSubscriber,
                                ubSubscriber
                            )
                        } catch (error: Throwable) {
                            // Fatal errors are rethrown at once. Any other failure during start
                            // goes to the emitter first, and reaches the global error handler only
                            // when tryOnError returns false.
                            FatalErrors.throwIfFatal(error)
                            val crashPayload = bufferer.tryOnError(error)
                            if (!crashPayload) {
                                CommonUtils.onError(error)
                            }
                        }
                    } catch (map: NullPointerException) {
                        // A NullPointerException passes through unchanged, while any other
                        // non-fatal failure is wrapped in one and keeps its original cause.
                        throw map
                    } catch (compositionEvent: Throwable) {
                        FatalErrors.throwIfFatal(compositionEvent)
                        val ex = NullPointerException("subscribeActual failed")
                        ex.initCause(compositionEvent)
                        throw ex
                    }
                } else if (id == PhSecretSettingsActivity.a_2.SEND_LOGS.id) {
                    val secret = target.a
                    (secret.d_3.container as FrameLayout).visibility = 0
                    val fm = secret.supportFragmentManager
                    val tx = androidx.fragment.app.a_2(fm)
                    tx.d(PreviewFragment(), R.id.logs_container)
                    tx.f(false)
                } else if (id == PhSecretSettingsActivity.a_2.PH_VERSION.id) {
                    val clipboardService = target.a.getSystemService("clipboard")
                    val cm = clipboardService as ClipboardManager
                    // A fixed version string is placed on the clipboard, and a short toast
                    // confirms the copy.
                    cm.setPrimaryClip(
                        ClipData.newPlainText(
                            "Copied Text",
                            "5.0.5"
                        )
                    )
                    Toast.makeText(target.a, "PH Version copied to clipboard.", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    PhSecretSettingsActivity.a_2.PH_DEPENDENCIES.id
                }
            }
            else -> {
                // For any other kind, the code handles a tap on a log entry: the item is picked
                // from list arg1 by the holder's adapter position, the same way as in kind 4.
                val selected = ((arg1 as List<*>)[(arg2 as LogViewHolder).getAdapterPosition()]) as LogItem
                val preview = target as GradientBounds
                val settingsItem = (preview.fragment as PreviewFragment).binding
                (settingsItem.actionButton as ImageView).visibility = 0
                (settingsItem.previewContainer as ConstraintLayout).visibility = 0
                // The action button's listener is bound to this selected item, so the button acts
                // on the log entry now being previewed.
                val out = IndexedClickListener(
                    5,
                    preview.fragment as PreviewFragment, selected
                )
                (settingsItem.actionButton as ImageView).setOnClickListener(out)
                // The file's content is loaded on the IO dispatcher, in the coroutine scope that
                // a0_2.f gives for the preview fragment.
                CoroutineBuilders.launch(
                    a0_2.f(preview.fragment as PreviewFragment), CoroutineDispatchers.ioDispatcher,
                    null, FileContentLoader(
                        preview.fragment as PreviewFragment,
                        selected, null
                    ), 2
                )
            }
        }
