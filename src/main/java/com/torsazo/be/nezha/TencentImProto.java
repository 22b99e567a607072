/*
 * Defines the protocol-buffer messages TencentImResp, UserSig, Group and QqLicense and the
 * OnlineState enum, with a decoder, an encoder and a builder for each message. The outer class
 * first builds a file descriptor from an embedded serialized schema. It then looks up each
 * message's descriptor by position and pairs it with a reflection accessor table, and every
 * message class reaches its schema through these static lookups. Decoding runs through each
 * class's PARSER, which calls a constructor that reads tags until the input ends; encoding goes
 * through writeTo and getSerializedSize. Builders collect values and copy them into a new message
 * in buildPartial, and TencentImResp keeps one of four alternative payloads in a single slot
 * tagged by a case number.
 */
package com.torsazo.be.nezha;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

// @formatter:off
public final class TencentImProto {
  static {
    // Serialized descriptor of the schema, split over several string literals and handed unchanged
    // to the protobuf library. Any edit must keep it a valid encoded descriptor that agrees with
    // the field numbers, message order and accessor names used by the classes below.
    String[] descriptorData = {
      "\n\020tencent_im.proto\022\005nezha\"\314\001\n\rTencentImR" +
      "esp\022\020\n\010err_code\030\001 \001(\005\022\017\n\007err_msg\030\002 \001(\t\022\035" +
      "\n\003sig\030\003 \001(\0132\016.nezha.UserSigH\000\022\035\n\005group\030\004" +
      " \001(\0132\014.nezha.GroupH\000\022*\n\014online_state\030\005 \001" +
      "(\0162\022.nezha.OnlineStateH\000\022&\n\nqq_license\030\006" +
      " \001(\0132\020.nezha.QqLicenseH\000B\006\n\004data\"/\n\007User" +
      "Sig\022\022\n\nidentifier\030\001 \001(\t\022\020\n\010user_sig\030\002 \001(" +
      "\t\"T\n\005Group\022\020\n\010group_id\030\001 \001(\t\022\014\n\004name\030\002 \001" +
      "(\t\022\014\n\004wwid\030\003 \001(\t\022\017\n\007kids_id\030\004 \001(\t\022\014\n\004typ" +
      "e\030\005 \001(\t\"*\n\tQqLicense\022\014\n\004guid\030\001 \001(\t\022\017\n\007li" +
      "cense\030\002 \001(\t*E\n\013OnlineState\022\013\n\007UNKNOWN\020\000\022" +
      "\013\n\007OFFLINE\020\001\022\020\n\014PUSH_OFFLINE\020\002\022\n\n\006ONLINE" +
      "\020\003B&\n\024com.torsazo.be.nezhaB\016TencentImPro" +
      "tob\006proto3"
      };
    // Callback the library invokes once the descriptor is built. It stores the result in
    // fileDescriptor before the static block at the end of the class reads it.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
               TencentImProto.setFileDescriptor(root);
               // Returning null supplies no extension registry to the library.
               return null;
            }
        };
      // The empty array means the schema depends on no other descriptor files. This static block
      // must stay above the one at the end of the class: Java runs static initializers in textual
      // order, and that later block calls getFileDescriptor(), which would otherwise still return
      // null.
      Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }

  /**
   * Writes the static field read by every descriptor lookup in this class. Replacing it after
   * initialization leaves the message descriptors unchanged, because they are copied into final
   * fields once, but OnlineState.getDescriptor reads it again on every call.
   */
  public static Descriptors.FileDescriptor setFileDescriptor(Descriptors.FileDescriptor fileDescriptor) {
    TencentImProto.fileDescriptor = fileDescriptor;
    return fileDescriptor;
  }

  public static Descriptors.FileDescriptor getFileDescriptor() {
    return fileDescriptor;
  }

  /**
   * Null until the first static block finishes. In the code shown it is written once, through
   * setFileDescriptor, during class initialization.
   */
  public static Descriptors.FileDescriptor fileDescriptor;

  /**
   * Constants for the wire values 0 to 3. UNRECOGNIZED stands for any other number read from
   * input, so such numbers can still be represented when read through getOnlineState.
   */
  public enum OnlineState
      implements ProtocolMessageEnum {
    /**
     * <code>UNKNOWN = 0;</code>
     */
    UNKNOWN(0),
    /**
     * <code>OFFLINE = 1;</code>
     */
    OFFLINE(1),
    /**
     * <code>PUSH_OFFLINE = 2;</code>
     */
    PUSH_OFFLINE(2),
    /**
     * <code>ONLINE = 3;</code>
     */
    ONLINE(3),
    /**
     * Has no wire number; -1 is only a marker, and getNumber refuses it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>UNKNOWN = 0;</code>
     */
    public static final int UNKNOWN_VALUE = 0;
    /**
     * <code>OFFLINE = 1;</code>
     */
    public static final int OFFLINE_VALUE = 1;
    /**
     * <code>PUSH_OFFLINE = 2;</code>
     */
    public static final int PUSH_OFFLINE_VALUE = 2;
    /**
     * <code>ONLINE = 3;</code>
     */
    public static final int ONLINE_VALUE = 3;


    /**
     * Throws for UNRECOGNIZED because the constant does not keep the number that was actually
     * read. Code holding a message should use getOnlineStateValue() to get the raw value.
     */
    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static OnlineState valueOf(int value) {
      // Delegates to forNumber, so it also returns null for numbers outside 0 to 3.
      return forNumber(value);
    }

    /**
     * Maps a wire number to its constant, for example 2 to PUSH_OFFLINE. Any other number,
     * including -1, gives null rather than UNRECOGNIZED, so callers must handle null, as
     * getOnlineState does.
     */
    public static OnlineState forNumber(int value) {
      switch (value) {
        case 0: return UNKNOWN;
        case 1: return OFFLINE;
        case 2: return PUSH_OFFLINE;
        case 3: return ONLINE;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<OnlineState>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Shared lookup object through which the protobuf runtime turns numbers into constants; it
     * forwards each call to forNumber.
     */
    private static final Internal.EnumLiteMap<
        OnlineState> internalValueMap =
          new Internal.EnumLiteMap<OnlineState>() {
            public OnlineState findValueByNumber(int number) {
              return OnlineState.forNumber(number);
            }
          };

    /**
     * Picks the descriptor value at the constant's ordinal. This relies on the declared order
     * UNKNOWN, OFFLINE, PUSH_OFFLINE, ONLINE matching the order of values in the descriptor, so
     * reordering the constants would pair them with the wrong descriptors.
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(ordinal());
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Takes the first enum type of the file descriptor. The index has to follow the order of enums
     * in the serialized schema.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return getFileDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached copy of values() so that valueOf does not allocate a new array on each call. Its
     * indexes follow declaration order.
     */
    private static final OnlineState[] VALUES = values();

    /**
     * Converts a reflection descriptor back to a constant. A descriptor of a different enum type
     * is rejected, index -1 yields UNRECOGNIZED, and any other index picks the constant at the
     * same position in VALUES.
     */
    public static OnlineState valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * Wire number of the constant; for UNRECOGNIZED it holds -1, which getNumber never returns.
     */
    private final int value;

    private OnlineState(int value) {
      this.value = value;
    }

  }

  /**
   * Protobuf type {@code TencentImResp}
   */
  public  static final class TencentImResp extends
      GeneratedMessageV3 implements
      MessageOrBuilder {
  /**
   * Message with an int code, a text field and at most one payload chosen from a UserSig, a Group,
   * an OnlineState number or a QqLicense.
   */
  private static final long serialVersionUID = 0L;
    // Use TencentImResp.newBuilder() to construct.
    public TencentImResp(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Starts with proto3 defaults: code zero, empty text, and no payload because dataCase_ stays 0
     * and data_ null. DEFAULT_INSTANCE is built through this constructor.
     */
    private TencentImResp() {
      errCode_ = 0;
      errMsg_ = "";
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return TencentImProto.getTencentImRespDescriptor();
    }
    public static TencentImResp getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    /**
     * Decoding constructor used by PARSER. Each tag is the field number times 8 plus the wire
     * type. So 8 is field 1 as a varint, 18 is field 2 length-delimited, 26, 34 and 50 are fields
     * 3, 4 and 6 length-delimited, and 40 is field 5 as a varint. Tag 0 marks the end of the
     * input.
     */
    public TencentImResp(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tags of other fields are skipped and their bytes discarded. skipField returns false
            // at an end-group tag, which also stops the loop.
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 8: {

              // A later occurrence of the same field overwrites the earlier value, as protobuf
              // requires for scalar fields.
              errCode_ = input.readInt32();
              break;
            }
            case 18: {
              errMsg_ = input.readStringRequireUtf8();
              break;
            }
            case 26: {
              // If field 3 was already read, the new UserSig is merged into the earlier one
              // instead of replacing it, following protobuf rules for repeated occurrences of a
              // message field. If a different payload was set before, it is simply replaced, so
              // the last payload field on the wire wins.
              UserSig.UserSigBuilder subBuilder = null;
              if (dataCase_ == 3) {
                subBuilder = ((UserSig) data_).toBuilder();
              }
              data_ =
                  input.readMessage(UserSig.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((UserSig) data_);
                data_ = subBuilder.buildPartial();
              }
              // The case is set only after readMessage returns, so a read that throws leaves data_
              // and dataCase_ as they were.
              dataCase_ = 3;
              break;
            }
            case 34: {
              Group.GroupBuilder subBuilder = null;
              if (dataCase_ == 4) {
                subBuilder = ((Group) data_).toBuilder();
              }
              data_ =
                  input.readMessage(Group.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((Group) data_);
                data_ = subBuilder.buildPartial();
              }
              dataCase_ = 4;
              break;
            }
            case 40: {
              // The raw number is stored as an Integer without checking it against OnlineState. A
              // value such as 9 therefore survives: getOnlineState later reports it as
              // UNRECOGNIZED, while getOnlineStateValue returns 9.
              int rawValue = input.readEnum();
              dataCase_ = 5;
              data_ = rawValue;
              break;
            }
            case 50: {
              QqLicense.QqLicenseBuilder subBuilder = null;
              if (dataCase_ == 6) {
                subBuilder = ((QqLicense) data_).toBuilder();
              }
              data_ =
                  input.readMessage(QqLicense.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((QqLicense) data_);
                data_ = subBuilder.buildPartial();
              }
              dataCase_ = 6;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partly filled message is attached to the exception, so callers such as the builder's
        // mergeFrom can keep what was read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Plain I/O errors are wrapped the same way, so this constructor only ever throws
        // InvalidProtocolBufferException.
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure, freezing extension storage before the message is handed
        // out.
        makeExtensionsImmutable();
      }
    }
    public static Parser<TencentImResp> parser() {
      return PARSER;
    }

    /**
     * Connects reflection to this class. The table is filled on first use from the accessor names
     * given in the outer static block.
     */
    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return TencentImProto.getTencentImRespAccessorTable()
          .ensureFieldAccessorsInitialized(
              TencentImResp.class, TencentImRespBuilder.class);
    }

    /**
     * Case number of the payload slot: 0 for none, otherwise the field number 3 to 6 of the value
     * in data_. The two fields must change together, because every getter casts data_ according to
     * this number.
     */
    private int dataCase_ = 0;
    /**
     * Holds a UserSig, a Group, an Integer enum number or a QqLicense, matching dataCase_, or null
     * when no payload is set.
     */
    private Object data_;
    /**
     * Names the payload cases by field number, with DATA_NOT_SET for 0.
     */
    public enum DataCase
        implements Internal.EnumLite {
      SIG(3),
      GROUP(4),
      ONLINE_STATE(5),
      QQ_LICENSE(6),
      DATA_NOT_SET(0);
      private final int value;
      private DataCase(int value) {
        this.value = value;
      }
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static DataCase valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Returns null for any number other than 0 and 3 to 6.
       */
      public static DataCase forNumber(int value) {
        switch (value) {
          case 3: return SIG;
          case 4: return GROUP;
          case 5: return ONLINE_STATE;
          case 6: return QQ_LICENSE;
          case 0: return DATA_NOT_SET;
          default: return null;
        }
      }
      @Override
      public int getNumber() {
        return this.value;
      }
    };

    /**
     * Translates dataCase_ through DataCase.forNumber, so callers can switch on names rather than
     * raw numbers.
     */
    public DataCase
    getDataCase() {
      return DataCase.forNumber(
          dataCase_);
    }

    public static final int ERR_CODE_FIELD_NUMBER = 1;
    private int errCode_;
    public int getErrCode() {
      return errCode_;
    }

    public static final int ERR_MSG_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString. The getters below convert on demand and cache the
     * converted form, and volatile makes the swapped reference visible to other threads.
     */
    private volatile Object errMsg_;
    /**
     * When the field holds bytes from parsing, the first call decodes them as UTF-8 and stores the
     * String, so later calls skip decoding.
     */
    public String getErrMsg() {
      Object ref = errMsg_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        errMsg_ = s;
        return s;
      }
    }
    /**
     * Reverse of getErrMsg: it encodes a String once and caches the bytes, which writeTo and
     * getSerializedSize then reuse.
     */
    public ByteString
        getErrMsgBytes() {
      Object ref = errMsg_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        errMsg_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int SIG_FIELD_NUMBER = 3;
    /**
     * Returns the shared default UserSig, not null, when another payload or none is set. The
     * result alone cannot tell an empty signature from an absent one; getDataCase() can.
     */
    public UserSig getSig() {
      if (dataCase_ == 3) {
         return (UserSig) data_;
      }
      return UserSig.getDefaultInstance();
    }
    /**
     * Returns the same object as getSig, since a built message also serves as the read-only
     * OrBuilder view.
     */
    public UserSigOrBuilder getSigOrBuilder() {
      if (dataCase_ == 3) {
         return (UserSig) data_;
      }
      return UserSig.getDefaultInstance();
    }

    public static final int GROUP_FIELD_NUMBER = 4;
    /**
     * Like getSig, it falls back to Group's default instance when field 4 is not the current
     * payload.
     */
    public Group getGroup() {
      if (dataCase_ == 4) {
         return (Group) data_;
      }
      return Group.getDefaultInstance();
    }
    public GroupOrBuilder getGroupOrBuilder() {
      if (dataCase_ == 4) {
         return (Group) data_;
      }
      return Group.getDefaultInstance();
    }

    public static final int ONLINE_STATE_FIELD_NUMBER = 5;
    /**
     * @return The enum numeric value on the wire for onlineState.
     */
    public int getOnlineStateValue() {
      // Returns the stored number, which may lie outside 0 to 3, or 0 when the payload is
      // something else or missing.
      if (dataCase_ == 5) {
        return (Integer) data_;
      }
      return 0;
    }
    /**
     * Maps the stored number through valueOf, so a number without a constant becomes UNRECOGNIZED.
     * A missing online state reads as UNKNOWN, the zero value.
     */
    public OnlineState getOnlineState() {
      if (dataCase_ == 5) {
        @SuppressWarnings("deprecation")
        OnlineState result = OnlineState.valueOf((Integer) data_);
        return result == null ? OnlineState.UNRECOGNIZED : result;
      }
      return OnlineState.UNKNOWN;
    }

    public static final int QQ_LICENSE_FIELD_NUMBER = 6;
    /**
     * Falls back to QqLicense's default instance when field 6 is not the current payload.
     */
    public QqLicense getQqLicense() {
      if (dataCase_ == 6) {
         return (QqLicense) data_;
      }
      return QqLicense.getDefaultInstance();
    }
    public QqLicenseOrBuilder getQqLicenseOrBuilder() {
      if (dataCase_ == 6) {
         return (QqLicense) data_;
      }
      return QqLicense.getDefaultInstance();
    }

    /**
     * Always the empty set. Unknown fields are skipped while parsing and not stored, so they are
     * not written back out.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Three-state cache: -1 not yet checked, 0 false, 1 true. No field here is required, so the
     * check always ends by storing 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Proto3 rule: zero and empty values are not written. A message with errCode_ 0 and an empty
      // text therefore encodes only its payload, or nothing at all.
      if (errCode_ != 0) {
        output.writeInt32(1, errCode_);
      }
      // getErrMsgBytes also turns errMsg_ into a ByteString, so the following writeString call
      // writes those cached bytes.
      if (!getErrMsgBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 2, errMsg_);
      }
      // Only the branch matching dataCase_ runs, so at most one payload field is written.
      if (dataCase_ == 3) {
        output.writeMessage(3, (UserSig) data_);
      }
      if (dataCase_ == 4) {
        output.writeMessage(4, (Group) data_);
      }
      if (dataCase_ == 5) {
        output.writeEnum(5, ((Integer) data_));
      }
      if (dataCase_ == 6) {
        output.writeMessage(6, (QqLicense) data_);
      }
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize starts at -1. Once computed, the size is reused, which holds because a built
      // message is not changed afterwards.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // computeInt32Size counts the tag byte and the varint. For errCode_ 5 that is 1 + 1 = 2
      // bytes, while a negative code is sign-extended to a 10-byte varint, 11 bytes in all.
      if (errCode_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(1, errCode_);
      }
      if (!getErrMsgBytes().isEmpty()) {
        size += GeneratedMessageV3
          .computeStringSize(2, errMsg_);
      }
      if (dataCase_ == 3) {
        size += CodedOutputStream
          .computeMessageSize(3, (UserSig) data_);
      }
      if (dataCase_ == 4) {
        size += CodedOutputStream
          .computeMessageSize(4, (Group) data_);
      }
      // The enum is sized from its raw number, so an unrecognized value such as 9 still counts as
      // two bytes: one tag byte and one varint byte.
      if (dataCase_ == 5) {
        size += CodedOutputStream
          .computeEnumSize(5, ((Integer) data_));
      }
      if (dataCase_ == 6) {
        size += CodedOutputStream
          .computeMessageSize(6, (QqLicense) data_);
      }
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // An object that is not a TencentImResp is compared by the superclass's general comparison.
      if (!(obj instanceof TencentImResp)) {
        return super.equals(obj);
      }
      TencentImResp other = (TencentImResp) obj;

      if (getErrCode()
          != other.getErrCode()) return false;
      if (!getErrMsg()
          .equals(other.getErrMsg())) return false;
      // Payload cases must match before values are compared, so a message carrying a default
      // UserSig and one carrying a default Group are not equal.
      if (!getDataCase().equals(other.getDataCase())) return false;
      switch (dataCase_) {
        case 3:
          if (!getSig()
              .equals(other.getSig())) return false;
          break;
        case 4:
          if (!getGroup()
              .equals(other.getGroup())) return false;
          break;
        // Compares raw numbers, so two different unrecognized values stay unequal.
        case 5:
          if (getOnlineStateValue()
              != other.getOnlineStateValue()) return false;
          break;
        case 6:
          if (!getQqLicense()
              .equals(other.getQqLicense())) return false;
          break;
        case 0:
        default:
      }
      return true;
    }

    @Override
    public int hashCode() {
      // 0 doubles as the not-yet-computed marker, so a hash that happens to come out as 0 is
      // recomputed on each call.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Each field mixes in its field number and then its value with fixed multipliers. Only the
      // active payload takes part, matching equals, so equal messages get equal hashes.
      int hash = 41;
      hash = (19 * hash) + getDescriptorForType().hashCode();
      hash = (37 * hash) + ERR_CODE_FIELD_NUMBER;
      hash = (53 * hash) + getErrCode();
      hash = (37 * hash) + ERR_MSG_FIELD_NUMBER;
      hash = (53 * hash) + getErrMsg().hashCode();
      switch (dataCase_) {
        case 3:
          hash = (37 * hash) + SIG_FIELD_NUMBER;
          hash = (53 * hash) + getSig().hashCode();
          break;
        case 4:
          hash = (37 * hash) + GROUP_FIELD_NUMBER;
          hash = (53 * hash) + getGroup().hashCode();
          break;
        case 5:
          hash = (37 * hash) + ONLINE_STATE_FIELD_NUMBER;
          hash = (53 * hash) + getOnlineStateValue();
          break;
        case 6:
          hash = (37 * hash) + QQ_LICENSE_FIELD_NUMBER;
          hash = (53 * hash) + getQqLicense().hashCode();
          break;
        case 0:
        default:
      }
      // unknownFields is inherited from GeneratedMessageV3.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

  /**
   * All static parseFrom overloads go through PARSER, which also throws if the result is not
   * initialized; for this message that check always passes.
   */
  public static TencentImResp parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static TencentImResp parseFrom(ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static TencentImResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static TencentImResp parseFrom(byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  /**
   * Stream overloads let an underlying I/O failure surface as IOException rather than keeping it
   * wrapped in InvalidProtocolBufferException.
   */
  public static TencentImResp parseFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static TencentImResp parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix and then exactly that many bytes, so several messages can follow
   * each other in one stream. At end of stream it returns null instead of throwing.
   */
  public static TencentImResp parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static TencentImResp parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static TencentImResp parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static TencentImResp parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

    @Override
    public TencentImRespBuilder newBuilderForType() {
      return newBuilder();
    }
    /**
     * A new builder comes from DEFAULT_INSTANCE.toBuilder(), which skips merging because the
     * default has nothing to copy.
     */
    public static TencentImRespBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype by merging it into an empty builder. Because merging skips zero and
     * empty values, which are also the defaults, the result encodes the same as the prototype.
     */
    public static TencentImRespBuilder newBuilder(TencentImResp prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public TencentImRespBuilder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new TencentImRespBuilder() : new TencentImRespBuilder().mergeFrom(this);
    }

    /**
     * Builder that reports its changes to a parent builder; used when this message is edited as a
     * nested field of another builder.
     */
    @Override
    public TencentImRespBuilder newBuilderForType(
        BuilderParent parent) {
      TencentImRespBuilder builder = new TencentImRespBuilder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code TencentImResp}
     */
    public static final class TencentImRespBuilder extends
        GeneratedMessageV3.Builder<TencentImRespBuilder> implements
        MessageOrBuilder {

      @Override
      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return TencentImProto.getTencentImRespAccessorTable()
            .ensureFieldAccessorsInitialized(
                TencentImResp.class, TencentImRespBuilder.class);
      }
      /**
       * No nested field builders are created in advance, since maybeForceBuilderInitialization
       * does nothing.
       */
      public TencentImRespBuilder() {
        maybeForceBuilderInitialization();
      }

      public TencentImRespBuilder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      public final void maybeForceBuilderInitialization() {}
      @Override
      public TencentImRespBuilder clear() {
        super.clear();
        errCode_ = 0;
        errMsg_ = "";
        dataCase_ = 0;
        data_ = null;
        return this;
      }

      /**
       * The reflective overrides below only narrow the return type to this builder and leave all
       * the work to the base class.
       */
      @Override
      public TencentImRespBuilder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public TencentImRespBuilder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      /**
       * Reflective clearing of the oneof is done by the base class, which reaches clearData
       * through the accessor table's Data entry.
       */
      @Override
      public TencentImRespBuilder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      @Override
      public TencentImRespBuilder clone() {
        return super.clone();
      }

      @Override
      public TencentImRespBuilder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }

      @Override
      public TencentImRespBuilder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return TencentImProto.getTencentImRespDescriptor();
      }

      @Override
      public TencentImResp getDefaultInstanceForType() {
        return TencentImResp.getDefaultInstance();
      }

      /**
       * Differs from buildPartial() only by the initialization check, which for this message
       * always succeeds.
       */
      @Override
      public TencentImResp build() {
        TencentImResp result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public TencentImResp buildPartial() {
        // Copies the fields straight into a new message. For a message payload, a nested builder
        // takes precedence over data_, because getSigBuilder and its siblings move the value into
        // that builder and set data_ to null.
        TencentImResp result = new TencentImResp(this);
        result.errCode_ = errCode_;
        result.errMsg_ = errMsg_;
        if (dataCase_ == 3) {
          if (sigBuilder_ == null) {
            result.data_ = data_;
          } else {
            result.data_ = sigBuilder_.build();
          }
        }
        if (dataCase_ == 4) {
          if (groupBuilder_ == null) {
            result.data_ = data_;
          } else {
            result.data_ = groupBuilder_.build();
          }
        }
        // The online state is an Integer with no nested builder, so data_ is copied directly.
        if (dataCase_ == 5) {
          result.data_ = data_;
        }
        if (dataCase_ == 6) {
          if (qqLicenseBuilder_ == null) {
            result.data_ = data_;
          } else {
            result.data_ = qqLicenseBuilder_.build();
          }
        }
        result.dataCase_ = dataCase_;
        // onBuilt lets the base builder record that a message was produced from it.
        onBuilt();
        return result;
      }

      @Override
      public TencentImRespBuilder mergeFrom(Message other) {
        // Messages of another type fall back to the base class's reflective merge.
        if (other instanceof TencentImResp) {
          return mergeFrom((TencentImResp)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merging follows proto3: a zero code or an empty text in other never overwrites a value
       * here. With errCode_ 3 here and 0 in other, 3 stays; with 7 in other, the result is 7. The
       * payload is merged only when other has one: message payloads merge field by field, and the
       * online state is replaced.
       */
      public TencentImRespBuilder mergeFrom(TencentImResp other) {
        // The default instance has nothing to add, so merging it returns at once without calling
        // onChanged.
        if (other == TencentImResp.getDefaultInstance()) return this;
        if (other.getErrCode() != 0) {
          setErrCode(other.getErrCode());
        }
        if (!other.getErrMsg().isEmpty()) {
          // Takes the stored String or ByteString as it is, without converting it.
          errMsg_ = other.errMsg_;
          onChanged();
        }
        switch (other.getDataCase()) {
          case SIG:
            mergeSig(other.getSig());
            break;
          case GROUP:
            mergeGroup(other.getGroup());
            break;
          case ONLINE_STATE:
            setOnlineStateValue(other.getOnlineStateValue());
            break;
          case QQ_LICENSE:
            mergeQqLicense(other.getQqLicense());
            break;
          case DATA_NOT_SET: {
            break;
          }
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public TencentImRespBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // Parses into a new message and merges it. On a parse error the finally block still merges
        // what was read before the failure, and then the exception propagates.
        TencentImResp parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (TencentImResp) e.getUnfinishedMessage();
          // unwrapIOException rethrows the underlying IOException when the parse error only
          // wrapped one.
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder state that mirrors the message: dataCase_ and data_ follow the same pairing.
       * Writing these public fields directly bypasses onChanged and the nested builders.
       */
      public int dataCase_ = 0;
      public Object data_;

      public int errCode_ ;
      /**
       * @param value The errCode to set.
       * @return This builder for chaining.
       */
      public TencentImRespBuilder setErrCode(int value) {
        
        errCode_ = value;
        onChanged();
        return this;
      }

      /**
       * String or ByteString, converted lazily like the message's field.
       */
      public Object errMsg_ = "";

      /**
       * Created only by getSigBuilder. While it exists, it holds the UserSig value and data_ stays
       * null for case 3.
       */
      public SingleFieldBuilderV3<
      UserSig, UserSig.UserSigBuilder, UserSigOrBuilder> sigBuilder_;
      /**
       * Without a nested builder, an existing non-default UserSig is merged with value field by
       * field; otherwise value replaces whatever payload was set. For example, identifier "a" with
       * userSig "x", merged with identifier "" and userSig "y", gives "a" and "y", because UserSig
       * merging skips empty strings.
       */
      public TencentImRespBuilder mergeSig(UserSig value) {
        if (sigBuilder_ == null) {
          if (dataCase_ == 3 &&
              data_ != UserSig.getDefaultInstance()) {
            data_ = UserSig.newBuilder((UserSig) data_)
                .mergeFrom(value).buildPartial();
          } else {
            data_ = value;
          }
          onChanged();
        } else {
          if (dataCase_ == 3) {
            sigBuilder_.mergeFrom(value);
          } else {
            sigBuilder_.setMessage(value);
          }
        }
        // Setting the case last selects SIG even when another payload was active, so a previously
        // held group or license is no longer part of what gets built.
        dataCase_ = 3;
        return this;
      }

      public SingleFieldBuilderV3<
      Group, Group.GroupBuilder, GroupOrBuilder> groupBuilder_;
      public TencentImRespBuilder mergeGroup(Group value) {
        if (groupBuilder_ == null) {
          if (dataCase_ == 4 &&
              data_ != Group.getDefaultInstance()) {
            data_ = Group.newBuilder((Group) data_)
                .mergeFrom(value).buildPartial();
          } else {
            data_ = value;
          }
          onChanged();
        } else {
          if (dataCase_ == 4) {
            groupBuilder_.mergeFrom(value);
          } else {
            groupBuilder_.setMessage(value);
          }
        }
        dataCase_ = 4;
        return this;
      }

      /**
       * @param value The enum numeric value on the wire for onlineState to set.
       * @return This builder for chaining.
       */
      public TencentImRespBuilder setOnlineStateValue(int value) {
        // Any integer is accepted, so a number without an OnlineState constant can be stored and
        // later read back as UNRECOGNIZED.
        dataCase_ = 5;
        data_ = value;
        onChanged();
        return this;
      }

      public SingleFieldBuilderV3<
      QqLicense, QqLicense.QqLicenseBuilder, QqLicenseOrBuilder> qqLicenseBuilder_;
      public TencentImRespBuilder mergeQqLicense(QqLicense value) {
        if (qqLicenseBuilder_ == null) {
          if (dataCase_ == 6 &&
              data_ != QqLicense.getDefaultInstance()) {
            data_ = QqLicense.newBuilder((QqLicense) data_)
                .mergeFrom(value).buildPartial();
          } else {
            data_ = value;
          }
          onChanged();
        } else {
          if (dataCase_ == 6) {
            qqLicenseBuilder_.mergeFrom(value);
          } else {
            qqLicenseBuilder_.setMessage(value);
          }
        }
        dataCase_ = 6;
        return this;
      }
      // Accessors the reflection table of the message looks up.
      public DataCase getDataCase() {
        return DataCase.forNumber(dataCase_);
      }
      /**
       * Drops whichever payload is set. Nested builders created earlier are kept, but buildPartial
       * uses one only when its case is selected again.
       */
      public TencentImRespBuilder clearData() {
        dataCase_ = 0;
        data_ = null;
        onChanged();
        return this;
      }
      public int getErrCode() {
        return errCode_;
      }
      public TencentImRespBuilder clearErrCode() {
        errCode_ = 0;
        onChanged();
        return this;
      }
      /**
       * Same lazy conversion as in the message: bytes set through setErrMsgBytes or merged from a
       * parsed message are decoded once and cached as a String.
       */
      public String getErrMsg() {
        Object ref = errMsg_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        errMsg_ = s;
        return s;
      }
      /**
       * Null is refused with NullPointerException. The empty string is allowed and means the field
       * is not written.
       */
      public TencentImRespBuilder setErrMsg(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        errMsg_ = value;
        onChanged();
        return this;
      }
      /**
       * checkByteStringIsUtf8 rejects bytes that are not valid UTF-8 before they are stored, so
       * only valid UTF-8 ever reaches errMsg_ through this setter.
       */
      public TencentImRespBuilder setErrMsgBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        errMsg_ = value;
        onChanged();
        return this;
      }
      public TencentImRespBuilder clearErrMsg() {
        errMsg_ = "";
        onChanged();
        return this;
      }
      /**
       * Reads from the nested builder when one exists, so edits made through getSigBuilder show up
       * here; otherwise it returns data_ or the default instance.
       */
      public UserSig getSig() {
        if (sigBuilder_ == null) {
          return dataCase_ == 3 ? (UserSig) data_ : UserSig.getDefaultInstance();
        }
        return dataCase_ == 3 ? sigBuilder_.getMessage() : UserSig.getDefaultInstance();
      }
      /**
       * Replaces the payload outright, unlike mergeSig, and switches the case to SIG.
       */
      public TencentImRespBuilder setSig(UserSig value) {
        if (value == null) {
          throw new NullPointerException();
        }
        if (sigBuilder_ == null) {
          data_ = value;
          onChanged();
        } else {
          sigBuilder_.setMessage(value);
        }
        dataCase_ = 3;
        return this;
      }
      /**
       * Clears the payload only if a signature is the one set; the nested builder, if there is
       * one, is reset either way.
       */
      public TencentImRespBuilder clearSig() {
        if (dataCase_ == 3) {
          dataCase_ = 0;
          data_ = null;
          onChanged();
        }
        if (sigBuilder_ != null) {
          sigBuilder_.clear();
        }
        return this;
      }
      /**
       * Moves the current UserSig, or the default one if another payload was set, into a new
       * nested builder, nulls data_ and selects case 3. The returned builder stays linked, so
       * edits made through it change what this builder later builds.
       */
      public UserSig.UserSigBuilder getSigBuilder() {
        if (sigBuilder_ == null) {
          sigBuilder_ = new SingleFieldBuilderV3<>(
              dataCase_ == 3 ? (UserSig) data_ : UserSig.getDefaultInstance(), getParentForChildren(), isClean());
          data_ = null;
        }
        dataCase_ = 3;
        onChanged();
        return sigBuilder_.getBuilder();
      }
      public Group getGroup() {
        if (groupBuilder_ == null) {
          return dataCase_ == 4 ? (Group) data_ : Group.getDefaultInstance();
        }
        return dataCase_ == 4 ? groupBuilder_.getMessage() : Group.getDefaultInstance();
      }
      /**
       * Replaces any payload with the given Group and selects case 4.
       */
      public TencentImRespBuilder setGroup(Group value) {
        if (value == null) {
          throw new NullPointerException();
        }
        if (groupBuilder_ == null) {
          data_ = value;
          onChanged();
        } else {
          groupBuilder_.setMessage(value);
        }
        dataCase_ = 4;
        return this;
      }
      /**
       * Acts only when a group is the current payload; a nested group builder is reset in any
       * case.
       */
      public TencentImRespBuilder clearGroup() {
        if (dataCase_ == 4) {
          dataCase_ = 0;
          data_ = null;
          onChanged();
        }
        if (groupBuilder_ != null) {
          groupBuilder_.clear();
        }
        return this;
      }
      /**
       * Same hand-over as getSigBuilder, for field 4: data_ moves into the nested builder, which
       * then owns the Group value.
       */
      public Group.GroupBuilder getGroupBuilder() {
        if (groupBuilder_ == null) {
          groupBuilder_ = new SingleFieldBuilderV3<>(
              dataCase_ == 4 ? (Group) data_ : Group.getDefaultInstance(), getParentForChildren(), isClean());
          data_ = null;
        }
        dataCase_ = 4;
        onChanged();
        return groupBuilder_.getBuilder();
      }
      /**
       * 0 is also the number of UNKNOWN, so an unset online state and an explicit UNKNOWN give the
       * same value here; getDataCase tells them apart.
       */
      public int getOnlineStateValue() {
        return dataCase_ == 5 ? (Integer) data_ : 0;
      }
      public OnlineState getOnlineState() {
        if (dataCase_ == 5) {
          @SuppressWarnings("deprecation")
          OnlineState result = OnlineState.valueOf((Integer) data_);
          return result == null ? OnlineState.UNRECOGNIZED : result;
        }
        return OnlineState.UNKNOWN;
      }
      /**
       * Stores the constant's wire number in data_ as an Integer; ONLINE, for example, is stored
       * as 3.
       */
      public TencentImRespBuilder setOnlineState(OnlineState value) {
        if (value == null) {
          throw new NullPointerException();
        }
        dataCase_ = 5;
        data_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * Leaves other payloads alone; an enum payload has no nested builder to reset.
       */
      public TencentImRespBuilder clearOnlineState() {
        if (dataCase_ == 5) {
          dataCase_ = 0;
          data_ = null;
          onChanged();
        }
        return this;
      }
      public QqLicense getQqLicense() {
        if (qqLicenseBuilder_ == null) {
          return dataCase_ == 6 ? (QqLicense) data_ : QqLicense.getDefaultInstance();
        }
        return dataCase_ == 6 ? qqLicenseBuilder_.getMessage() : QqLicense.getDefaultInstance();
      }
      /**
       * Replaces any payload with the given license and selects case 6.
       */
      public TencentImRespBuilder setQqLicense(QqLicense value) {
        if (value == null) {
          throw new NullPointerException();
        }
        if (qqLicenseBuilder_ == null) {
          data_ = value;
          onChanged();
        } else {
          qqLicenseBuilder_.setMessage(value);
        }
        dataCase_ = 6;
        return this;
      }
      public TencentImRespBuilder clearQqLicense() {
        if (dataCase_ == 6) {
          dataCase_ = 0;
          data_ = null;
          onChanged();
        }
        if (qqLicenseBuilder_ != null) {
          qqLicenseBuilder_.clear();
        }
        return this;
      }
      /**
       * Same hand-over as getSigBuilder, for field 6.
       */
      public QqLicense.QqLicenseBuilder getQqLicenseBuilder() {
        if (qqLicenseBuilder_ == null) {
          qqLicenseBuilder_ = new SingleFieldBuilderV3<>(
              dataCase_ == 6 ? (QqLicense) data_ : QqLicense.getDefaultInstance(), getParentForChildren(), isClean());
          data_ = null;
        }
        dataCase_ = 6;
        onChanged();
        return qqLicenseBuilder_.getBuilder();
      }
      /**
       * Ignored: unknown fields handed to this builder are dropped, consistent with
       * getUnknownFields always being empty.
       */
      @Override
      public final TencentImRespBuilder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final TencentImRespBuilder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }


    }

    /**
     * Shared empty message returned by getDefaultInstance. mergeFrom and toBuilder compare against
     * it by identity.
     */
    private static final TencentImResp DEFAULT_INSTANCE;

    static {
      DEFAULT_INSTANCE = new TencentImResp();
    }

    /**
     * Parser shared by every parseFrom overload. parsePartialFrom only runs the decoding
     * constructor; the checked variants of AbstractParser add the initialization test.
     */
    private static final Parser<TencentImResp>
        PARSER = new AbstractParser<TencentImResp>() {
      @Override
      public TencentImResp parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new TencentImResp(input, extensionRegistry);
      }
    };

    /**
     * Lets generic code reach PARSER through an instance.
     */
    @Override
    public Parser<TencentImResp> getParserForType() {
      return PARSER;
    }

    @Override
    public TencentImResp getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }
  }

  /**
   * Read-only view shared by UserSig and its builder; it declares no accessors of its own.
   */
  public interface UserSigOrBuilder extends
      MessageOrBuilder {
  }
  /**
   * Protobuf type {@code UserSig}
   */
  public  static final class UserSig extends
      GeneratedMessageV3 implements
      UserSigOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use UserSig.newBuilder() to construct.
    public UserSig(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Both strings start empty, the proto3 default. DEFAULT_INSTANCE is built here.
     */
    private UserSig() {
      identifier_ = "";
      userSig_ = "";
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return TencentImProto.getUserSigDescriptor();
    }
    public static UserSig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    /**
     * Decodes tag 10 as field 1 and tag 18 as field 2, both length-delimited strings that must be
     * valid UTF-8. Other fields are skipped, and a field that repeats keeps its last value.
     */
    public UserSig(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              identifier_ = input.readStringRequireUtf8();
              break;
            }
            case 18: {
              userSig_ = input.readStringRequireUtf8();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // As in TencentImResp, the partial message travels on the exception.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        makeExtensionsImmutable();
      }
    }
    public static Parser<UserSig> parser() {
      return PARSER;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return TencentImProto.getUserSigAccessorTable()
          .ensureFieldAccessorsInitialized(
              UserSig.class, UserSigBuilder.class);
    }

    public static final int IDENTIFIER_FIELD_NUMBER = 1;
    /**
     * String or ByteString; the getters swap it to whichever form was requested last.
     */
    private volatile Object identifier_;
    public String getIdentifier() {
      Object ref = identifier_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        identifier_ = s;
        return s;
      }
    }
    public ByteString
        getIdentifierBytes() {
      Object ref = identifier_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        identifier_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int USER_SIG_FIELD_NUMBER = 2;
    private volatile Object userSig_;
    /**
     * Decoded from UTF-8 on first use after parsing, then cached as a String.
     */
    public String getUserSig() {
      Object ref = userSig_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        userSig_ = s;
        return s;
      }
    }
    public ByteString
        getUserSigBytes() {
      Object ref = userSig_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        userSig_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Always empty, since unknown fields are skipped and not stored.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Empty strings are left out, so the default UserSig encodes to zero bytes.
      if (!getIdentifierBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 1, identifier_);
      }
      if (!getUserSigBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 2, userSig_);
      }
    }

    /**
     * Example: identifier "abc" costs 1 tag byte, 1 length byte and 3 data bytes, 5 in all.
     * Strings of 128 bytes or more need a two-byte length.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!getIdentifierBytes().isEmpty()) {
        size += GeneratedMessageV3
          .computeStringSize(1, identifier_);
      }
      if (!getUserSigBytes().isEmpty()) {
        size += GeneratedMessageV3
          .computeStringSize(2, userSig_);
      }
      memoizedSize = size;
      return size;
    }

    /**
     * Compares decoded strings, so a message holding bytes and one holding the same text as a
     * String are equal.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof UserSig)) {
        return super.equals(obj);
      }
      UserSig other = (UserSig) obj;

      if (!getIdentifier()
          .equals(other.getIdentifier())) return false;
      if (!getUserSig()
          .equals(other.getUserSig())) return false;
      return true;
    }

    /**
     * Same mixing scheme as TencentImResp, over the two string fields.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptorForType().hashCode();
      hash = (37 * hash) + IDENTIFIER_FIELD_NUMBER;
      hash = (53 * hash) + getIdentifier().hashCode();
      hash = (37 * hash) + USER_SIG_FIELD_NUMBER;
      hash = (53 * hash) + getUserSig().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

  public static UserSig parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static UserSig parseFrom(ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static UserSig parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static UserSig parseFrom(byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static UserSig parseFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static UserSig parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Length-prefixed read; returns null when the stream is already at its end.
   */
  public static UserSig parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static UserSig parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static UserSig parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static UserSig parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

    @Override
    public UserSigBuilder newBuilderForType() {
      return newBuilder();
    }
    public static UserSigBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copy of prototype built by merging; its empty strings are skipped, which changes nothing
     * because they are also the defaults.
     */
    public static UserSigBuilder newBuilder(UserSig prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public UserSigBuilder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new UserSigBuilder() : new UserSigBuilder().mergeFrom(this);
    }

    @Override
    public UserSigBuilder newBuilderForType(
        BuilderParent parent) {
      UserSigBuilder builder = new UserSigBuilder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code UserSig}
     */
    public static final class UserSigBuilder extends
        GeneratedMessageV3.Builder<UserSigBuilder> implements
        UserSigOrBuilder {

      @Override
      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return TencentImProto.getUserSigAccessorTable()
            .ensureFieldAccessorsInitialized(
                UserSig.class, UserSigBuilder.class);
      }
      public UserSigBuilder() {
        maybeForceBuilderInitialization();
      }

      public UserSigBuilder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      public final void maybeForceBuilderInitialization() {}
      /**
       * Resets both strings to empty after the base class clears its own state.
       */
      @Override
      public UserSigBuilder clear() {
        super.clear();
        identifier_ = "";
        userSig_ = "";
        return this;
      }

      @Override
      public UserSigBuilder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public UserSigBuilder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      @Override
      public UserSigBuilder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      @Override
      public UserSigBuilder clone() {
        return super.clone();
      }

      @Override
      public UserSigBuilder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }

      @Override
      public UserSigBuilder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return TencentImProto.getUserSigDescriptor();
      }

      @Override
      public UserSig getDefaultInstanceForType() {
        return UserSig.getDefaultInstance();
      }

      @Override
      public UserSig build() {
        UserSig result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * The string holders are shared with the new message rather than copied; both String and
       * ByteString are immutable.
       */
      @Override
      public UserSig buildPartial() {
        UserSig result = new UserSig(this);
        result.identifier_ = identifier_;
        result.userSig_ = userSig_;
        onBuilt();
        return result;
      }

      @Override
      public UserSigBuilder mergeFrom(Message other) {
        if (other instanceof UserSig) {
          return mergeFrom((UserSig)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Copies only non-empty strings, so merging identifier "" onto "a" keeps "a". Each copied
       * field and the end of the merge call onChanged.
       */
      public UserSigBuilder mergeFrom(UserSig other) {
        if (other == UserSig.getDefaultInstance()) return this;
        if (!other.getIdentifier().isEmpty()) {
          identifier_ = other.identifier_;
          onChanged();
        }
        if (!other.getUserSig().isEmpty()) {
          userSig_ = other.userSig_;
          onChanged();
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Like TencentImResp's builder, it merges even a partially parsed message before rethrowing
       * the parse error.
       */
      @Override
      public UserSigBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        UserSig parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (UserSig) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Public fields holding a String or a ByteString; assigning them directly skips the setters'
       * null and UTF-8 checks and onChanged.
       */
      public Object identifier_ = "";

      public Object userSig_ = "";
      // Accessors the reflection table of the message looks up.
      public String getIdentifier() {
        Object ref = identifier_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        identifier_ = s;
        return s;
      }
      /**
       * Rejects null; any String, including the empty one, is accepted.
       */
      public UserSigBuilder setIdentifier(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        identifier_ = value;
        onChanged();
        return this;
      }
      /**
       * Refuses byte strings that are not valid UTF-8, so only valid UTF-8 is stored through this
       * setter.
       */
      public UserSigBuilder setIdentifierBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        identifier_ = value;
        onChanged();
        return this;
      }
      public UserSigBuilder clearIdentifier() {
        identifier_ = "";
        onChanged();
        return this;
      }
      public String getUserSig() {
        Object ref = userSig_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        userSig_ = s;
        return s;
      }
      /**
       * Same rules as setIdentifier: null throws and any String is kept as given.
       */
      public UserSigBuilder setUserSig(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        userSig_ = value;
        onChanged();
        return this;
      }
      public UserSigBuilder setUserSigBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        userSig_ = value;
        onChanged();
        return this;
      }
      public UserSigBuilder clearUserSig() {
        userSig_ = "";
        onChanged();
        return this;
      }
      /**
       * Unknown fields offered to this builder are discarded.
       */
      @Override
      public final UserSigBuilder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final UserSigBuilder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }


    }

    /**
     * Empty UserSig shared by all callers; TencentImResp returns it from getSig when no signature
     * is set.
     */
    private static final UserSig DEFAULT_INSTANCE;

    static {
      DEFAULT_INSTANCE = new UserSig();
    }

    /**
     * Parser behind UserSig.parser(), which TencentImResp's decoding constructor uses for field 3.
     */
    private static final Parser<UserSig>
        PARSER = new AbstractParser<UserSig>() {
      @Override
      public UserSig parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new UserSig(input, extensionRegistry);
      }
    };

    @Override
    public Parser<UserSig> getParserForType() {
      return PARSER;
    }

    @Override
    public UserSig getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }
  }

  /**
   * Interface with no methods, implemented by Group and its builder.
   */
  public interface GroupOrBuilder extends
      MessageOrBuilder {
  }
  /**
   * Protobuf type {@code Group}
   */
  public  static final class Group extends
      GeneratedMessageV3 implements
      GroupOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use Group.newBuilder() to construct.
    public Group(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * All five strings start empty.
     */
    private Group() {
      groupId_ = "";
      name_ = "";
      wwid_ = "";
      kidsId_ = "";
      type_ = "";
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return TencentImProto.getGroupDescriptor();
    }
    public static Group getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    /**
     * Reads tags 10, 18, 26, 34 and 42, the length-delimited forms of fields 1 to 5 (field times 8
     * plus 2). Each value must be valid UTF-8, and tags that match none of them are skipped.
     */
    public Group(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              groupId_ = input.readStringRequireUtf8();
              break;
            }
            case 18: {
              name_ = input.readStringRequireUtf8();
              break;
            }
            case 26: {
              wwid_ = input.readStringRequireUtf8();
              break;
            }
            case 34: {
              kidsId_ = input.readStringRequireUtf8();
              break;
            }
            case 42: {
              type_ = input.readStringRequireUtf8();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partly built Group is attached to the exception for the builder's recovery path.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        makeExtensionsImmutable();
      }
    }
    public static Parser<Group> parser() {
      return PARSER;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return TencentImProto.getGroupAccessorTable()
          .ensureFieldAccessorsInitialized(
              Group.class, GroupBuilder.class);
    }

    public static final int GROUP_ID_FIELD_NUMBER = 1;
    /**
     * Holds either form; the getter pair converts and caches the other form, as the other string
     * fields of these messages do.
     */
    private volatile Object groupId_;
    public String getGroupId() {
      Object ref = groupId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        groupId_ = s;
        return s;
      }
    }
    public ByteString
        getGroupIdBytes() {
      Object ref = groupId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        groupId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int NAME_FIELD_NUMBER = 2;
    private volatile Object name_;
    public String getName() {
      Object ref = name_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        name_ = s;
        return s;
      }
    }
    public ByteString
        getNameBytes() {
      Object ref = name_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        name_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int WWID_FIELD_NUMBER = 3;
    private volatile Object wwid_;
    public String getWwid() {
      Object ref = wwid_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        wwid_ = s;
        return s;
      }
    }
    public ByteString
        getWwidBytes() {
      Object ref = wwid_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        wwid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int KIDS_ID_FIELD_NUMBER = 4;
    private volatile Object kidsId_;
    public String getKidsId() {
      Object ref = kidsId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        kidsId_ = s;
        return s;
      }
    }
    public ByteString
        getKidsIdBytes() {
      Object ref = kidsId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        kidsId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int TYPE_FIELD_NUMBER = 5;
    private volatile Object type_;
    public String getType() {
      Object ref = type_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        type_ = s;
        return s;
      }
    }
    public ByteString
        getTypeBytes() {
      Object ref = type_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        type_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Empty by construction, since unknown fields are not kept.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes the non-empty strings in field-number order 1 to 5; a Group whose strings are all
     * empty writes nothing.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (!getGroupIdBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 1, groupId_);
      }
      if (!getNameBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 2, name_);
      }
      if (!getWwidBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 3, wwid_);
      }
      if (!getKidsIdBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 4, kidsId_);
      }
      if (!getTypeBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 5, type_);
      }
    }

    /**
     * Sums each non-empty string's tag, length prefix and UTF-8 bytes. Group id "g1" and name "n"
     * give 4 + 3 = 7 bytes; the total is cached in memoizedSize.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!getGroupIdBytes().isEmpty()) {
        size += GeneratedMessageV3
          .computeStringSize(1, groupId_);
      }
      if (!getNameBytes().isEmpty()) {
        size += GeneratedMessageV3
          .computeStringSize(2, name_);
      }
      if (!getWwidBytes().isEmpty()) {
        size += GeneratedMessageV3
          .computeStringSize(3, wwid_);
      }
      if (!getKidsIdBytes().isEmpty()) {
        size += GeneratedMessageV3
          .computeStringSize(4, kidsId_);
      }
      if (!getTypeBytes().isEmpty()) {
        size += GeneratedMessageV3
          .computeStringSize(5, type_);
      }
      memoizedSize = size;
      return size;
    }

    /**
     * Compares all five strings as text, one field at a time.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof Group)) {
        return super.equals(obj);
      }
      Group other = (Group) obj;

      if (!getGroupId()
          .equals(other.getGroupId())) return false;
      if (!getName()
          .equals(other.getName())) return false;
      if (!getWwid()
          .equals(other.getWwid())) return false;
      if (!getKidsId()
          .equals(other.getKidsId())) return false;
      if (!getType()
          .equals(other.getType())) return false;
      return true;
    }

    /**
     * Folds in each of the five field numbers and values in turn; reordering these lines changes
     * the hash values but not which messages are equal.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptorForType().hashCode();
      hash = (37 * hash) + GROUP_ID_FIELD_NUMBER;
      hash = (53 * hash) + getGroupId().hashCode();
      hash = (37 * hash) + NAME_FIELD_NUMBER;
      hash = (53 * hash) + getName().hashCode();
      hash = (37 * hash) + WWID_FIELD_NUMBER;
      hash = (53 * hash) + getWwid().hashCode();
      hash = (37 * hash) + KIDS_ID_FIELD_NUMBER;
      hash = (53 * hash) + getKidsId().hashCode();
      hash = (37 * hash) + TYPE_FIELD_NUMBER;
      hash = (53 * hash) + getType().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

  /**
   * Decoders routed through PARSER.
   */
  public static Group parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static Group parseFrom(ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static Group parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static Group parseFrom(byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static Group parseFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static Group parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Length-prefixed read that returns null at end of stream.
   */
  public static Group parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static Group parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static Group parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static Group parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

    @Override
    public GroupBuilder newBuilderForType() {
      return newBuilder();
    }
    public static GroupBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Builder seeded with the prototype's non-empty fields.
     */
    public static GroupBuilder newBuilder(Group prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public GroupBuilder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new GroupBuilder() : new GroupBuilder().mergeFrom(this);
    }

    @Override
    public GroupBuilder newBuilderForType(
        BuilderParent parent) {
      GroupBuilder builder = new GroupBuilder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code Group}
     */
    public static final class GroupBuilder extends
        GeneratedMessageV3.Builder<GroupBuilder> implements
        GroupOrBuilder {

      @Override
      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return TencentImProto.getGroupAccessorTable()
            .ensureFieldAccessorsInitialized(
                Group.class, GroupBuilder.class);
      }
      public GroupBuilder() {
        maybeForceBuilderInitialization();
      }

      public GroupBuilder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      public final void maybeForceBuilderInitialization() {}
      /**
       * Restores all five strings to empty.
       */
      @Override
      public GroupBuilder clear() {
        super.clear();
        groupId_ = "";
        name_ = "";
        wwid_ = "";
        kidsId_ = "";
        type_ = "";
        return this;
      }

      @Override
      public GroupBuilder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public GroupBuilder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      @Override
      public GroupBuilder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      @Override
      public GroupBuilder clone() {
        return super.clone();
      }

      @Override
      public GroupBuilder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }

      @Override
      public GroupBuilder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return TencentImProto.getGroupDescriptor();
      }

      @Override
      public Group getDefaultInstanceForType() {
        return Group.getDefaultInstance();
      }

      @Override
      public Group build() {
        Group result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Hands the builder's current string holders to a new Group; the builder stays usable
       * afterwards.
       */
      @Override
      public Group buildPartial() {
        Group result = new Group(this);
        result.groupId_ = groupId_;
        result.name_ = name_;
        result.wwid_ = wwid_;
        result.kidsId_ = kidsId_;
        result.type_ = type_;
        onBuilt();
        return result;
      }

      @Override
      public GroupBuilder mergeFrom(Message other) {
        if (other instanceof Group) {
          return mergeFrom((Group)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Empty fields of other never overwrite: merging name "x" onto a builder holding name "a"
       * gives "x", while merging an empty name leaves "a".
       */
      public GroupBuilder mergeFrom(Group other) {
        if (other == Group.getDefaultInstance()) return this;
        if (!other.getGroupId().isEmpty()) {
          groupId_ = other.groupId_;
          onChanged();
        }
        if (!other.getName().isEmpty()) {
          name_ = other.name_;
          onChanged();
        }
        if (!other.getWwid().isEmpty()) {
          wwid_ = other.wwid_;
          onChanged();
        }
        if (!other.getKidsId().isEmpty()) {
          kidsId_ = other.kidsId_;
          onChanged();
        }
        if (!other.getType().isEmpty()) {
          type_ = other.type_;
          onChanged();
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * A parse error still merges the partial Group before the exception leaves.
       */
      @Override
      public GroupBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        Group parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (Group) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Public holders for the five fields; writing them directly skips validation and change
       * notification.
       */
      public Object groupId_ = "";

      public Object name_ = "";

      public Object wwid_ = "";

      public Object kidsId_ = "";

      public Object type_ = "";
      // Accessors the reflection table of the message looks up.
      public String getGroupId() {
        Object ref = groupId_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        groupId_ = s;
        return s;
      }
      /**
       * These setters refuse null with NullPointerException and call onChanged, so a parent
       * builder learns of the edit.
       */
      public GroupBuilder setGroupId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        groupId_ = value;
        onChanged();
        return this;
      }
      /**
       * The Bytes setters also require valid UTF-8.
       */
      public GroupBuilder setGroupIdBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        groupId_ = value;
        onChanged();
        return this;
      }
      /**
       * Clearing stores the empty string, which writeTo leaves out.
       */
      public GroupBuilder clearGroupId() {
        groupId_ = "";
        onChanged();
        return this;
      }
      public String getName() {
        Object ref = name_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        name_ = s;
        return s;
      }
      public GroupBuilder setName(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        name_ = value;
        onChanged();
        return this;
      }
      public GroupBuilder setNameBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        name_ = value;
        onChanged();
        return this;
      }
      public GroupBuilder clearName() {
        name_ = "";
        onChanged();
        return this;
      }
      public String getWwid() {
        Object ref = wwid_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        wwid_ = s;
        return s;
      }
      public GroupBuilder setWwid(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        wwid_ = value;
        onChanged();
        return this;
      }
      public GroupBuilder setWwidBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        wwid_ = value;
        onChanged();
        return this;
      }
      public GroupBuilder clearWwid() {
        wwid_ = "";
        onChanged();
        return this;
      }
      public String getKidsId() {
        Object ref = kidsId_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        kidsId_ = s;
        return s;
      }
      public GroupBuilder setKidsId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        kidsId_ = value;
        onChanged();
        return this;
      }
      public GroupBuilder setKidsIdBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        kidsId_ = value;
        onChanged();
        return this;
      }
      public GroupBuilder clearKidsId() {
        kidsId_ = "";
        onChanged();
        return this;
      }
      public String getType() {
        Object ref = type_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        type_ = s;
        return s;
      }
      public GroupBuilder setType(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        type_ = value;
        onChanged();
        return this;
      }
      public GroupBuilder setTypeBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        type_ = value;
        onChanged();
        return this;
      }
      public GroupBuilder clearType() {
        type_ = "";
        onChanged();
        return this;
      }
      /**
       * Ignores the given unknown fields.
       */
      @Override
      public final GroupBuilder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final GroupBuilder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }


    }

    /**
     * Empty Group shared as the fallback of TencentImResp.getGroup.
     */
    private static final Group DEFAULT_INSTANCE;

    static {
      DEFAULT_INSTANCE = new Group();
    }

    /**
     * Parser reached through Group.parser() when TencentImResp decodes field 4.
     */
    private static final Parser<Group>
        PARSER = new AbstractParser<Group>() {
      @Override
      public Group parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Group(input, extensionRegistry);
      }
    };

    @Override
    public Parser<Group> getParserForType() {
      return PARSER;
    }

    @Override
    public Group getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }
  }

  /**
   * Method-free view implemented by QqLicense and its builder.
   */
  public interface QqLicenseOrBuilder extends
      MessageOrBuilder {

  }
  /**
   * Protobuf type {@code QqLicense}
   */
  public  static final class QqLicense extends
      GeneratedMessageV3 implements
      QqLicenseOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use QqLicense.newBuilder() to construct.
    public QqLicense(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Both strings default to empty.
     */
    private QqLicense() {
      guid_ = "";
      license_ = "";
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return TencentImProto.getQqLicenseDescriptor();
    }
    public static QqLicense getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    /**
     * Tags 10 and 18 carry fields 1 and 2 as UTF-8 strings; any other tag is skipped and its bytes
     * discarded.
     */
    public QqLicense(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              guid_ = input.readStringRequireUtf8();
              break;
            }
            case 18: {
              license_ = input.readStringRequireUtf8();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partial QqLicense is attached to the exception before it propagates.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        makeExtensionsImmutable();
      }
    }
    public static Parser<QqLicense> parser() {
      return PARSER;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return TencentImProto.getQqLicenseAccessorTable()
          .ensureFieldAccessorsInitialized(
              QqLicense.class, QqLicenseBuilder.class);
    }

    public static final int GUID_FIELD_NUMBER = 1;
    /**
     * String or ByteString, converted on demand by the two getters.
     */
    private volatile Object guid_;
    public String getGuid() {
      Object ref = guid_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        guid_ = s;
        return s;
      }
    }
    public ByteString
        getGuidBytes() {
      Object ref = guid_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        guid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int LICENSE_FIELD_NUMBER = 2;
    private volatile Object license_;
    public String getLicense() {
      Object ref = license_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        license_ = s;
        return s;
      }
    }
    public ByteString
        getLicenseBytes() {
      Object ref = license_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        license_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Always the empty set.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes only non-empty strings, field 1 before field 2.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (!getGuidBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 1, guid_);
      }
      if (!getLicenseBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 2, license_);
      }
    }

    /**
     * Example: a 20-byte license with an empty guid costs 1 + 1 + 20 = 22 bytes.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!getGuidBytes().isEmpty()) {
        size += GeneratedMessageV3
          .computeStringSize(1, guid_);
      }
      if (!getLicenseBytes().isEmpty()) {
        size += GeneratedMessageV3
          .computeStringSize(2, license_);
      }
      memoizedSize = size;
      return size;
    }

    /**
     * Equal when both strings match as text.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof QqLicense)) {
        return super.equals(obj);
      }
      QqLicense other = (QqLicense) obj;

      if (!getGuid()
          .equals(other.getGuid())) return false;
      if (!getLicense()
          .equals(other.getLicense())) return false;
      return true;
    }

    /**
     * Same mixing scheme as the other messages, over guid and license.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptorForType().hashCode();
      hash = (37 * hash) + GUID_FIELD_NUMBER;
      hash = (53 * hash) + getGuid().hashCode();
      hash = (37 * hash) + LICENSE_FIELD_NUMBER;
      hash = (53 * hash) + getLicense().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

  public static QqLicense parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static QqLicense parseFrom(ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static QqLicense parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static QqLicense parseFrom(byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static QqLicense parseFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static QqLicense parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads one length-prefixed QqLicense, or returns null if the stream has ended.
   */
  public static QqLicense parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static QqLicense parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static QqLicense parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static QqLicense parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

    @Override
    public QqLicenseBuilder newBuilderForType() {
      return newBuilder();
    }
    public static QqLicenseBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Starts from an empty builder and merges prototype into it.
     */
    public static QqLicenseBuilder newBuilder(QqLicense prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public QqLicenseBuilder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new QqLicenseBuilder() : new QqLicenseBuilder().mergeFrom(this);
    }

    @Override
    public QqLicenseBuilder newBuilderForType(
        BuilderParent parent) {
      QqLicenseBuilder builder = new QqLicenseBuilder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code QqLicense}
     */
    public static final class QqLicenseBuilder extends
        GeneratedMessageV3.Builder<QqLicenseBuilder> implements
        QqLicenseOrBuilder {

      @Override
      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return TencentImProto.getQqLicenseAccessorTable()
            .ensureFieldAccessorsInitialized(
                QqLicense.class, QqLicenseBuilder.class);
      }
      public QqLicenseBuilder() {
        maybeForceBuilderInitialization();
      }

      public QqLicenseBuilder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      public final void maybeForceBuilderInitialization() {}
      /**
       * Resets both strings to empty.
       */
      @Override
      public QqLicenseBuilder clear() {
        super.clear();
        guid_ = "";
        license_ = "";
        return this;
      }

      @Override
      public QqLicenseBuilder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public QqLicenseBuilder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      @Override
      public QqLicenseBuilder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      @Override
      public QqLicenseBuilder clone() {
        return super.clone();
      }

      @Override
      public QqLicenseBuilder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }

      @Override
      public QqLicenseBuilder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return TencentImProto.getQqLicenseDescriptor();
      }

      @Override
      public QqLicense getDefaultInstanceForType() {
        return QqLicense.getDefaultInstance();
      }

      @Override
      public QqLicense build() {
        QqLicense result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Shares the string holders with the new message.
       */
      @Override
      public QqLicense buildPartial() {
        QqLicense result = new QqLicense(this);
        result.guid_ = guid_;
        result.license_ = license_;
        onBuilt();
        return result;
      }

      @Override
      public QqLicenseBuilder mergeFrom(Message other) {
        if (other instanceof QqLicense) {
          return mergeFrom((QqLicense)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Only non-empty strings from other replace the builder's values.
       */
      public QqLicenseBuilder mergeFrom(QqLicense other) {
        if (other == QqLicense.getDefaultInstance()) return this;
        if (!other.getGuid().isEmpty()) {
          guid_ = other.guid_;
          onChanged();
        }
        if (!other.getLicense().isEmpty()) {
          license_ = other.license_;
          onChanged();
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * On a parse failure the unfinished message is still merged before the IOException leaves.
       */
      @Override
      public QqLicenseBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        QqLicense parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (QqLicense) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Public holders; assigning them directly bypasses the setters' checks.
       */
      public Object guid_ = "";

      public Object license_ = "";
      // Accessors the reflection table of the message looks up.
      public String getGuid() {
        Object ref = guid_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        guid_ = s;
        return s;
      }
      /**
       * Refuses null and stores the String as given.
       */
      public QqLicenseBuilder setGuid(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        guid_ = value;
        onChanged();
        return this;
      }
      /**
       * Requires valid UTF-8 before storing the bytes.
       */
      public QqLicenseBuilder setGuidBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        guid_ = value;
        onChanged();
        return this;
      }
      public QqLicenseBuilder clearGuid() {
        guid_ = "";
        onChanged();
        return this;
      }
      public String getLicense() {
        Object ref = license_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        license_ = s;
        return s;
      }
      public QqLicenseBuilder setLicense(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        license_ = value;
        onChanged();
        return this;
      }
      public QqLicenseBuilder setLicenseBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        license_ = value;
        onChanged();
        return this;
      }
      public QqLicenseBuilder clearLicense() {
        license_ = "";
        onChanged();
        return this;
      }
      /**
       * Discards the supplied unknown fields.
       */
      @Override
      public final QqLicenseBuilder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final QqLicenseBuilder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }


    }

    /**
     * Empty license shared as the fallback of TencentImResp.getQqLicense.
     */
    private static final QqLicense DEFAULT_INSTANCE;

    static {
      DEFAULT_INSTANCE = new QqLicense();
    }

    /**
     * Used by QqLicense.parser() when TencentImResp decodes field 6.
     */
    private static final Parser<QqLicense>
        PARSER = new AbstractParser<QqLicense>() {
      @Override
      public QqLicense parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new QqLicense(input, extensionRegistry);
      }
    };

    @Override
    public Parser<QqLicense> getParserForType() {
      return PARSER;
    }

    @Override
    public QqLicense getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }
  }

  /**
   * Every message class's getDescriptor and internalGetFieldAccessorTable end in these static
   * getters.
   */
  public static Descriptors.Descriptor
    getTencentImRespDescriptor() {
    return tencentImRespDescriptor;
  }
  public static GeneratedMessageV3.FieldAccessorTable
    getTencentImRespAccessorTable() {
    return tencentImRespAccessorTable;
  }
  /**
   * Final fields assigned once in the static block below; they are null only while that block has
   * not yet run.
   */
  public static final Descriptors.Descriptor
    tencentImRespDescriptor;
  public static final 
    GeneratedMessageV3.FieldAccessorTable tencentImRespAccessorTable; 
  public static Descriptors.Descriptor
    getUserSigDescriptor() {
    return userSigDescriptor;
  }
  public static GeneratedMessageV3.FieldAccessorTable
    getUserSigAccessorTable() {
    return userSigAccessorTable;
  }
  public static final Descriptors.Descriptor
    userSigDescriptor;
  public static final 
    GeneratedMessageV3.FieldAccessorTable userSigAccessorTable; 
  public static Descriptors.Descriptor
    getGroupDescriptor() {
    return groupDescriptor;
  }
  public static GeneratedMessageV3.FieldAccessorTable
    getGroupAccessorTable() {
    return groupAccessorTable;
  }
  public static final Descriptors.Descriptor
    groupDescriptor;
  public static final 
    GeneratedMessageV3.FieldAccessorTable groupAccessorTable; 
  public static Descriptors.Descriptor
    getQqLicenseDescriptor() {
    return qqLicenseDescriptor;
  }
  public static GeneratedMessageV3.FieldAccessorTable
    getQqLicenseAccessorTable() {
    return qqLicenseAccessorTable;
  }
  public static final Descriptors.Descriptor
    qqLicenseDescriptor;
  public static final 
    GeneratedMessageV3.FieldAccessorTable qqLicenseAccessorTable; 

  static {
    // Message types are picked by position 0 to 3 in the file descriptor, so each index must
    // follow the order of messages in the serialized schema.
    tencentImRespDescriptor = getFileDescriptor().getMessageTypes().get(0);
    // Reflection turns these camel-case names into method names such as getErrCode and setErrCode.
    // The last entry, Data, names the oneof and maps to getDataCase and clearData. Renaming any of
    // those methods breaks reflective access when the table is first initialized.
    tencentImRespAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        tencentImRespDescriptor,
        new String[] { "ErrCode", "ErrMsg", "Sig", "Group", "OnlineState", "QqLicense", "Data", });
    userSigDescriptor = getFileDescriptor().getMessageTypes().get(1);
    // Names for UserSig's two fields, in field-number order.
    userSigAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        userSigDescriptor,
        new String[] { "Identifier", "UserSig", });
    groupDescriptor = getFileDescriptor().getMessageTypes().get(2);
    // Five names matching Group's getters and setters, from GroupId to Type.
    groupAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        groupDescriptor,
        new String[] { "GroupId", "Name", "Wwid", "KidsId", "Type", });
    qqLicenseDescriptor = getFileDescriptor().getMessageTypes().get(3);
    // Names for guid and license, matching getGuid, setLicense and the related methods.
    qqLicenseAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        qqLicenseDescriptor,
        new String[] { "Guid", "License", });
  }
  // @@protoc_insertion_point(outer_class_scope)
}
