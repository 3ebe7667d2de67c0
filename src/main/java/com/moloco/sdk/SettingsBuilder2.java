/*
 * Fills in a Settings message with a platform and a version, calling copyOnWrite before each
 * change so edits land on the builder's own copy rather than a message already built.
 */
package com.moloco.sdk;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class SettingsBuilder2 extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public SettingsBuilder2(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    public final void setPlatform(Platform platform) {
        copyOnWrite();
        Settings.setPlatform((Settings) this.instance, platform);
    }

    public final void setVersion(int i) {
        copyOnWrite();
        Settings.setVersion((Settings) this.instance, i);
    }
}
