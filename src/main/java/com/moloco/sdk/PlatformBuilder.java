/*
 * Bare protobuf-lite builder seeded from a default instance, adding no setters beyond the
 * inherited Builder methods.
 */
package com.moloco.sdk;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PlatformBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public PlatformBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
