/*
 * Serializes a nano protobuf message of four string fields, numbered 1 to 4: size computation and
 * writing skip empty strings, and parsing fills fields by tag until the input ends.
 * computeSerializedSize and writeTo must test the same conditions for the same fields. Otherwise
 * the size cached by MessageNano would not match the bytes that are written.
 */
package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nano protobuf message: the decoder resource of a recognizer model (graph, resource name, acoustic
 * model, audio format). Fields equal to "" are not written.
 */
public final class AudioConfig extends MessageNano {
    public String fstPath;
    public String resourceName;
    public String modelPath;
    public String format;

    public AudioConfig() {
        fstPath = "";
        resourceName = "";
        modelPath = "";
        format = "";
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!fstPath.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, fstPath);
        }
        if (!resourceName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, resourceName);
        }
        if (!modelPath.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, modelPath);
        }
        if (!format.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, format);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (!fstPath.equals("")) {
            out.writeString(1, fstPath);
        }
        if (!resourceName.equals("")) {
            out.writeString(2, resourceName);
        }
        if (!modelPath.equals("")) {
            out.writeString(3, modelPath);
        }
        if (!format.equals("")) {
            out.writeString(4, format);
        }
        super.writeTo(out);
    }

    @Override
    public AudioConfig mergeFrom(CodedInputByteBufferNano in) throws IOException {
        while (true) {
            int tag = in.readTag();
            switch (tag) {
                // Tag 0 means the input has ended.
                case 0:
                    return this;
                // A tag is the field number times 8 plus wire type 2 (length-delimited): field 1
                // gives 10, field 2 gives 18, field 3 gives 26 and field 4 gives 34.
                case 10:
                    // A field that appears twice keeps the later value.
                    fstPath = in.readString();
                    break;
                case 18:
                    resourceName = in.readString();
                    break;
                case 26:
                    modelPath = in.readString();
                    break;
                case 34:
                    format = in.readString();
                    break;
                default:
                    // Unknown fields are skipped. parseUnknownField returns false on an end-group
                    // tag, which also ends this message.
                    if (!WireFormatNano.parseUnknownField(in, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
