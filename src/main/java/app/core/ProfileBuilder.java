/*
 * Protobuf builder that holds an int field and a string field, with a bit mask recording which of
 * them have been set, and produces o instances from them. Setters and merges set a value and its
 * bit together. buildPartial copies both values and the translated bits into a new o; build also
 * rejects a result that fails isInitialized. Merging accepts an o, any other message or a coded
 * stream, so parsed data lands in the same fields.
 */
package app.core;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.calrovia.ble.protocol.o;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageOrBuilder;

public final class ProfileBuilder extends GeneratedMessage.f
        implements MessageOrBuilder {
    /**
     * Bit 0x1 marks intValue as set, bit 0x2 marks stringValue as set.
     */
    public int bitField;
    public int intValue;
    /**
     * Starts as ""; a merge stores whatever o.K returns, unchanged.
     */
    public Object stringValue = "";

    public ProfileBuilder() {
        initFields();
    }

    public ProfileBuilder(GeneratedMessage.g parent) {
        super(parent);
        initFields();
    }

    // Same as the single-argument constructor; the second argument is ignored.
    public ProfileBuilder(GeneratedMessage.g parent, ProfileBuilder unused) {
        this(parent);
    }

    public static ProfileBuilder newBuilder() {
        return create();
    }

    public static ProfileBuilder create() {
        return new ProfileBuilder();
    }

    public final void initFields() {
        o.M();
    }

    @Override
    public GeneratedMessage.f clear() {
        resetFields();
        return this;
    }

    @Override
    public GeneratedMessage.j h() {
        // The table gets the o class and this builder class before it is returned.
        GeneratedMessage.j table = ProfileProto.getProfileFieldAccessorTable();
        table.e(o.class, ProfileBuilder.class);
        return table;
    }

    @Override
    public final boolean isInitialized() {
        // Only the int field is required; the string may stay unset.
        if (!hasIntValue()) {
            return false;
        }
        return true;
    }

    public ProfileBuilder resetFields() {
        super.clear();
        intValue = 0;
        // & -2 clears bit 0x1 and & -3 clears bit 0x2, so both fields read as unset while any
        // other bits are kept.
        bitField = (bitField & -2);
        stringValue = "";
        bitField = (bitField & -3);
        return this;
    }

    @Override
    public ProfileBuilder clone() {
        // The copy is made by building a partial message and merging it into a fresh builder.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public Descriptors.b getDescriptorForType() {
        return ProfileProto.getProfileDescriptor();
    }

    @Override
    public o getDefaultInstanceForType() {
        return o.a();
    }

    @Override
    public o build() {
        o result = buildPartial();
        // Unlike buildPartial, this throws when the int field was never set.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public o buildPartial() {
        o result = new o(this, null);
        // Both values are always copied, and only the mask passed to o.L records which are set.
        // Example: bitField 3 gives mask 3, and bitField 2 gives mask 2.
        int i = this.bitField;
        int j = 0;
        if ((i & 1) == 1) {
            j = 1;
        }
        o.I(result, this.intValue);
        if ((i & 0x2) == 2) {
            j = j | 0x2;
        }
        o.J(result, this.stringValue);
        o.L(result, j);
        onBuilt();
        return result;
    }

    public boolean hasIntValue() {
        return (this.bitField & 0x1) == 1;
    }

    public ProfileBuilder setIntValue(int value) {
        // Setting the bit with the value makes hasIntValue true even for 0.
        this.bitField |= 0x1;
        this.intValue = value;
        onChanged();
        return this;
    }

    @Override
    public ProfileBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        o parsed = null;
        try {
            // When parsing fails, the partial message carried by the exception is still merged in
            // the finally block before the exception propagates, so fields read before the error
            // are kept.
            parsed = ((o) o.PARSER.parsePartialFrom(input, extensionRegistry));
        } catch (InvalidProtocolBufferException e) {
            parsed = (o) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public ProfileBuilder mergeFrom(MessageLite messageLite) {
        if ((messageLite instanceof o)) {
            return mergeFrom((o) messageLite);
        }
        // Messages of any other type go to the generic superclass merge.
        super.mergeFrom(messageLite);
        return this;
    }

    public ProfileBuilder mergeFrom(o other) {
        // Merging the default instance, compared by identity, changes nothing.
        if (other == o.a()) {
            return this;
        }
        // A field is copied only when other.c() or other.e() is true; otherwise this builder keeps
        // its current value.
        if (other.c()) {
            setIntValue(other.d());
        }
        if (other.e()) {
            this.bitField |= 2;
            this.stringValue = o.K(other);
            onChanged();
        }
        i(other.getUnknownFields());
        return this;
    }
}
