/*
 * Holds speech recognizer settings as a protobuf nano message and reads and writes them in the
 * protobuf wire format. reset gives each field its default. writeTo and computeSerializedSize skip
 * any field still at that default, and they must use identical checks so the declared size equals
 * the bytes written. readFrom decodes tags until the input ends, keeping defaults for absent
 * fields and skipping unknown ones. Fields 20 to 26 go through two helpers that share one array
 * order, and that order must match the tags readFrom expects.
 */
package app.core;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class RecognizerOptions extends MessageNano {
    /**
     * Input may set only 0 or 1. The default of 0 is never written.
     */
    public int audioSourceType;
    public AudioConfig audioConfig;
    public String clientTag;
    public float confidenceThreshold;
    public String domain;
    public String endpoint;
    public String grammarName;
    public String hotwordPhrase;
    public String extraParams;
    public String languageTag;
    public String locale;
    public boolean enablePunctuation;
    public boolean enableProfanityFilter;
    public int maxAlternatives;
    public String modelName;
    public EndpointConfig endpointConfig;
    public String scope;
    public String sessionId;
    public String text;
    public String userName;
    public String finalModelPath;
    public String wordSymbolTable;
    public String nnetConfig;
    public String cmvnPath;
    public String vadConfig;
    public String confidenceModel;
    public int maxWorker;

    /**
     * Starting from reset's defaults means no string field is null.
     */
    public RecognizerOptions() {
        reset();
    }

    /**
     * Restores the values that writeTo treats as absent, so a freshly reset instance writes no
     * field bytes. Setting cachedSize to -1 drops any cached size so it is computed again. String
     * fields must stay non-null, because the write checks call equals on them.
     */
    public RecognizerOptions reset() {
        this.userName = "anonyme";
        this.text = "";
        this.audioConfig = null;
        this.languageTag = "";
        this.hotwordPhrase = "";
        this.grammarName = "";
        this.domain = "";
        this.scope = "global";
        this.locale = "";
        this.modelName = "kNnet3";
        this.enableProfanityFilter = false;
        this.enablePunctuation = false;
        this.maxAlternatives = 50;
        this.endpointConfig = null;
        this.audioSourceType = 0;
        this.sessionId = "";
        this.clientTag = "";
        this.extraParams = "";
        this.confidenceThreshold = 0.2f;
        this.finalModelPath = "";
        this.wordSymbolTable = "";
        this.nnetConfig = "";
        this.cmvnPath = "";
        this.vadConfig = "";
        this.confidenceModel = "";
        this.maxWorker = 1;
        this.cachedSize = -1;
        return this;
    }

    /**
     * Each tag is the field number times 8 plus the wire type. So 10 is field 1 length-delimited,
     * 88 is field 11 varint, and 157 is field 19 as a 32-bit value (152 + 5), which is why
     * readFloat pairs with it. Tag 0 means the input has ended. A field that appears twice keeps
     * its last value.
     */
    public RecognizerOptions readFrom(CodedInputByteBufferNano r) throws IOException {
        while (true) {
            int v = r.readTag();
            switch (v) {
                case 0:
                    return this;
                case 10:
                    this.userName = r.readString();
                    break;
                case 18:
                    this.text = r.readString();
                    break;
                case 26:
                    // An existing nested message is reused, so incoming data is merged into it
                    // rather than replacing it.
                    if (this.audioConfig == null) {
                        this.audioConfig = new AudioConfig();
                    }
                    r.readMessage(this.audioConfig);
                    break;
                case 34:
                    this.languageTag = r.readString();
                    break;
                case 42:
                    this.hotwordPhrase = r.readString();
                    break;
                case 50:
                    this.grammarName = r.readString();
                    break;
                case 58:
                    this.domain = r.readString();
                    break;
                case 66:
                    this.scope = r.readString();
                    break;
                case 74:
                    this.locale = r.readString();
                    break;
                case 82:
                    this.modelName = r.readString();
                    break;
                case 88:
                    this.enableProfanityFilter = r.readBool();
                    break;
                case 96:
                    this.enablePunctuation = r.readBool();
                    break;
                case 104:
                    this.maxAlternatives = r.readInt32();
                    break;
                case 114:
                    if (this.endpointConfig == null) {
                        this.endpointConfig = new EndpointConfig();
                    }
                    r.readMessage(this.endpointConfig);
                    break;
                case 120:
                    // Any value other than 0 or 1 is consumed and dropped, and the previous
                    // audioSourceType stays.
                    int k = r.readInt32();
                    switch (k) {
                        case 0:
                        case 1:
                            this.audioSourceType = k;
                    }
                    break;
                // Field 16 onward needs a two-byte tag; 130 is 16 times 8 plus 2.
                case 130:
                    this.sessionId = r.readString();
                    break;
                case 138:
                    this.clientTag = r.readString();
                    break;
                case 146:
                    this.extraParams = r.readString();
                    break;
                case 157:
                    this.confidenceThreshold = r.readFloat();
                    break;
                case 162:
                    this.finalModelPath = r.readString();
                    break;
                case 170:
                    this.wordSymbolTable = r.readString();
                    break;
                case 178:
                    this.nnetConfig = r.readString();
                    break;
                case 186:
                    this.cmvnPath = r.readString();
                    break;
                case 194:
                    this.vadConfig = r.readString();
                    break;
                case 202:
                    this.confidenceModel = r.readString();
                    break;
                // 208 is field 26 as a varint: the worker count that writeModelFiles writes.
                case 208:
                    this.maxWorker = r.readInt32();
                    break;
                default:
                    // Skips a field this class does not know. parseUnknownField returns false on
                    // an end-group tag, which ends this message.
                    if (!WireFormatNano.parseUnknownField(r, v)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public int computeSerializedSize() {
        // Each field that differs from its default adds its tag, any length prefix and its
        // payload. These tests mirror writeTo one for one.
        int computeSerializedSize = super.computeSerializedSize();
        if (!this.userName.equals("anonyme")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.userName);
        }
        if (!this.text.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.text);
        }
        if (this.audioConfig != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(3, this.audioConfig);
        }
        if (!this.languageTag.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(4, this.languageTag);
        }
        if (!this.hotwordPhrase.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(5, this.hotwordPhrase);
        }
        if (!this.grammarName.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(6, this.grammarName);
        }
        if (!this.domain.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(7, this.domain);
        }
        if (!this.scope.equals("global")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(8, this.scope);
        }
        if (!this.locale.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(9, this.locale);
        }
        if (!this.modelName.equals("kNnet3")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(10, this.modelName);
        }
        if (this.enableProfanityFilter) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(11, this.enableProfanityFilter);
        }
        if (this.enablePunctuation) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(12, this.enablePunctuation);
        }
        if (this.maxAlternatives != 50) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(13, this.maxAlternatives);
        }
        if (this.endpointConfig != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(14, this.endpointConfig);
        }
        if (this.audioSourceType != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(15, this.audioSourceType);
        }
        if (!this.sessionId.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(16, this.sessionId);
        }
        if (!this.clientTag.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(17, this.clientTag);
        }
        if (!this.extraParams.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(18, this.extraParams);
        }
        // Fields 20 to 26: the model files and the worker count the offline models are loaded
        // with.
        computeSerializedSize += computeModelFilesSize();
        // Comparing bit patterns keeps this test identical to writeTo's. For example, 0.5f adds 6
        // bytes: a two-byte tag and four float bytes.
        return Float.floatToIntBits(this.confidenceThreshold) != Float.floatToIntBits(0.2f) ? computeSerializedSize + CodedOutputByteBufferNano.computeFloatSize(19, this.confidenceThreshold) : computeSerializedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano r) throws IOException {
        return readFrom(r);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano r) throws IOException {
        if (!this.userName.equals("anonyme")) {
            r.writeString(1, this.userName);
        }
        if (!this.text.equals("")) {
            r.writeString(2, this.text);
        }
        if (this.audioConfig != null) {
            r.writeMessage(3, this.audioConfig);
        }
        if (!this.languageTag.equals("")) {
            r.writeString(4, this.languageTag);
        }
        if (!this.hotwordPhrase.equals("")) {
            r.writeString(5, this.hotwordPhrase);
        }
        if (!this.grammarName.equals("")) {
            r.writeString(6, this.grammarName);
        }
        if (!this.domain.equals("")) {
            r.writeString(7, this.domain);
        }
        if (!this.scope.equals("global")) {
            r.writeString(8, this.scope);
        }
        if (!this.locale.equals("")) {
            r.writeString(9, this.locale);
        }
        if (!this.modelName.equals("kNnet3")) {
            r.writeString(10, this.modelName);
        }
        if (this.enableProfanityFilter) {
            r.writeBool(11, this.enableProfanityFilter);
        }
        if (this.enablePunctuation) {
            r.writeBool(12, this.enablePunctuation);
        }
        if (this.maxAlternatives != 50) {
            r.writeInt32(13, this.maxAlternatives);
        }
        if (this.endpointConfig != null) {
            r.writeMessage(14, this.endpointConfig);
        }
        if (this.audioSourceType != 0) {
            r.writeInt32(15, this.audioSourceType);
        }
        if (!this.sessionId.equals("")) {
            r.writeString(16, this.sessionId);
        }
        if (!this.clientTag.equals("")) {
            r.writeString(17, this.clientTag);
        }
        if (!this.extraParams.equals("")) {
            r.writeString(18, this.extraParams);
        }
        if (Float.floatToIntBits(this.confidenceThreshold) != Float.floatToIntBits(0.2f)) {
            r.writeFloat(19, this.confidenceThreshold);
        }
        writeModelFiles(r);
        super.writeTo(r);
    }

    /**
     * Sizes fields 20 to 25 from the six model strings by array index, skipping empty ones, and
     * adds field 26 when maxWorker is not 1. For example, cmvnPath alone, at index 3, becomes
     * field 23.
     */
    public int computeModelFilesSize() {
        int size = 0;
        // This order fixes each field number. It must match writeModelFiles and the tags 162 to
        // 202 in readFrom.
        String[] files = {finalModelPath, wordSymbolTable, nnetConfig, cmvnPath, vadConfig, confidenceModel};
        for (int i = 0; i < files.length; i++) {
            if (!files[i].equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(20 + i, files[i]);
            }
        }
        if (this.maxWorker != 1) {
            size += CodedOutputByteBufferNano.computeInt32Size(26, this.maxWorker);
        }
        return size;
    }

    public void writeModelFiles(CodedOutputByteBufferNano r) throws IOException {
        // Same array order as computeModelFilesSize, so the written bytes match the computed size.
        String[] files = {finalModelPath, wordSymbolTable, nnetConfig, cmvnPath, vadConfig, confidenceModel};
        for (int i = 0; i < files.length; i++) {
            if (!files[i].equals("")) {
                r.writeString(20 + i, files[i]);
            }
        }
        if (this.maxWorker != 1) {
            r.writeInt32(26, this.maxWorker);
        }
    }
}
