/*
 * Bare builder for TypeMessage, which TypeMessage's NEW_BUILDER case creates from its default
 * instance; it adds no setters.
 */
package com.moloco.sdk;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class TypeMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public TypeMessageBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
