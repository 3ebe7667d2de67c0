/*
 * Holds resume data for AcknowledgePurchaseWorker.doWork. invokeSuspend stores the incoming
 * result, flags resumeState and calls doWork again, passing this same object.
 */
package app.flow2;

import com.telriro.premiumhelper.AcknowledgePurchaseWorker;

public final class AcknowledgePurchaseContinuation extends wb.c_2 {

    public Object result;
    public int resumeState;
    public final AcknowledgePurchaseWorker worker;

    public AcknowledgePurchaseContinuation(AcknowledgePurchaseWorker acknowledgePurchaseWorker, wb.c_2 continuation) {
        super(continuation);
        this.worker = acknowledgePurchaseWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only the top bit and keeps any lower bits already stored.
        this.resumeState |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
