/*
 * Fills in a MetricsPayload message. Each setter calls copyOnWrite so the builder owns a mutable
 * copy before changing it, then delegates to the matching static MetricsPayload setter. Start
 * time, end time, duration and timeout are each set separately, with no cross-checks between them
 * here.
 */
package com.moloco.sdk;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import java.util.ArrayList;

public final class SettingsBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public SettingsBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    /**
     * The list goes straight to MetricsPayload.setItems, which decides how it is stored.
     */
    public final void setItems(ArrayList arrayList) {
        copyOnWrite();
        MetricsPayload.setItems((MetricsPayload) this.instance, arrayList);
    }

    public final void setStartTime(Timestamp timestamp) {
        copyOnWrite();
        MetricsPayload.setStartTime((MetricsPayload) this.instance, timestamp);
    }

    public final void setDuration(Duration duration) {
        copyOnWrite();
        MetricsPayload.setDuration((MetricsPayload) this.instance, duration);
    }

    public final void setEndTime(Timestamp timestamp) {
        copyOnWrite();
        MetricsPayload.setEndTime((MetricsPayload) this.instance, timestamp);
    }

    public final void setTimeout(Duration duration) {
        copyOnWrite();
        MetricsPayload.setTimeout((MetricsPayload) this.instance, duration);
    }
}
