/*
 * Serializes and parses a nano protobuf message with one repeated string field, number 1.
 * computeSerializedSize and writeTo walk the same array and skip the same null entries, so the
 * size reported matches the bytes written. mergeFrom reads tags until the input ends and appends
 * each field-1 string to the existing array.
 */
package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/** Nano protobuf message: the semantic processors run on a recognizer's result (field 1, repeated). */
public final class EndpointConfig extends MessageNano {
    public String[] processors;

    public EndpointConfig() {
        processors = new String[0];
        // -1 marks the serialized size as not yet computed, so MessageNano computes it on first
        // request.
        cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        for (String processor : processors) {
            if (processor != null) {
                size += CodedOutputByteBufferNano.computeStringSize(1, processor);
            }
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        for (String processor : processors) {
            if (processor != null) {
                out.writeString(1, processor);
            }
        }
        super.writeTo(out);
    }

    @Override
    public EndpointConfig mergeFrom(CodedInputByteBufferNano in) throws IOException {
        while (true) {
            int tag = in.readTag();
            switch (tag) {
                // readTag returns 0 at the end of the input.
                case 0:
                    return this;
                // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2). Each
                // occurrence grows the array by one, so merging into a filled message keeps the
                // earlier entries.
                case 10:
                    processors = Arrays.copyOf(processors, processors.length + 1);
                    processors[processors.length - 1] = in.readString();
                    break;
                default:
                    // Other fields are skipped. A false result, such as for an end-group tag,
                    // stops parsing.
                    if (!WireFormatNano.parseUnknownField(in, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
