/*
 * Implements a protobuf message with no declared fields, built the same way as its request
 * counterpart. Parsing consumes tags from a CodedInputStream and stores every field as an unknown
 * field until input ends. Serialization writes those stored fields unchanged, so unrecognized data
 * survives a round trip. The static block builds one parser and one default instance, and the size
 * and initialization checks are memoized with -1 as "not yet computed".
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

import com.google.protobuf.CodedInputStream;
import app.core.EmptyResponseBuilder;
import app.core.EmptyResponseParser;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import app.core.ProtoMessage;
import app.core.ProtocolOuterClass;
import com.google.protobuf.UnknownFieldSet;

public final class EmptyResponse extends GeneratedMessage implements
		MessageOrBuilder {

	private static final EmptyResponse DEFAULT_INSTANCE;
	public static Parser PARSER;

	/**
	 * Holds -1 until isInitialized first runs, and 1 after that.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * Holds -1 until the first size computation, then the result.
	 */
	private int memoizedSerializedSize = -1;

	private final UnknownFieldSet unknownFields;

	static {

		// Runs once at class load, so getDefaultInstance and getParserForType always return the
		// same objects.
		PARSER = new EmptyResponseParser();
		DEFAULT_INSTANCE = new EmptyResponse(true);
		DEFAULT_INSTANCE.initFields();
	}

	public static boolean isAlwaysUseFieldBuilders() {
		return GeneratedMessage.alwaysUseFieldBuilders;
	}

	public static EmptyResponse getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Merges the given message into a new builder; toBuilder relies on this.
	 */
	public static EmptyResponseBuilder builderFrom(EmptyResponse regist) {
		EmptyResponseBuilder builder = createBuilder();
		builder.mergeFrom(regist);
		return builder;
	}

	public static EmptyResponseBuilder createBuilder() {
		return EmptyResponseBuilder.create();
	}

	@Override
	public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		GeneratedMessage.FieldAccessorTable table = ProtocolOuterClass
				.getEmptyResponseDescriptor();
		// Binds the descriptor's accessor table to this class and its builder before handing it
		// out.
		table.ensureFieldAccessorsInitialized(EmptyResponse.class,
				EmptyResponseBuilder.class);

		return table;
	}

	@Override
	public ProtoMessage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
		return newBuilderWithParent(parent);
	}

	public EmptyResponseBuilder newBuilderWithParent(GeneratedMessage.BuilderParent parent) {
		return new EmptyResponseBuilder(parent, null);
	}

	public final void initFields() {
	}

	@Override
	public EmptyResponse getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

	@Override
	public EmptyResponseBuilder newBuilderForType() {
		return createBuilder();
	}

	@Override
	public EmptyResponseBuilder toBuilder() {
		return builderFrom(this);
	}

	@Override
	public Parser getParserForType() {
		return PARSER;
	}

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		// The size comes only from the unknown fields; an input holding just field 2 as varint 1
		// (bytes 0x10 0x01) gives 2.
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return unknownFields;
	}

	public EmptyResponse(GeneratedMessage.Builder builder) {
		super(builder);
		// Copies the builder's unknown fields, which writeTo later emits.
		this.unknownFields = builder.getUnknownFields();
	}

	// Accessor form of the builder constructor; the last argument is not used.
	public EmptyResponse(GeneratedMessage.Builder builder, EmptyResponse ignored) {
		this(builder);
	}

	public EmptyResponse(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		initFields();
		UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet
				.newBuilder();

		try {
			boolean done;
			// Ends at tag 0, which marks end of input, or when parseUnknownField returns false for
			// a tag.
			for (done = false; done != true;) {
				int tag;
				tag = input.readTag();
				if (tag == 0) {
					done = true;
					continue;
				}

				if (parseUnknownField(input, unknownFieldsBuilder,
						extensionRegistry, tag)) {
					continue;
				}

				done = true;
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaches the partial message so the caller can inspect what was parsed before the
			// error.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			// Other I/O failures are rethrown as InvalidProtocolBufferException with the same
			// text.
			throw (new InvalidProtocolBufferException(e.getMessage()))
					.setUnfinishedMessage(this);
		} finally {
			// Runs on every path, so the final unknownFields field is assigned before any
			// exception leaves the constructor.
			this.unknownFields = unknownFieldsBuilder.build();
			makeExtensionsImmutable();
		}
	}

	// Accessor form of the parsing constructor; the last argument is not used.
	public EmptyResponse(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry, EmptyResponse ignored)
			throws InvalidProtocolBufferException {
		this(input, extensionRegistry);
	}

	public EmptyResponse(boolean noInit) {
		// Builds a message without parsing and with an empty unknown field set; the static block
		// uses it for the default instance.
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	@Override
	public final boolean isInitialized() {
		byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized != -1)
			return isInitialized == 1 ? true : false;

		// With no required fields there is nothing to check, so the result is cached as 1.
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void writeTo(CodedOutputStream output) throws IOException {
		// Fills the size cache before writing the stored unknown fields.
		getSerializedSize();
		getUnknownFields().writeTo(output);
	}
}
