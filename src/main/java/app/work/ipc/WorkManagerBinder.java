/*
 * Serves a remote work-manager API over Binder. onTransact checks the interface token, reads each
 * call's arguments from the parcel and routes by transaction code to enqueue, cancel, query,
 * progress or info-update paths. Each path unmarshals its parcelable request where one is sent,
 * starts the operation on the shared WorkRuntime, and hands the resulting SettableFuture, the
 * client's callback and a per-operation number to a FutureResultSender on the runtime's background
 * executor. Any throwable during setup goes to FailureReporter instead of back over Binder.
 */
package app.work.ipc;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.work.B_2;
import androidx.work.impl.WorkDatabase;
import androidx.work.multiprocess.RemoteWorkManagerService;

import app.concurrent.BackgroundExecutor;
import app.concurrent.UpdateRunnable;
import app.core.WorkChain;
import app.core.WorkRuntime;
import app.executor.DefaultWorkExecutor;
import app.executor.WorkExecutor;
import app.futures.SettableFuture;
import app.ops.NamedWork;
import app.query.WorkQueryRunnable;
import app.spec.WorkQuery;
import app.tasks.CancelAllWorkTask;
import app.tasks.CancelNamedWorkTask;
import app.tasks.CancelTask;
import app.tasks.CancelWorkTask;
import app.tasks.DataUpdater;
import app.tasks.InfoUpdateTask;
import app.tasks.InfoUpdater;
import app.ui.animation.ParcelUtils;
import app.work.parcel.ChainInfo;
import app.work.parcel.ParcelableChain;
import app.work.parcel.ParcelableInfoUpdate;
import app.work.parcel.ParcelableNamedRequests;
import app.work.parcel.ParcelableProgress;
import app.work.parcel.ParcelableQuery;
import app.work.parcel.ParcelableRequests;

import ui.view.tree.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The Binder that receives binder messages from the client. Each request is run on the work
 * executor and its result or failure is sent back to the client through its callback.
 */
public final class WorkManagerBinder extends Binder implements RemoteWorkManagerApi {

    public static final int DEFAULT_FLAGS = 0;

    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Shared runtime fetched once from the hosting service; every transaction uses its executor,
     * and some also use its database, processor and context.
     */
    public final WorkRuntime impl;

    public WorkManagerBinder(RemoteWorkManagerService remoteWorkManagerService) {
        attachInterface(this, DESCRIPTOR);
        impl = WorkRuntime.getInstance(remoteWorkManagerService);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int extra) throws RemoteException {
        String descriptor = DESCRIPTOR;

        // Codes 1 through 16777215 (0xFFFFFF, the last user transaction code) must carry this
        // interface's token, so a parcel written for another interface fails here before any
        // argument is read.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface(descriptor);
        }

        // Interface descriptor query.
        if (code == 1598968902) {
            reply.writeString(descriptor);
            return true;
        }

        switch (code) {

            case 1: {
                // Arguments must be read in the order the client wrote them: request bytes first,
                // then the callback binder.
                byte[] requestBytes = data.createByteArray();
                WorkCallback callback = WorkCallbackStub.asInterface(data.readStrongBinder());
                WorkRuntime impl = this.impl;
                try {
                    ArrayList requests = ((ParcelableRequests) ParcelUtils.unmarshall(requestBytes,
                            ParcelableRequests.CREATOR)).requests;
                    // An empty list is rejected before enqueueing; the exception reaches the catch
                    // below and is reported through the callback.
                    if (requests.isEmpty()) {
                        throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
                    }
                    // Built with no name and no parent chains, unlike enqueueWork, which takes
                    // both from the parcel.
                    B_2 result = new WorkChain(impl, null, androidx.work.k.KEEP, requests, null).enqueue();
                    BackgroundExecutor service = ((DefaultWorkExecutor) impl.executor).backgroundExecutor;
                    // The trailing number differs for each operation: across the cases here and
                    // the three methods below it takes each of 0 through 9 exactly once.
                    new FutureResultSender(service, callback,
                            (SettableFuture) ((ViewHelper) result).secondary, 1).dispatch();
                } catch (Throwable e) {
                    // Catching Throwable covers unmarshalling, UUID parsing and enqueue failures
                    // alike, so setup errors reach the client as callbacks.
                    FailureReporter.report(callback, e);
                }
                // True marks the call handled even on failure; these paths write nothing to reply,
                // so results travel only through the callback.
                return true;
            }

            case 2: {
                String name = data.readString();
                byte[] requestBytes = data.createByteArray();
                WorkCallback callback = WorkCallbackStub.asInterface(data.readStrongBinder());
                WorkRuntime impl = this.impl;
                try {
                    // The name is read before the request bytes, matching the order the client
                    // writes them.
                    ViewHelper operation = NamedWork.enqueueNamed(impl, name,
                            ((ParcelableNamedRequests) ParcelUtils.unmarshall(requestBytes,
                                    ParcelableNamedRequests.CREATOR)).request);
                    BackgroundExecutor service = ((DefaultWorkExecutor) impl.executor).backgroundExecutor;
                    new FutureResultSender(service, callback, (SettableFuture) operation.secondary, 0).dispatch();
                } catch (Throwable e) {
                    FailureReporter.report(callback, e);
                }
                return true;
            }

            case 3:
                // Codes 3, 5 and 6 delegate to the methods below, which read nothing more from the
                // parcel.
                enqueueWork(data.createByteArray(), WorkCallbackStub.asInterface(data.readStrongBinder()));
                return true;

            case 4: {
                String id = data.readString();
                WorkCallback callback = WorkCallbackStub.asInterface(data.readStrongBinder());
                WorkRuntime impl = this.impl;
                try {
                    // UUID.fromString throws IllegalArgumentException on a malformed id, which is
                    // then reported through the callback.
                    UUID uuid = UUID.fromString(id);
                    // The same task class takes a UUID with 0 here and a name with 1 in
                    // cancelUniqueWork.
                    CancelTask task = new CancelWorkTask(impl, uuid, 0);
                    impl.executor.submit(task);
                    ViewHelper helper = task.operation;
                    BackgroundExecutor service = ((DefaultWorkExecutor) impl.executor).backgroundExecutor;
                    new FutureResultSender(service, callback, (SettableFuture) helper.secondary, 3).dispatch();
                } catch (Throwable e) {
                    FailureReporter.report(callback, e);
                }
                return true;
            }

            case 5:
                cancelUniqueWork(data.readString(), WorkCallbackStub.asInterface(data.readStrongBinder()));
                return true;

            case 6:
                cancelAllWorkByTag(data.readString(), WorkCallbackStub.asInterface(data.readStrongBinder()));
                return true;

            case 7: {
                WorkCallback callback = WorkCallbackStub.asInterface(data.readStrongBinder());
                WorkRuntime impl = this.impl;
                try {
                    WorkExecutor executor = impl.executor;
                    CancelTask task = new CancelAllWorkTask(impl);
                    // The task is submitted first; its operation future is then read and passed to
                    // the sender.
                    executor.submit(task);
                    ViewHelper helper = task.operation;
                    BackgroundExecutor service = ((DefaultWorkExecutor) executor).backgroundExecutor;
                    new FutureResultSender(service, callback, (SettableFuture) helper.secondary, 6).dispatch();
                } catch (Throwable e) {
                    FailureReporter.report(callback, e);
                }
                return true;
            }

            case 8: {
                byte[] requestBytes = data.createByteArray();
                WorkCallback callback = WorkCallbackStub.asInterface(data.readStrongBinder());
                try {
                    ParcelableQuery request = (ParcelableQuery) ParcelUtils.unmarshall(requestBytes,
                            ParcelableQuery.CREATOR);
                    WorkRuntime impl = this.impl;
                    BackgroundExecutor service = ((DefaultWorkExecutor) impl.executor).backgroundExecutor;
                    WorkQuery query = request.query;
                    // Unlike the cancel tasks, the query runnable goes straight to the background
                    // executor instead of executor.submit, and its future is read after it is
                    // queued.
                    WorkQueryRunnable runnable = new WorkQueryRunnable(impl, query);
                    ((DefaultWorkExecutor) impl.executor).backgroundExecutor.execute(runnable);
                    SettableFuture future = (SettableFuture) runnable.future;
                    new FutureResultSender(service, callback, future, 7).dispatch();
                } catch (Throwable e) {
                    FailureReporter.report(callback, e);
                }
                return true;
            }

            case 9: {
                byte[] requestBytes = data.createByteArray();
                WorkCallback callback = WorkCallbackStub.asInterface(data.readStrongBinder());
                try {
                    ParcelableProgress request = (ParcelableProgress) ParcelUtils.unmarshall(requestBytes,
                            ParcelableProgress.CREATOR);
                    WorkRuntime impl = this.impl;
                    Context context = impl.context;
                    WorkExecutor executor = impl.executor;
                    BackgroundExecutor service = ((DefaultWorkExecutor) executor).backgroundExecutor;
                    WorkDatabase database = impl.database;
                    DataUpdater updater = new DataUpdater(database, executor);
                    UUID uuid = UUID.fromString(request.id);
                    androidx.work.i_2 progressData = request.progress.data;
                    // One fresh future is passed both to the runnable and to the sender, linking
                    // the update to the reply.
                    SettableFuture txResult = new SettableFuture();
                    executor.submit(new UpdateRunnable(updater, uuid, progressData, txResult, 3, false));
                    new FutureResultSender(service, callback, txResult, 8).dispatch();
                } catch (Throwable e) {
                    FailureReporter.report(callback, e);
                }
                return true;
            }

            case 10: {
                byte[] requestBytes = data.createByteArray();
                WorkCallback callback = WorkCallbackStub.asInterface(data.readStrongBinder());
                WorkRuntime impl = this.impl;
                try {
                    ParcelableInfoUpdate request = (ParcelableInfoUpdate) ParcelUtils.unmarshall(requestBytes,
                            ParcelableInfoUpdate.CREATOR);
                    WorkExecutor executor = impl.executor;
                    BackgroundExecutor service = ((DefaultWorkExecutor) executor).backgroundExecutor;
                    // The tracker combines the runtime's database, processor and executor for this
                    // single update.
                    InfoUpdater workTracker = new InfoUpdater(impl.database, impl.processor, executor);
                    Context context = impl.context;
                    UUID uuid = UUID.fromString(request.id);
                    androidx.work.l info = request.info;
                    // As with progress, one fresh future links the submitted task to the sender.
                    SettableFuture txResult = new SettableFuture();
                    executor.submit(new InfoUpdateTask(workTracker, txResult, uuid, info, context));
                    new FutureResultSender(service, callback, txResult, 9).dispatch();
                } catch (Throwable e) {
                    FailureReporter.report(callback, e);
                }
                return true;
            }

            default:
                // Other codes fall back to Binder's default handling, which answers the
                // framework's own codes and returns false otherwise.
                return super.onTransact(code, data, reply, extra);
        }
    }

    @Override
    public final IBinder asBinder() {
        // This object is itself the Binder, so it returns itself.
        return this;
    }

    @Override
    public final void enqueueWork(byte[] request, WorkCallback callback) {
        try {
            ParcelableChain chain = (ParcelableChain) ParcelUtils.unmarshall(request, ParcelableChain.CREATOR);

            WorkRuntime impl = this.impl;

            ChainInfo work = chain.info;

            // Parent chain descriptions are turned into chains on the runtime first, so the new
            // chain can be built on top of them.
            ArrayList list = ChainInfo.toChains(impl, work.parents);

            androidx.work.k policy = work.policy;
            List requests = work.requests;
            String name = work.name;

            // Name, policy and requests all come from the parcel here, unlike code 1.
            B_2 result = new WorkChain(impl,
                    name, policy, requests, list).enqueue();

            BackgroundExecutor service = ((DefaultWorkExecutor) this.impl.executor).backgroundExecutor;
            SettableFuture future = (SettableFuture) ((ViewHelper) result).secondary;
            new FutureResultSender(service, callback, future, 2).dispatch();

        } catch (Throwable e) {
            FailureReporter.report(callback, e);
        }
    }

    @Override
    public final void cancelUniqueWork(String name, WorkCallback callback) {
        WorkRuntime impl = this.impl;
        try {
            // A name with mode 1 selects cancellation by unique name in the shared task class.
            CancelTask task = new CancelWorkTask(impl, name, 1);
            impl.executor.submit(task);
            ViewHelper helper = task.operation;
            FutureResultSender adapter2 =
                    new FutureResultSender(((DefaultWorkExecutor) impl.executor).backgroundExecutor, callback,
                            (SettableFuture) helper.secondary, 4);

            adapter2.dispatch();
        } catch( Throwable e )
        {
            FailureReporter.report(callback, e);
        }
    }

    @Override
    public final void cancelAllWorkByTag(String s, WorkCallback callback) {
        WorkRuntime impl = this.impl;
        try {
            // The tag string goes to CancelNamedWorkTask with true, whereas unique-name
            // cancellation uses CancelWorkTask.
            CancelTask task = new CancelNamedWorkTask(impl, s, true);
            impl.executor.submit(task);
            ViewHelper helper = task.operation;
            FutureResultSender adapter2 =
                    new FutureResultSender(((DefaultWorkExecutor) impl.executor).backgroundExecutor, callback,
                            (SettableFuture) helper.secondary, 5);

            adapter2.dispatch();
        } catch( Throwable e )
        {
            FailureReporter.report(callback, e);
        }
    }
}
