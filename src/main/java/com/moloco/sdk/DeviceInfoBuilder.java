/*
 * Fills in a DeviceInfo message through the protobuf-lite builder. Each setter first calls
 * copyOnWrite so the builder holds its own mutable copy. It then hands that copy to the matching
 * static DeviceInfo setter.
 */
package com.moloco.sdk;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class DeviceInfoBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public DeviceInfoBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    public final void setOsName(String str) {
        copyOnWrite();
        DeviceInfo.setOsName((DeviceInfo) this.instance, str);
    }

    public final void setOsType(OsType osType) {
        copyOnWrite();
        DeviceInfo.setOsType((DeviceInfo) this.instance, osType);
    }

    /**
     * Takes no value, so what gets stored is decided entirely inside DeviceInfo.setOsRelease.
     */
    public final void setOsRelease() {
        copyOnWrite();
        DeviceInfo.setOsRelease((DeviceInfo) this.instance);
    }

    public final void setScreenDensity(float f) {
        copyOnWrite();
        DeviceInfo.setScreenDensity((DeviceInfo) this.instance, f);
    }
}
