/*
 * Protobuf message parser whose partial parse builds a c message straight from the coded input
 * stream and extension registry, passing null as the third argument.
 */
package app.core;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.CodedInputStream;

public class ResultParser extends ProtoMessageParser {
    public com.calrovia.ble.b.c.c parseResult(CodedInputStream input,
            ProtoExtensionRegistry registry) throws InvalidProtocolBufferException {
        return new com.calrovia.ble.b.c.c(input, registry, null);
    }

    @Override
    public Object parsePartialFrom(CodedInputStream input, ProtoExtensionRegistry registry) throws InvalidProtocolBufferException {
        return parseResult(input, registry);
    }
}
