/*
 * Defines two message types and their wire handling: Reminder holds nine scalar fields, and
 * ReminderResp carries an int error code, a string error message and an ordered list of Reminder.
 * The outer class's static block builds the file descriptor from an embedded serialized schema,
 * records it through assignFileDescriptor, then picks both message descriptors by index and pairs
 * each with a reflection table of property names. Each message is parsed by a private constructor
 * that its PARSER runs, written by writeTo and sized by getSerializedSize. Changes go through a
 * builder whose buildPartial copies the builder's fields into a new message. Unknown tags are
 * skipped on parse, and the builders ignore unknown-field sets handed to them.
 */
package com.torsazo.be.nezha;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

/**
 * Static holder of the file descriptor and of each message's descriptor and reflection table; both
 * message classes read them through the getters below, so this class's static block must have run
 * before any descriptor or reflective access works.
 */
public final class ReminderProto {
  /**
   * Assigned by assignFileDescriptor, which the assigner callback in the static block calls while
   * the descriptor is built; the static block reads it right after, so getFileDescriptor returns
   * null until that callback has run.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor fileDescriptor;
  /**
   * Message type at index 0 of the schema; ReminderResp.getDescriptor and its builder's
   * getDescriptorForType return it.
   */
  public static final com.google.protobuf.Descriptors.Descriptor reminderRespDescriptor;
  /**
   * Binds ReminderResp's fields to the accessor stems ErrCode, ErrMsg and Reminder; the methods
   * are looked up reflectively only when ensureFieldAccessorsInitialized is first called.
   */
  public static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable reminderRespFieldAccessorTable;

  /**
   * Message type at index 1 of the schema, returned by Reminder.getDescriptor and
   * ReminderBuilder.getDescriptorForType.
   */
  public static final com.google.protobuf.Descriptors.Descriptor reminderDescriptor;
  public static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable reminderFieldAccessorTable;

  public static com.google.protobuf.Descriptors.Descriptor getReminderRespDescriptor() {
    return reminderRespDescriptor;
  }

  public static com.google.protobuf.GeneratedMessageV3.FieldAccessorTable getReminderRespFieldAccessorTable() {
    return reminderRespFieldAccessorTable;
  }

  public static com.google.protobuf.Descriptors.Descriptor getReminderDescriptor() {
    return reminderDescriptor;
  }

  public static com.google.protobuf.GeneratedMessageV3.FieldAccessorTable getReminderFieldAccessorTable() {
    return reminderFieldAccessorTable;
  }


  static {
    // Serialized schema that the protobuf library parses into the file descriptor; it has to stay
    // in step with the accessor tables and field-number constants below, since the tables bind
    // names to fields by position.
    String[] descriptorData = {
      "\n\016reminder.proto\022\005nezha\"T\n\014ReminderResp\022" +
      "\020\n\010err_code\030\001 \001(\005\022\017\n\007err_msg\030\002 \001(\t\022!\n\010re" +
      "minder\030\003 \003(\0132\017.nezha.Reminder\"\250\001\n\010Remind" +
      "er\022\n\n\002id\030\001 \001(\005\022\017\n\007kids_id\030\002 \001(\t\022\017\n\007check" +
      "ed\030\003 \001(\010\022\014\n\004note\030\004 \001(\t\022\023\n\013remind_time\030\005 " +
      "\001(\003\022\023\n\013repeat_unit\030\006 \001(\005\022\016\n\006status\030\007 \001(\010" +
      "\022\022\n\ncreated_at\030\010 \001(\003\022\022\n\nupdated_at\030\t \001(\003" +
      "B%\n\024com.torsazo.be.nezhaB\rReminderProtob" +
      "\006proto3"
    };
    // Callback the library invokes with the finished descriptor; it only records the root, and
    // returning null means there is no extension registry to fill.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          @Override
          public ExtensionRegistry assignDescriptors(com.google.protobuf.Descriptors.FileDescriptor root) {
            assignFileDescriptor(root);
            return null;
          }
        };
    // Builds the descriptor with no dependency files; this has to finish before any
    // getFileDescriptor call below, because running the assigner is what sets fileDescriptor.
    com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {}, assigner);
    // Indexes 0 and 1 follow the order of message types in the serialized schema; swapping them
    // would bind ReminderResp's table to Reminder's fields.
    reminderRespDescriptor = getFileDescriptor().getMessageTypes().get(0);
    // Each entry is a property stem: for "ErrCode" the table looks for getErrCode, setErrCode and
    // clearErrCode, and for the repeated "Reminder" it looks for getReminderList,
    // getReminderCount, addReminder and the like. Renaming one of those methods breaks reflective
    // access, and the entries must follow the descriptor's field order.
    reminderRespFieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        reminderRespDescriptor,
        new String[] {
            "ErrCode",
            "ErrMsg",
            "Reminder",
        });
    reminderDescriptor = getFileDescriptor().getMessageTypes().get(1);
    // Nine stems, one per field 1 through 9 in order; the table looks for the matching get, set
    // and clear methods on Reminder and ReminderBuilder.
    reminderFieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        reminderDescriptor,
        new String[] {
            "Id",
            "KidsId",
            "Checked",
            "Note",
            "RemindTime",
            "RepeatUnit",
            "Status",
            "CreatedAt",
            "UpdatedAt",
        });
  }

  /**
   * Stores root as the shared file descriptor and returns it unchanged.
   */
  public static Descriptors.FileDescriptor assignFileDescriptor(Descriptors.FileDescriptor root) {
    fileDescriptor = root;
    return root;
  }

  /**
   * Returns null until the static block's descriptor build has invoked the assigner.
   */
  public static Descriptors.FileDescriptor getFileDescriptor() {
    return fileDescriptor;
  }

  /**
   * Read view shared by Reminder and its builder; it declares no field getters of its own, so
   * typed field access needs the concrete class.
   */
  public interface ReminderOrBuilder extends
      MessageOrBuilder {
  }

  /**
   * Reminder record with fields 1 to 9: int id, string kidsId, boolean checked, string note, long
   * remindTime, int repeatUnit, boolean status, and longs createdAt and updatedAt. Instances come
   * from ReminderBuilder.buildPartial, from PARSER, or are the default instance; no method of this
   * class changes a field after construction apart from switching a string between its two stored
   * forms.
   */
  public static final class Reminder extends
      com.google.protobuf.GeneratedMessageV3 implements
      ReminderOrBuilder {
    private static final long serialVersionUID = 0L;

    /**
     * Used by ReminderBuilder.buildPartial, which assigns every field on the new message right
     * after this call.
     */
    public Reminder(
        com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Sets every field to its proto3 default; both the default instance and the parsing
     * constructor start here, so a field absent from the input reads as zero, false or empty.
     */
    private Reminder() {
      id_ = 0;
      kidsId_ = "";
      checked_ = false;
      note_ = "";
      remindTime_ = 0L;
      repeatUnit_ = 0;
      status_ = false;
      createdAt_ = 0L;
      updatedAt_ = 0L;
    }

    /**
     * Always returns the empty set, in line with the parsing constructor, which skips unknown tags
     * instead of keeping them.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    // Reads fields until the end of input; unknown tags are skipped.
    public Reminder(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Starts from defaults, so a field that is absent keeps its default and a field that occurs
      // twice keeps the last value read.
      this();
      boolean done = false;
      try {
        while (!done) {
          // A tag packs field number and wire type as number * 8 + type: 8 is field 1 as a varint,
          // 18 is field 2 length-delimited (2 * 8 + 2), and 72 is field 9 as a varint. readTag
          // returns 0 at the end of input, which ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // The default label comes first in the source, but Java still matches the exact case
            // labels first; skipField returns false on an end-group tag, which also stops reading.
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 8:
              id_ = input.readInt32();
              break;
            case 18:
              // The local shadows the field of the same name, so the assignment below needs the
              // explicit this.
              String kidsId_ = input.readString();

              this.kidsId_ = kidsId_;
              break;
            case 24:
              checked_ = input.readBool();
              break;
            case 34:
              String note_ = input.readString();

              this.note_ = note_;
              break;
            case 40:
              // Int64 values are plain varints, so a negative value takes ten bytes on the wire;
              // the same holds for int32 fields such as id.
              remindTime_ = input.readInt64();
              break;
            case 48:
              repeatUnit_ = input.readInt32();
              break;
            case 56:
              status_ = input.readBool();
              break;
            case 64:
              createdAt_ = input.readInt64();
              break;
            case 72:
              updatedAt_ = input.readInt64();
              break;
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaching this partly filled message lets ReminderBuilder.mergeFrom still merge the
        // fields read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O failures are wrapped the same way, so callers of the parser only see
        // InvalidProtocolBufferException; the builder's mergeFrom unwraps it back to the
        // IOException.
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Runs whether parsing ended normally or failed, so the partial message attached to an
        // exception is also left in finished form.
        this.makeExtensionsImmutable();
      }
    }

    /**
     * The same descriptor the outer class holds; valid only once ReminderProto's static block has
     * run.
     */
    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
      return ReminderProto.getReminderDescriptor();
    }

    /**
     * ensureFieldAccessorsInitialized binds the shared table to the message and builder classes on
     * its first call; later calls reuse that binding, so reflective getters can go through here
     * each time.
     */
    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      GeneratedMessageV3.FieldAccessorTable builder = ReminderProto.getReminderFieldAccessorTable();
      builder.ensureFieldAccessorsInitialized(Reminder.class, Reminder.ReminderBuilder.class);
      return builder;
    }

    /**
     * Field numbers match the tag cases in the parsing constructor and the first argument of each
     * write and size call.
     */
    public static final int ID_FIELD_NUMBER = 1;
    private int id_;

    public int getId() {
      return id_;
    }

    public static final int KIDS_ID_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString: parsing stores a String, a builder may hand over
     * either form, and getKidsIdBytes swaps in the encoded bytes. Being volatile, a thread that
     * reads the reference sees the object another thread cached there.
     */
    private volatile Object kidsId_;

    /**
     * Decodes a stored ByteString once and caches the String in the field. After writeTo has
     * cached the bytes through getKidsIdBytes, the next call here decodes them and stores text
     * again.
     */
    public String getKidsId() {
      Object ref = kidsId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        kidsId_ = s;
        return s;
      }
    }

    /**
     * Encodes once and keeps the ByteString; writeTo and getSerializedSize call this to test for
     * emptiness, so after serializing the field holds the byte form.
     */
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

    public static final int CHECKED_FIELD_NUMBER = 3;
    private boolean checked_;

    public boolean getChecked() {
      return checked_;
    }

    public static final int NOTE_FIELD_NUMBER = 4;
    /**
     * Same String-or-ByteString storage and lazy conversion as kidsId_.
     */
    private volatile Object note_;

    public String getNote() {
      Object ref = note_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        note_ = s;
        return s;
      }
    }

    public ByteString
    getNoteBytes() {
      Object ref = note_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        note_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int REMIND_TIME_FIELD_NUMBER = 5;
    /**
     * Zero counts as unset: writeTo skips it and mergeReminder does not copy it, so a remind time
     * of exactly 0 cannot be told apart from an absent one.
     */
    private long remindTime_;

    public long getRemindTime() {
      return remindTime_;
    }

    public static final int REPEAT_UNIT_FIELD_NUMBER = 6;
    private int repeatUnit_;

    public int getRepeatUnit() {
      return repeatUnit_;
    }

    public static final int STATUS_FIELD_NUMBER = 7;
    private boolean status_;

    public boolean getStatus() {
      return status_;
    }

    public static final int CREATED_AT_FIELD_NUMBER = 8;
    private long createdAt_;

    public long getCreatedAt() {
      return createdAt_;
    }

    public static final int UPDATED_AT_FIELD_NUMBER = 9;
    private long updatedAt_;

    public long getUpdatedAt() {
      return updatedAt_;
    }

    /**
     * -1 means not yet computed and 1 means initialized; with no required fields, the first call
     * records 1 and returns true, and later calls return the cached answer.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) {
        return true;
      }
      if (isInitialized == 0) {
        return false;
      }

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields in ascending number order and skips each one equal to its default, so the
     * default instance writes zero bytes. Example: with only id = 5 set, the output is two bytes,
     * tag 8 then value 5.
     */
    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      if (id_ != 0) {
        output.writeInt32(1, id_);
      }
      // writeString accepts either stored form of kidsId_; testing emptiness through the byte form
      // means a non-empty string is encoded only once here.
      if (!getKidsIdBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 2, kidsId_);
      }
      if (checked_ != false) {
        output.writeBool(3, checked_);
      }
      if (!getNoteBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 4, note_);
      }
      if (remindTime_ != 0L) {
        output.writeInt64(5, remindTime_);
      }
      if (repeatUnit_ != 0) {
        output.writeInt32(6, repeatUnit_);
      }
      if (status_ != false) {
        output.writeBool(7, status_);
      }
      if (createdAt_ != 0L) {
        output.writeInt64(8, createdAt_);
      }
      if (updatedAt_ != 0L) {
        output.writeInt64(9, updatedAt_);
      }
    }

    /**
     * Caches the total in memoizedSize, where -1 means not computed; since the field values do not
     * change after construction, the cached size stays valid. The sum follows writeTo field by
     * field: id 5 costs 1 + 1 = 2 bytes and kidsId "ab" costs 1 tag + 1 length + 2 bytes = 4,
     * giving 6.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) {
        return size;
      }

      size = 0;
      if (id_ != 0) {
        size += CodedOutputStream
            .computeInt32Size(1, id_);
      }
      if (!getKidsIdBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(2, kidsId_);
      }
      if (checked_ != false) {
        size += CodedOutputStream
            .computeBoolSize(3, checked_);
      }
      if (!getNoteBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(4, note_);
      }
      if (remindTime_ != 0L) {
        size += CodedOutputStream
            .computeInt64Size(5, remindTime_);
      }
      if (repeatUnit_ != 0) {
        size += CodedOutputStream
            .computeInt32Size(6, repeatUnit_);
      }
      if (status_ != false) {
        size += CodedOutputStream
            .computeBoolSize(7, status_);
      }
      if (createdAt_ != 0L) {
        size += CodedOutputStream
            .computeInt64Size(8, createdAt_);
      }
      if (updatedAt_ != 0L) {
        size += CodedOutputStream
            .computeInt64Size(9, updatedAt_);
      }
      memoizedSize = size;
      return size;
    }

    /**
     * Compares all nine field values, the strings through their decoded text, so a String and an
     * equal ByteString compare as equal; an object that is not a Reminder falls back to the base
     * class comparison.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
        return true;
      }
      if (!(obj instanceof Reminder)) {
        return super.equals(obj);
      }
      Reminder other = (Reminder) obj;

      boolean result = true;
      result = result && (getId()
          == other.getId());
      result = result && getKidsId()
          .equals(other.getKidsId());
      result = result && (getChecked()
          == other.getChecked());
      result = result && getNote()
          .equals(other.getNote());
      result = result && (getRemindTime()
          == other.getRemindTime());
      result = result && (getRepeatUnit()
          == other.getRepeatUnit());
      result = result && (getStatus()
          == other.getStatus());
      result = result && (getCreatedAt()
          == other.getCreatedAt());
      result = result && (getUpdatedAt()
          == other.getUpdatedAt());
      return result;
    }

    /**
     * Mixes the descriptor's hash, then for each field its number times 37 and its value times 53,
     * then the unknown fields. Example for the id step: with running hash h and id 5, h becomes 53
     * * (37 * h + 1) + 5. A result of exactly 0 counts as not cached and is computed again on each
     * call.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptorForType().hashCode();
      hash = (37 * hash) + ID_FIELD_NUMBER;
      hash = (53 * hash) + getId();
      hash = (37 * hash) + KIDS_ID_FIELD_NUMBER;
      hash = (53 * hash) + getKidsId().hashCode();
      hash = (37 * hash) + CHECKED_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashBoolean(
          getChecked());
      hash = (37 * hash) + NOTE_FIELD_NUMBER;
      hash = (53 * hash) + getNote().hashCode();
      hash = (37 * hash) + REMIND_TIME_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          getRemindTime());
      hash = (37 * hash) + REPEAT_UNIT_FIELD_NUMBER;
      hash = (53 * hash) + getRepeatUnit();
      hash = (37 * hash) + STATUS_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashBoolean(
          getStatus());
      hash = (37 * hash) + CREATED_AT_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          getCreatedAt());
      hash = (37 * hash) + UPDATED_AT_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          getUpdatedAt());
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every parseFrom overload hands off to PARSER, which reads through the parsing constructor;
     * malformed bytes raise InvalidProtocolBufferException.
     */
    public static Reminder parseFrom(ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Reminder parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Reminder parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Reminder parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream overloads go through parseWithIOException, so a plain read failure reaches the
     * caller as IOException rather than wrapped.
     */
    public static Reminder parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static Reminder parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and parses only that many bytes, which lets several
     * messages follow one another in one stream.
     */
    public static Reminder parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static Reminder parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static Reminder parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static Reminder parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public ReminderBuilder newBuilderForType() { return newBuilder(); }
    /**
     * Both newBuilder forms start from the default instance, whose toBuilder returns an empty
     * builder without merging anything.
     */
    public static ReminderBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's non-default fields into a fresh builder through mergeReminder.
     */
    public static ReminderBuilder newBuilder(Reminder prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeReminder(prototype);
    }
    /**
     * A non-default message is copied field by field through mergeReminder, so later changes to
     * the builder never touch this message.
     */
    @Override
    public ReminderBuilder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new ReminderBuilder() : new ReminderBuilder().mergeReminder(this);
    }

    /**
     * Creates a builder that reports its changes to the given parent builder.
     */
    @Override
    public ReminderBuilder newBuilderForType(
        GeneratedMessageV3.BuilderParent parent) {
      ReminderBuilder builder = new ReminderBuilder(parent);
      return builder;
    }

    /**
     * Mutable counterpart of Reminder with one public field per message field; buildPartial copies
     * them into a new message, so the same builder can go on being changed or built again. Each
     * setter and clear method calls onChanged after its change.
     */
    public static final class ReminderBuilder extends
        GeneratedMessageV3.Builder<ReminderBuilder> implements
        ReminderOrBuilder {
      @Override
      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        GeneratedMessageV3.FieldAccessorTable builder = ReminderProto.getReminderFieldAccessorTable();
        builder.ensureFieldAccessorsInitialized(Reminder.class, Reminder.ReminderBuilder.class);
        return builder;
      }

      public ReminderBuilder() {
        maybeForceBuilderInitialization();
      }

      public ReminderBuilder(
          GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      public final void maybeForceBuilderInitialization() {
        // This message has no nested field builders to create.
        if (com.google.protobuf.GeneratedMessageV3
            .alwaysUseFieldBuilders) {
        }
      }
      /**
       * Resets each field to the same defaults the message's private constructor uses, after the
       * base class has cleared its own state.
       */
      @Override
      public ReminderBuilder clear() {
        super.clear();
        id_ = 0;

        kidsId_ = "";

        checked_ = false;

        note_ = "";

        remindTime_ = 0L;

        repeatUnit_ = 0;

        status_ = false;

        createdAt_ = 0L;

        updatedAt_ = 0L;

        return this;
      }

      @Override
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return ReminderProto.getReminderDescriptor();
      }

      @Override
      public Reminder getDefaultInstanceForType() {
        return Reminder.getDefaultInstance();
      }

      /**
       * isInitialized on the built message always returns true, so build returns the same result
       * as buildPartial.
       */
      @Override
      public Reminder build() {
        Reminder result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies each field straight into the new message; the string fields may hand over a String
       * or a ByteString, and the message converts lazily either way. onBuilt then tells the base
       * builder that a message has been produced.
       */
      @Override
      public Reminder buildPartial() {
        Reminder result = new Reminder(this);
        result.id_ = id_;
        result.kidsId_ = kidsId_;
        result.checked_ = checked_;
        result.note_ = note_;
        result.remindTime_ = remindTime_;
        result.repeatUnit_ = repeatUnit_;
        result.status_ = status_;
        result.createdAt_ = createdAt_;
        result.updatedAt_ = updatedAt_;
        onBuilt();
        return result;
      }

      @Override
      public ReminderBuilder clone() {
        return super.clone();
      }
      /**
       * These overrides only narrow the return type to ReminderBuilder, so chained calls keep the
       * concrete type.
       */
      @Override
      public ReminderBuilder setField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public ReminderBuilder clearField(
          com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public ReminderBuilder clearOneof(
          com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public ReminderBuilder setRepeatedField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public ReminderBuilder addRepeatedField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * A Reminder takes the typed merge below; any other message goes through the base class's
       * descriptor-driven merge.
       */
      @Override
      public ReminderBuilder mergeFrom(Message other) {
        if (other instanceof Reminder) {
          return mergeReminder((Reminder)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Copies only those fields of other that differ from their default, so a zero, false or
       * empty value in other never clears a value already set here. Example: a builder with id 7
       * merged with other id 0 keeps 7, while other id 3 sets 3. Merging the default instance
       * returns at once.
       */
      public ReminderBuilder mergeReminder(Reminder other) {
        if (other == Reminder.getDefaultInstance()) return this;
        if (other.getId() != 0) {
          setId(other.getId());
        }
        if (!other.getKidsId().isEmpty()) {
          // The raw stored object is copied, String or ByteString, which bypasses setKidsId's null
          // check; other's field is never null, since its constructors and the builder setters
          // only store non-null values.
          kidsId_ = other.kidsId_;
          onChanged();
        }
        if (other.getChecked() != false) {
          setChecked(other.getChecked());
        }
        if (!other.getNote().isEmpty()) {
          note_ = other.note_;
          onChanged();
        }
        if (other.getRemindTime() != 0L) {
          setRemindTime(other.getRemindTime());
        }
        if (other.getRepeatUnit() != 0) {
          setRepeatUnit(other.getRepeatUnit());
        }
        if (other.getStatus() != false) {
          setStatus(other.getStatus());
        }
        if (other.getCreatedAt() != 0L) {
          setCreatedAt(other.getCreatedAt());
        }
        if (other.getUpdatedAt() != 0L) {
          setUpdatedAt(other.getUpdatedAt());
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole Reminder and then merges it. On a parse error, the partially read message
       * attached to the exception is merged in the finally block, and then the exception is
       * rethrown as its underlying IOException if there is one.
       */
      @Override
      public ReminderBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        Reminder parsedMessage = null;
        try {
          parsedMessage = Reminder.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (Reminder) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeReminder(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder fields are public, so assigning one directly skips onChanged; the setters below
       * are the path that reports the change.
       */
      public int id_ ;
      public ReminderBuilder setId(int value) {
        
        id_ = value;
        onChanged();
        return this;
      }

      /**
       * Holds a String from setKidsId, a ByteString from setKidsIdBytes or getKidsIdBytes, or
       * whichever form mergeReminder copied; getKidsId converts as needed.
       */
      public Object kidsId_ = "";
      /**
       * Rejects null with NullPointerException; an empty string is accepted and equals the
       * default, so writeTo then leaves the field out.
       */
      public ReminderBuilder setKidsId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        kidsId_ = value;
        onChanged();
        return this;
      }

      public boolean checked_ ;
      public ReminderBuilder setChecked(boolean value) {
        
        checked_ = value;
        onChanged();
        return this;
      }

      public Object note_ = "";
      /**
       * Same rules as setKidsId: null is rejected and an empty note is never written.
       */
      public ReminderBuilder setNote(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        note_ = value;
        onChanged();
        return this;
      }

      public long remindTime_ ;
      public ReminderBuilder setRemindTime(long value) {
        
        remindTime_ = value;
        onChanged();
        return this;
      }

      public int repeatUnit_ ;
      public ReminderBuilder setRepeatUnit(int value) {
        
        repeatUnit_ = value;
        onChanged();
        return this;
      }

      public boolean status_ ;
      public ReminderBuilder setStatus(boolean value) {
        
        status_ = value;
        onChanged();
        return this;
      }

      public long createdAt_ ;
      public ReminderBuilder setCreatedAt(long value) {
        
        createdAt_ = value;
        onChanged();
        return this;
      }

      public long updatedAt_ ;
      public ReminderBuilder setUpdatedAt(long value) {
        
        updatedAt_ = value;
        onChanged();
        return this;
      }

      // Unknown fields are not kept.
      // Accessors the reflection table of the message looks up.
      public int getId() {
        return id_;
      }
      public ReminderBuilder clearId() {
        id_ = 0;
        onChanged();
        return this;
      }
      /**
       * Same lazy conversion as the message's getter; the decoded String replaces the bytes in the
       * builder field.
       */
      public String getKidsId() {
        Object ref = kidsId_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        kidsId_ = s;
        return s;
      }
      public ByteString getKidsIdBytes() {
        Object ref = kidsId_;
        if (ref instanceof String) {
          ByteString b = ByteString.copyFromUtf8((String) ref);
          kidsId_ = b;
          return b;
        }
        return (ByteString) ref;
      }
      /**
       * checkByteStringIsUtf8 throws IllegalArgumentException for bytes that are not valid UTF-8,
       * so whatever is stored here can later be decoded by getKidsId.
       */
      public ReminderBuilder setKidsIdBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        kidsId_ = value;
        onChanged();
        return this;
      }
      public ReminderBuilder clearKidsId() {
        kidsId_ = "";
        onChanged();
        return this;
      }
      public boolean getChecked() {
        return checked_;
      }
      public ReminderBuilder clearChecked() {
        checked_ = false;
        onChanged();
        return this;
      }
      public String getNote() {
        Object ref = note_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        note_ = s;
        return s;
      }
      public ByteString getNoteBytes() {
        Object ref = note_;
        if (ref instanceof String) {
          ByteString b = ByteString.copyFromUtf8((String) ref);
          note_ = b;
          return b;
        }
        return (ByteString) ref;
      }
      /**
       * Same null and UTF-8 checks as setKidsIdBytes, applied to the note.
       */
      public ReminderBuilder setNoteBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        note_ = value;
        onChanged();
        return this;
      }
      public ReminderBuilder clearNote() {
        note_ = "";
        onChanged();
        return this;
      }
      public long getRemindTime() {
        return remindTime_;
      }
      public ReminderBuilder clearRemindTime() {
        remindTime_ = 0L;
        onChanged();
        return this;
      }
      public int getRepeatUnit() {
        return repeatUnit_;
      }
      public ReminderBuilder clearRepeatUnit() {
        repeatUnit_ = 0;
        onChanged();
        return this;
      }
      public boolean getStatus() {
        return status_;
      }
      public ReminderBuilder clearStatus() {
        status_ = false;
        onChanged();
        return this;
      }
      public long getCreatedAt() {
        return createdAt_;
      }
      public ReminderBuilder clearCreatedAt() {
        createdAt_ = 0L;
        onChanged();
        return this;
      }
      public long getUpdatedAt() {
        return updatedAt_;
      }
      public ReminderBuilder clearUpdatedAt() {
        updatedAt_ = 0L;
        onChanged();
        return this;
      }
      /**
       * Ignores the given set and returns this; together with mergeUnknownFields this keeps the
       * builder's unknown fields empty whatever is merged in.
       */
      @Override
      public final ReminderBuilder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final ReminderBuilder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }
    }

    /**
     * Shared instance holding only defaults; toBuilder and mergeReminder compare against it by
     * identity.
     */
    private static final Reminder DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Reminder();
    }

    public static Reminder getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Runs the tag-reading constructor; parsePartialFrom does no initialization check, which the
     * base parser's parseFrom adds on top.
     */
    private static final Parser<Reminder>
        PARSER = new AbstractParser<Reminder>() {
      @Override
      public Reminder parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new Reminder(input, extensionRegistry);
      }
    };

    /**
     * Also used by ReminderResp's parsing constructor to read each nested element of field 3.
     */
    public static Parser<Reminder> parser() {
      return PARSER;
    }

    @Override
    public Parser<Reminder> getParserForType() {
      return PARSER;
    }

    @Override
    public Reminder getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Response carrying an int error code, a string error message and an ordered list of Reminder,
   * fields 1 to 3. The list is shared, not copied, between a builder and the messages it builds,
   * which is why the builder copies it before its next change.
   */
  public static final class ReminderResp extends
      com.google.protobuf.GeneratedMessageV3 implements
      MessageOrBuilder {
    private static final long serialVersionUID = 0L;
    private int bitField0_;
    public ReminderResp(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * The starting list is the shared immutable empty list; the parsing constructor replaces it
     * only once an element is actually read.
     */
    private ReminderResp() {
      errCode_ = 0;
      errMsg_ = "";
      reminder_ = Collections.emptyList();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    // Reads fields until the end of input; unknown tags are skipped.
    public ReminderResp(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      // Bit 0x00000004 marks that reminder_ has been replaced by a private ArrayList; without that
      // check, the first element would be added to the shared immutable empty list and throw.
      int mutable_bitField0_ = 0;
      boolean done = false;
      try {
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
            case 8:
              errCode_ = input.readInt32();
              break;
            case 18:
              String errMsg_ = input.readString();

              this.errMsg_ = errMsg_;
              break;
            case 26:
              // Tag 26 is field 3 length-delimited (3 * 8 + 2); each occurrence holds one whole
              // Reminder, appended in input order and read through Reminder's parser with the same
              // extension registry.
              if ((mutable_bitField0_ & 0x00000004) != 0x00000004) {
                reminder_ = new ArrayList<Reminder>();
                mutable_bitField0_ |= 0x00000004;
              }
              reminder_.add(
                  input.readMessage(Reminder.parser(), extensionRegistry));
              break;
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Freezes the list on success and on failure alike, so even a partial message attached to
        // an exception exposes an unmodifiable list; when no element was read, the list is still
        // the shared empty one.
        if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
          reminder_ = Collections.unmodifiableList(reminder_);
        }
        this.makeExtensionsImmutable();
      }
    }

    public static final Descriptors.Descriptor getDescriptor() {
      return ReminderProto.getReminderRespDescriptor();
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      GeneratedMessageV3.FieldAccessorTable builder = ReminderProto.getReminderRespFieldAccessorTable();
      builder.ensureFieldAccessorsInitialized(ReminderResp.class, ReminderResp.ReminderRespBuilder.class);
      return builder;
    }

    public static final int ERR_CODE_FIELD_NUMBER = 1;
    private int errCode_;

    public int getErrCode() {
      return errCode_;
    }

    public static final int ERR_MSG_FIELD_NUMBER = 2;
    private volatile Object errMsg_;
    public String getErrMsg() {
      Object ref = errMsg_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        errMsg_ = s;
        return s;
      }
    }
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

    public static final int REMINDER_FIELD_NUMBER = 3;
    /**
     * Getters return this list without copying; it is the shared empty list, an unmodifiable
     * wrapper, or the list the builder handed over at build time.
     */
    private List<Reminder> reminder_;
    public List<Reminder> getReminderList() {
      return reminder_;
    }
    /**
     * Returns the same list typed as read views, so it can be used wherever ReminderOrBuilder is
     * expected.
     */
    public List<? extends ReminderOrBuilder>
    getReminderOrBuilderList() {
      return reminder_;
    }
    public int getReminderCount() {
      return reminder_.size();
    }
    /**
     * Like List.get, throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
     */
    public Reminder getReminder(int index) {
      return reminder_.get(index);
    }
    public ReminderOrBuilder getReminderOrBuilder(
        int index) {
      return reminder_.get(index);
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) {
        return true;
      }
      if (isInitialized == 0) {
        return false;
      }

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes the error code, the error message, then each reminder as its own field-3 entry in
     * list order; an empty list writes nothing for field 3, so a response holding only defaults
     * encodes to zero bytes.
     */
    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      if (errCode_ != 0) {
        output.writeInt32(1, errCode_);
      }
      if (!getErrMsgBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 2, errMsg_);
      }
      for (int i = 0; i < reminder_.size(); i++) {
        output.writeMessage(3, reminder_.get(i));
      }
    }

    /**
     * computeMessageSize counts the tag, the length prefix and the nested message's own size,
     * which Reminder caches. Example: one reminder with only id 5 set adds 1 + 1 + 2 = 4 bytes.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) {
        return size;
      }

      size = 0;
      if (errCode_ != 0) {
        size += CodedOutputStream
            .computeInt32Size(1, errCode_);
      }
      if (!getErrMsgBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(2, errMsg_);
      }
      for (int i = 0; i < reminder_.size(); i++) {
        size += CodedOutputStream
            .computeMessageSize(3, reminder_.get(i));
      }
      memoizedSize = size;
      return size;
    }

    /**
     * The list comparison checks elements in order through Reminder.equals, so the same reminders
     * in a different order are unequal.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
        return true;
      }
      if (!(obj instanceof ReminderResp)) {
        return super.equals(obj);
      }
      ReminderResp other = (ReminderResp) obj;

      boolean result = true;
      result = result && (getErrCode()
          == other.getErrCode());
      result = result && getErrMsg()
          .equals(other.getErrMsg());
      result = result && getReminderList()
          .equals(other.getReminderList());
      return result;
    }

    /**
     * The list contributes only when it is non-empty, in the same number-then-value pattern as the
     * scalars; a hash of 0 again counts as not cached.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptorForType().hashCode();
      hash = (37 * hash) + ERR_CODE_FIELD_NUMBER;
      hash = (53 * hash) + getErrCode();
      hash = (37 * hash) + ERR_MSG_FIELD_NUMBER;
      hash = (53 * hash) + getErrMsg().hashCode();
      if (getReminderCount() > 0) {
        hash = (37 * hash) + REMINDER_FIELD_NUMBER;
        hash = (53 * hash) + getReminderList().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Same parse entry points as Reminder's, with each field-3 element parsed through Reminder's
     * parser.
     */
    public static ReminderResp parseFrom(ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ReminderResp parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ReminderResp parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ReminderResp parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ReminderResp parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static ReminderResp parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static ReminderResp parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static ReminderResp parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ReminderResp parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static ReminderResp parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public ReminderRespBuilder newBuilderForType() { return newBuilder(); }
    public static ReminderRespBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merges the prototype into a fresh builder, which adopts the prototype's reminder list
     * without copying it until the builder's first list change.
     */
    public static ReminderRespBuilder newBuilder(ReminderResp prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeReminderResp(prototype);
    }
    /**
     * A non-default response is merged into a fresh builder; its reminder list is adopted as is
     * rather than copied.
     */
    @Override
    public ReminderRespBuilder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new ReminderRespBuilder() : new ReminderRespBuilder().mergeReminderResp(this);
    }

    @Override
    public ReminderRespBuilder newBuilderForType(
        GeneratedMessageV3.BuilderParent parent) {
      ReminderRespBuilder builder = new ReminderRespBuilder(parent);
      return builder;
    }

    /**
     * Keeps the reminder list in one of two modes: as a plain list in reminder_ while
     * reminderBuilder_ is null, or inside a RepeatedFieldBuilderV3 once getReminderFieldBuilder
     * has run, after which reminder_ is null and every list method goes through reminderBuilder_.
     * mergeReminderResp can drop an empty field builder and return to the plain list.
     */
    public static final class ReminderRespBuilder extends
        GeneratedMessageV3.Builder<ReminderRespBuilder> implements
        MessageOrBuilder {
      @Override
      public GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
        GeneratedMessageV3.FieldAccessorTable builder = ReminderProto.getReminderRespFieldAccessorTable();
        builder.ensureFieldAccessorsInitialized(ReminderResp.class, ReminderResp.ReminderRespBuilder.class);
        return builder;
      }

      public ReminderRespBuilder() {
        maybeForceBuilderInitialization();
      }

      public ReminderRespBuilder(
          GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * With the library's alwaysUseFieldBuilders flag set, the builder starts directly in
       * field-builder mode.
       */
      public final void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessageV3
            .alwaysUseFieldBuilders) {
          getReminderFieldBuilder();
        }
      }
      /**
       * Resets the list in whichever mode is active; in list mode it also clears the ownership
       * bit, so the next addition copies the empty list first.
       */
      @Override
      public ReminderRespBuilder clear() {
        super.clear();
        errCode_ = 0;

        errMsg_ = "";

        if (reminderBuilder_ == null) {
          reminder_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000004);
        } else {
          reminderBuilder_.clear();
        }
        return this;
      }

      @Override
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return ReminderProto.getReminderRespDescriptor();
      }

      @Override
      public ReminderResp getDefaultInstanceForType() {
        return ReminderResp.getDefaultInstance();
      }

      /**
       * isInitialized on the built response always returns true, so build returns the same result
       * as buildPartial.
       */
      @Override
      public ReminderResp build() {
        ReminderResp result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * In list mode, an owned list is wrapped as unmodifiable and the ownership bit is cleared,
       * so the built message and this builder share one frozen list and the builder's next list
       * edit copies it first. In field-builder mode the field builder produces the list. The
       * message's bitField0_ is then set to 0.
       */
      @Override
      public ReminderResp buildPartial() {
        ReminderResp result = new ReminderResp(this);
        result.errCode_ = errCode_;
        result.errMsg_ = errMsg_;
        if (reminderBuilder_ == null) {
          if (((bitField0_ & 0x00000004) == 0x00000004)) {
            reminder_ = Collections.unmodifiableList(reminder_);
            bitField0_ = (bitField0_ & ~0x00000004);
          }
          result.reminder_ = reminder_;
        } else {
          result.reminder_ = reminderBuilder_.build();
        }
        result.bitField0_ = 0;
        onBuilt();
        return result;
      }

      @Override
      public ReminderRespBuilder clone() {
        return super.clone();
      }
      /**
       * These overrides only narrow the return type to ReminderRespBuilder, so chained calls keep
       * the concrete type.
       */
      @Override
      public ReminderRespBuilder setField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public ReminderRespBuilder clearField(
          com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public ReminderRespBuilder clearOneof(
          com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public ReminderRespBuilder setRepeatedField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public ReminderRespBuilder addRepeatedField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * A ReminderResp takes the typed merge below; any other message goes through the base
       * class's descriptor-driven merge.
       */
      @Override
      public ReminderRespBuilder mergeFrom(Message other) {
        if (other instanceof ReminderResp) {
          return mergeReminderResp((ReminderResp)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Scalars follow the same rule as mergeReminder: only non-default values in other override.
       * Reminders are appended after those already present, so a builder holding [a] merged with
       * [b, c] ends with [a, b, c]. Merging the default instance returns at once.
       */
      public ReminderRespBuilder mergeReminderResp(ReminderResp other) {
        if (other == ReminderResp.getDefaultInstance()) return this;
        if (other.getErrCode() != 0) {
          setErrCode(other.getErrCode());
        }
        if (!other.getErrMsg().isEmpty()) {
          errMsg_ = other.errMsg_;
          onChanged();
        }
        if (reminderBuilder_ == null) {
          if (!other.reminder_.isEmpty()) {
            // An empty builder list adopts other's list as is and clears the ownership bit, so a
            // later add copies it instead of changing other's list.
            if (reminder_.isEmpty()) {
              reminder_ = other.reminder_;
              bitField0_ = (bitField0_ & ~0x00000004);
            } else {
              ensureReminderIsMutable();
              reminder_.addAll(other.reminder_);
            }
            onChanged();
          }
        } else {
          if (!other.reminder_.isEmpty()) {
            // An empty field builder is disposed and replaced by other's list; a field builder is
            // recreated only when alwaysUseFieldBuilders is set, otherwise the builder goes back
            // to list mode.
            if (reminderBuilder_.isEmpty()) {
              reminderBuilder_.dispose();
              reminderBuilder_ = null;
              reminder_ = other.reminder_;
              bitField0_ = (bitField0_ & ~0x00000004);
              reminderBuilder_ =
                  GeneratedMessageV3.alwaysUseFieldBuilders ?
                      getReminderFieldBuilder() : null;
            } else {
              reminderBuilder_.addAllMessages(other.reminder_);
            }
          }
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole ReminderResp and then merges it; on a parse error the partially read
       * response is merged in the finally block before the exception, unwrapped to its IOException
       * where there is one, is rethrown.
       */
      @Override
      public ReminderRespBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ReminderResp parsedMessage = null;
        try {
          parsedMessage = ReminderResp.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (ReminderResp) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeReminderResp(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bit 0x00000004 set means reminder_ is an ArrayList this builder owns; when clear, the list
       * may be shared or immutable and has to be copied before any change.
       */
      public int bitField0_;

      public int errCode_ ;
      public ReminderRespBuilder setErrCode(int value) {
        
        errCode_ = value;
        onChanged();
        return this;
      }

      /**
       * Holds a String from setErrMsg or a ByteString from setErrMsgBytes or getErrMsgBytes, or
       * whichever form mergeReminderResp copied.
       */
      public Object errMsg_ = "";

      /**
       * Starts as the shared immutable empty list with the ownership bit clear, so the first
       * addition copies it into a fresh ArrayList.
       */
      public List<Reminder> reminder_ =
        Collections.emptyList();
      // Copies the list before the first change so a shared list is never modified.
      public final void ensureReminderIsMutable() {
        if (!((bitField0_ & 0x00000004) == 0x00000004)) {
          reminder_ = new ArrayList<Reminder>(reminder_);
          bitField0_ |= 0x00000004;
         }
      }

      /**
       * Null while the plain list is in use; once set, it owns the reminder list and reminder_ is
       * null.
       */
      public RepeatedFieldBuilderV3<
          Reminder, Reminder.ReminderBuilder, ReminderOrBuilder> reminderBuilder_;

      /**
       * Hands reminder_ to a new field builder together with whether this builder owns it, the
       * parent link and isClean, so the field builder knows if it may change the list in place;
       * reminder_ is then set to null so only the field builder holds the list.
       */
      public final RepeatedFieldBuilderV3<
          Reminder, Reminder.ReminderBuilder, ReminderOrBuilder>
          getReminderFieldBuilder() {
        if (reminderBuilder_ == null) {
          reminderBuilder_ = new RepeatedFieldBuilderV3<Reminder, Reminder.ReminderBuilder, ReminderOrBuilder>(reminder_, (bitField0_ & 0x00000004) == 0x00000004, getParentForChildren(), isClean());
          reminder_ = null;
        }
        return reminderBuilder_;
      }

      // Unknown fields are not kept.
      // Accessors the reflection table of the message looks up.
      public int getErrCode() {
        return errCode_;
      }
      public ReminderRespBuilder clearErrCode() {
        errCode_ = 0;
        onChanged();
        return this;
      }
      public String getErrMsg() {
        Object ref = errMsg_;
        if (ref instanceof String) {
          return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        errMsg_ = s;
        return s;
      }
      public ByteString getErrMsgBytes() {
        Object ref = errMsg_;
        if (ref instanceof String) {
          ByteString b = ByteString.copyFromUtf8((String) ref);
          errMsg_ = b;
          return b;
        }
        return (ByteString) ref;
      }
      /**
       * checkByteStringIsUtf8 throws IllegalArgumentException for bytes that are not valid UTF-8,
       * so getErrMsg can decode whatever is stored.
       */
      public ReminderRespBuilder setErrMsgBytes(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        errMsg_ = value;
        onChanged();
        return this;
      }
      public ReminderRespBuilder clearErrMsg() {
        errMsg_ = "";
        onChanged();
        return this;
      }
      /**
       * Rejects null with NullPointerException; an empty message equals the default and writeTo
       * leaves it out.
       */
      public ReminderRespBuilder setErrMsg(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        errMsg_ = value;
        onChanged();
        return this;
      }
      /**
       * In list mode it returns an unmodifiable view, so callers cannot change the builder's list
       * through it; in field-builder mode the field builder supplies the list.
       */
      public List<Reminder> getReminderList() {
        return reminderBuilder_ == null ? Collections.unmodifiableList(reminder_) : reminderBuilder_.getMessageList();
      }
      public int getReminderCount() {
        return reminderBuilder_ == null ? reminder_.size() : reminderBuilder_.getCount();
      }
      public Reminder getReminder(int index) {
        return reminderBuilder_ == null ? reminder_.get(index) : reminderBuilder_.getMessage(index);
      }
      /**
       * Replaces the element at index after copying a shared list if needed; in list mode an index
       * outside the current size throws IndexOutOfBoundsException, as List.set does.
       */
      public ReminderRespBuilder setReminder(int index, Reminder value) {
        if (reminderBuilder_ == null) {
          ensureReminderIsMutable();
          reminder_.set(index, value);
          onChanged();
        } else {
          reminderBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * Appends after copying a shared list if needed, so an adopted list from a message is never
       * changed.
       */
      public ReminderRespBuilder addReminder(Reminder value) {
        if (reminderBuilder_ == null) {
          ensureReminderIsMutable();
          reminder_.add(value);
          onChanged();
        } else {
          reminderBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * In list mode, returns to the shared empty list and clears the ownership bit; in
       * field-builder mode the field builder empties itself.
       */
      public ReminderRespBuilder clearReminder() {
        if (reminderBuilder_ == null) {
          reminder_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000004);
          onChanged();
        } else {
          reminderBuilder_.clear();
        }
        return this;
      }
      /**
       * Switches to field-builder mode and returns a nested builder whose edits show up in element
       * index of the built response.
       */
      public Reminder.ReminderBuilder getReminderBuilder(int index) {
        return getReminderFieldBuilder().getBuilder(index);
      }
      /**
       * Appends a default Reminder in field-builder mode and returns its builder; fields set on it
       * later appear in this response's list at build time.
       */
      public Reminder.ReminderBuilder addReminderBuilder() {
        return getReminderFieldBuilder().addBuilder(Reminder.getDefaultInstance());
      }
      /**
       * Ignores the given set and returns this; together with mergeUnknownFields this keeps the
       * builder's unknown fields empty.
       */
      @Override
      public final ReminderRespBuilder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final ReminderRespBuilder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }
    }

    /**
     * Shared instance with error code 0, an empty message and the shared empty list; toBuilder and
     * mergeReminderResp compare against it by identity.
     */
    private static final ReminderResp DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ReminderResp();
    }

    public static ReminderResp getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Runs the tag-reading constructor; parsePartialFrom does no initialization check, which the
     * base parser's parseFrom adds on top.
     */
    private static final Parser<ReminderResp>
        PARSER = new AbstractParser<ReminderResp>() {
      @Override
      public ReminderResp parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new ReminderResp(input, extensionRegistry);
      }
    };

    public static Parser<ReminderResp> parser() {
      return PARSER;
    }

    @Override
    public Parser<ReminderResp> getParserForType() {
      return PARSER;
    }

    @Override
    public ReminderResp getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }


  }

}
