/*
 * Defines one protobuf message type with two int64 fields and two string fields, along with its
 * wire parsing, its serialization and a mutable Builder. At class load the outer class builds the
 * schema descriptor from an embedded serialized form and exposes the reflection accessor table;
 * the message and the Builder reach the schema through it. Data comes in through the parseFrom
 * overloads, which all delegate to one parser that calls the streaming constructor. Data goes out
 * through writeTo, whose size getSerializedSize computes and caches. Builders start from the
 * default instance or by merging an existing message, and buildPartial copies their fields into a
 * new message through the static helpers at the bottom.
 */
package entity;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class RemoteConnectProto {
	/**
	 * Built from the embedded serialized schema with no dependency files. It must be assigned
	 * before the next two statics, which read it during class initialization, so the order of
	 * these declarations matters.
	 */
	public static Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
			new String[] { "\n\024remote_connect.proto\022\006entity\"U\n\rRemoteConnect\022\021\n\tremote_id\030\001 \001(\003\022\020\n\bfastcode\030\002 \001(\t\022\016\n\006action\030\003 \001(\t\022\017\n\007user_id\030\004 \001(\003BGZErepo.acme.example/appsuite/microservice/remote-channel/service/entityb\006proto3" },
			new Descriptors.FileDescriptor[0]);
	/**
	 * Takes the first message type declared in the schema as this message's descriptor.
	 */
	public static final Descriptors.Descriptor descriptor = getFileDescriptor().getMessageTypes().get(0);

	/**
	 * Property names are listed in field-number order. The reflection layer resolves them to the
	 * matching get and set accessor methods once ensureFieldAccessorsInitialized is called.
	 */
	public static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor, new String[] { "RemoteId",
			"Mitebex", "Action", "UserId" });

	public static Descriptors.Descriptor getDescriptor() {
		return descriptor;
	}

	public static Descriptors.FileDescriptor getFileDescriptor() {
		return fileDescriptor;
	}

	/**
	 * Forwards to the lite overload, whose body is empty, so nothing is registered.
	 */
	public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
		registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
	}

	public static GeneratedMessageV3.FieldAccessorTable getFieldAccessorTable() {
		return fieldAccessorTable;
	}

	/**
	 * Its fields are set only by the parsing constructor or by the static setters that
	 * buildPartial uses. Proto3 rules treat 0 and the empty string as unset, so those values are
	 * never written to the wire.
	 */
	public static final class RemoteConnect extends GeneratedMessageV3 implements RemoteConnect_MembersOrBuilder {
		public static RemoteConnect getDefaultInstance() {
			return defaultInstance;
		}

		/**
		 * Shared all-defaults message; toBuilder and mergeRemoteConnect compare against it by
		 * identity to skip work.
		 */
		public static final RemoteConnect defaultInstance = new RemoteConnect();
		/**
		 * Single parser used by every parseFrom overload; parsePartialFrom defers to the streaming
		 * constructor.
		 */
		public static final Parser<RemoteConnect> parserInstance = new AbstractParser<RemoteConnect>() {
			public RemoteConnect parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
				return new RemoteConnect(input, extensionRegistry);
			}
		};
		
		/**
		 * Field numbers matching the tags read in the streaming constructor, where tag = number <<
		 * 3 | wire type.
		 */
		public static final int remoteIdFieldNumber = 1;
		private long remoteId_;
		public static final int mitebexFieldNumber = 2;
		/**
		 * Holds either a String or a ByteString. The getters convert lazily and store the
		 * converted form back, and volatile makes that swapped reference visible across threads.
		 */
		private volatile Object mitebex_;
		public static final int actionFieldNumber = 3;
		private volatile Object action_;
		public static final int userIdFieldNumber = 4;
		private long userId_;
		/**
		 * Cache for isInitialized, where -1 means not yet computed and 1 means true.
		 */
		private byte memoizedIsInitialized = -1;
		private static final long serialVersionUID = 0L;

		public RemoteConnect(GeneratedMessageV3.Builder<?> builder) {
			super(builder);
		}

		/**
		 * Strings start empty rather than null, so the getters and writeTo never see null.
		 */
		public RemoteConnect() {
			this.mitebex_ = "";
			this.action_ = "";
		}

		public static RemoteConnect parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
			return parserInstance.parseFrom(data);
		}

		public static RemoteConnect parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return parserInstance.parseFrom(data, extensionRegistry);
		}

		public static Descriptors.Descriptor getDescriptor() {
			return RemoteConnectProto.getDescriptor();
		}

		public static RemoteConnect parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return parserInstance.parseFrom(data);
		}

		public static RemoteConnect parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return parserInstance.parseFrom(data, extensionRegistry);
		}

		public static RemoteConnect parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return parserInstance.parseFrom(data);
		}

		public static RemoteConnect parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return parserInstance.parseFrom(data, extensionRegistry);
		}

		/**
		 * Stream overloads go through the base-class helpers, which let an IOException raised by
		 * the stream itself propagate as an IOException rather than as a parse error.
		 */
		public static RemoteConnect parseFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(parserInstance, input);
		}

		public static RemoteConnect parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageV3.parseWithIOException(parserInstance, input, extensionRegistry);
		}

		/**
		 * Reads a varint length prefix first and then only that many bytes, so several messages
		 * can share one stream.
		 */
		public static RemoteConnect parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(parserInstance, input);
		}

		public static RemoteConnect parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(parserInstance, input, extensionRegistry);
		}

		public static RemoteConnect parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(parserInstance, input);
		}

		public static RemoteConnect parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageV3.parseWithIOException(parserInstance, input, extensionRegistry);
		}

		/**
		 * Every builder starts from the default instance, with all fields zero or empty.
		 */
		public static Builder newBuilder() {
			return defaultInstance.toBuilder();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder(RemoteConnect prototype) {
			// Starts from an empty builder and copies every non-default field of the prototype.
			return defaultInstance.toBuilder().mergeRemoteConnect(prototype);
		}

		public RemoteConnect getDefaultInstanceForType() {
			return defaultInstance;
		}

		public Builder toBuilder() {
			// The default instance has nothing to copy, so a fresh builder is returned directly;
			// otherwise every non-default field is merged in.
			return this == defaultInstance ? new Builder() : new Builder().mergeRemoteConnect(this);
		}

		public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
			return new Builder(builderParent);
		}

		public static Parser<RemoteConnect> parser() {
			return parserInstance;
		}

		public Parser<RemoteConnect> getParserForType() {
			return parserInstance;
		}

		public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
			// Binds the shared accessor table to this class and its Builder on first use; later
			// calls get the already initialized table.
			return RemoteConnectProto.getFieldAccessorTable().ensureFieldAccessorsInitialized(RemoteConnectProto.RemoteConnect.class, Builder.class);
		}

		/**
		 * The message has no required fields, so the first call stores 1 in the cache and every
		 * call returns true.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		public long getRemoteId() {
			return this.remoteId_;
		}

		/**
		 * Converts a ByteString to a String on first access and replaces the field with it, so
		 * later calls skip decoding.
		 */
		public String getMitebex() {
			Object ref = this.mitebex_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			this.mitebex_ = s;
			return s;
		}

		/**
		 * The mirror of getMitebex: it encodes a String to UTF-8 once and caches the resulting
		 * ByteString, so repeated byte access does not encode again.
		 */
		public ByteString getMitebexBytes() {
			Object ref = this.mitebex_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.mitebex_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public String getAction() {
			Object ref = this.action_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			this.action_ = s;
			return s;
		}

		public ByteString getActionBytes() {
			Object ref = this.action_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.action_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public long getUserId() {
			return this.userId_;
		}

		/**
		 * Writes fields in field-number order and skips zero and empty values, so a default
		 * message encodes to nothing but its preserved unknown fields. getSerializedSize must
		 * apply the same skips so that its count matches these bytes.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			if (this.remoteId_ != 0L) {
				output.writeInt64(1, this.remoteId_);
			}
			if (!GeneratedMessageV3.isStringEmpty(this.mitebex_)) {
				GeneratedMessageV3.writeString(output, 2, this.mitebex_);
			}
			if (!GeneratedMessageV3.isStringEmpty(this.action_)) {
				GeneratedMessageV3.writeString(output, 3, this.action_);
			}
			if (this.userId_ != 0L) {
				output.writeInt64(4, this.userId_);
			}
			// Emits again the fields that were read but not recognised, so unknown data survives a
			// round trip of parsing and serializing.
			this.unknownFields.writeTo(output);
		}

		/**
		 * The result is cached in memoizedSize, where -1 means not yet computed. For example,
		 * remoteId 5 alone costs 2 bytes (one tag byte and one varint byte), while remoteId -1
		 * costs 11, because a negative int64 always takes a 10-byte varint.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if (this.remoteId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(1, this.remoteId_);
			}
			if (!GeneratedMessageV3.isStringEmpty(this.mitebex_)) {
				size += GeneratedMessageV3.computeStringSize(2, this.mitebex_);
			}
			if (!GeneratedMessageV3.isStringEmpty(this.action_)) {
				size += GeneratedMessageV3.computeStringSize(3, this.action_);
			}
			if (this.userId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(4, this.userId_);
			}
			size += this.unknownFields.getSerializedSize();
			this.memoizedSize = size;
			return size;
		}

		/**
		 * Compares field values (decoding cached bytes to strings where needed) and the unknown
		 * fields; any other object type is left to the base-class comparison.
		 */
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof RemoteConnect)) {
				return super.equals(obj);
			}
			RemoteConnect other = (RemoteConnect) obj;

			if (getRemoteId() != other.getRemoteId()) {
				return false;
			}
			if (!getMitebex().equals(other.getMitebex())) {
				return false;
			}
			if (!getAction().equals(other.getAction())) {
				return false;
			}
			if (getUserId() != other.getUserId()) {
				return false;
			}
			if (!this.unknownFields.equals(other.unknownFields)) {
				return false;
			}
			return true;
		}

		/**
		 * Caches a nonzero result in memoizedHashCode, so a computed value of 0 is simply computed
		 * again next time. For each field it mixes in the field number times 37 and the value
		 * times 53, so a field's number affects its contribution.
		 */
		public int hashCode() {
			if (this.memoizedHashCode != 0) {
				return this.memoizedHashCode;
			}
			int hash = 779;
			hash = hash + getDescriptor().hashCode();
			hash = (hash * 37 + 1);
			hash = hash * 53 + Internal.hashLong(getRemoteId());
			hash = (hash * 37 + 2);
			hash = hash * 53 + getMitebex().hashCode();
			hash = (hash * 37 + 3);
			hash = hash * 53 + getAction().hashCode();
			hash = (hash * 37 + 4);
			hash = hash * 53 + Internal.hashLong(getUserId());
			hash = hash * 29 + this.unknownFields.hashCode();
			this.memoizedHashCode = hash;
			return hash;
		}

		public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
			return new RemoteConnect();
		}

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Reads tags until tag 0 marks the end of input or the unknown-field handler reports an
		 * end-group tag. Each case overwrites its field, so when a field repeats, the last value
		 * wins.
		 */
		public RemoteConnect(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			this();
			// extensionRegistry is passed on to unknown-field handling, so null is rejected up
			// front.
			if (extensionRegistry == null) {
				throw new NullPointerException();
			}
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					// 8 is field 1 with varint wire type 0, since 1 << 3 | 0 = 8.
					case 8:
						this.remoteId_ = input.readInt64();

						break;
					// 18 is field 2, length-delimited (2 << 3 | 2); invalid UTF-8 makes the parse
					// fail here.
					case 18:
						String s = input.readStringRequireUtf8();

						this.mitebex_ = s;
						break;
					// 26 is field 3, length-delimited (3 << 3 | 2 = 26).
					case 26:
						String s2 = input.readStringRequireUtf8();

						this.action_ = s2;
						break;
					// 32 is field 4 as a varint (4 << 3 | 0 = 32).
					case 32:
						this.userId_ = input.readInt64();

						break;
					// Unrecognised tags are kept in unknownFields, including known field numbers
					// sent with a different wire type, such as tag 10 for field 1.
					default:
						if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							continue;
						}
						done = true;
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// Attaches the partly filled message so that the Builder's mergeFrom can still
				// merge what was read before the error.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				// Runs on success and on failure alike, so the unfinished message attached to an
				// exception still has its unknown fields.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		/**
		 * Setters store values and call onChanged, and buildPartial copies the current references
		 * into a new message, so later edits to the builder do not change messages already built.
		 */
		public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements RemoteConnectProto.RemoteConnect_MembersOrBuilder {
			public long remoteId_;
			public Object mitebex_ = "";

			public Object action_ = "";

			public long userId_;

			public static final Descriptors.Descriptor getDescriptor() {
				return RemoteConnectProto.getDescriptor();
			}

			public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
				return RemoteConnectProto.getFieldAccessorTable().ensureFieldAccessorsInitialized(RemoteConnectProto.RemoteConnect.class, Builder.class);
			}

			public Builder() {
				maybeForceBuilderInitialization();
			}

			public Builder(GeneratedMessageV3.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				boolean isL = RemoteConnectProto.RemoteConnect.alwaysUseFieldBuilders;
			}

			/**
			 * Resets to the same defaults as the message's no-argument constructor, after the base
			 * class clears the unknown fields.
			 */
			public Builder clear() {
				super.clear();
				this.remoteId_ = 0l;

				this.mitebex_ = "";

				this.action_ = "";

				this.userId_ = 0l;

				return this;
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return RemoteConnectProto.getDescriptor();
			}

			public RemoteConnect getDefaultInstanceForType() {
				return RemoteConnectProto.RemoteConnect.getDefaultInstance();
			}

			/**
			 * isInitialized is always true for this message, so build never throws for missing
			 * fields and behaves like buildPartial.
			 */
			public RemoteConnect build() {
				RemoteConnect result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public RemoteConnect buildPartial() {
				// The builder constructor hands over only the unknown fields; the four field
				// values are then copied in through the static setters.
				RemoteConnect result = new RemoteConnect(this);
				RemoteConnect.setRemoteIdOf(result, this.remoteId_);
				RemoteConnect.setMitebexOf(result, this.mitebex_);
				RemoteConnect.setActionOf(result, this.action_);
				RemoteConnect.setUserIdOf(result, this.userId_);
				onBuilt();
				return result;
			}

			public Builder clone() {
				return super.clone();
			}

			public Builder setField(Descriptors.FieldDescriptor field, Object value) {
				return super.setField(field, value);
			}

			public Builder clearField(Descriptors.FieldDescriptor field) {
				return super.clearField(field);
			}

			public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
				return super.clearOneof(oneof);
			}

			public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
				return super.setRepeatedField(field, index, value);
			}

			public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
				return super.addRepeatedField(field, value);
			}

			/**
			 * Takes the typed path for this message type; any other message goes through the
			 * generic merge based on descriptors.
			 */
			public Builder mergeFrom(Message other) {
				if ((other instanceof RemoteConnect)) {
					return mergeRemoteConnect((RemoteConnect) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Only the fields of other that hold a non-default value overwrite this builder, so a
			 * merge never clears a field. For example, if this builder has action "a" and other
			 * has action "" and userId 7, the result keeps "a" and takes 7.
			 */
			public Builder mergeRemoteConnect(RemoteConnect other) {
				if (other == RemoteConnect.getDefaultInstance())
					return this;
				if (other.getRemoteId() != 0L) {
					setRemoteId(other.getRemoteId());
				}
				if (!other.getMitebex().isEmpty()) {
					// Copies the raw stored reference instead of calling the getter again.
					this.mitebex_ = RemoteConnect.getMitebexOf(other);

					onChanged();
				}
				if (!other.getAction().isEmpty()) {
					this.action_ = RemoteConnect.getActionOf(other);

					onChanged();
				}
				if (other.getUserId() != 0L) {
					setUserId(other.getUserId());
				}
				// Unknown fields from other are appended, not replaced.
				mergeUnknownFields(RemoteConnect.getUnknownFieldSetOf(other));
				onChanged();

				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * The finally block merges whatever was parsed, using the unfinished message, even
			 * when parsing fails; the error is then rethrown, unwrapped to its IOException cause
			 * where it has one.
			 */
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				RemoteConnect parsedMessage = null;
				try {
					parsedMessage = RemoteConnect.parser().parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (RemoteConnect) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeRemoteConnect(parsedMessage);
					}
				}
				return this;
			}

			public long getRemoteId() {
				return this.remoteId_;
			}

			public Builder setRemoteId(long value) {

				this.remoteId_ = value;
				onChanged();
				return this;
			}

			public Builder clearRemoteId() {

				this.remoteId_ = 0L;
				onChanged();
				return this;
			}

			/**
			 * Uses the same lazy String caching as the message getter; a ByteString gets here from
			 * setMitebexBytes or from merging a message that held bytes.
			 */
			public String getMitebex() {
				Object ref = this.mitebex_;
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					this.mitebex_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getMitebexBytes() {
				Object ref = this.mitebex_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.mitebex_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Null is rejected because the field must always hold a String or a ByteString.
			 */
			public Builder setMitebex(String value) {
				if (value == null) {
					throw new NullPointerException();
				}

				this.mitebex_ = value;
				onChanged();
				return this;
			}

			public Builder setMitebexBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				// Rejects bytes that are not valid UTF-8, the same rule the parser enforces with
				// readStringRequireUtf8.
				AbstractMessageLite.checkByteStringIsUtf8(value);

				this.mitebex_ = value;
				onChanged();
				return this;
			}

			public Builder clearMitebex() {

				// The default instance's value is the empty string set by its constructor.
				this.mitebex_ = RemoteConnect.getDefaultInstance().getMitebex();
				onChanged();
				return this;
			}

			public String getAction() {
				Object ref = this.action_;
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					this.action_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getActionBytes() {
				Object ref = this.action_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.action_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setAction(String value) {
				if (value == null) {
					throw new NullPointerException();
				}

				this.action_ = value;
				onChanged();
				return this;
			}

			public Builder setActionBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				AbstractMessageLite.checkByteStringIsUtf8(value);

				this.action_ = value;
				onChanged();
				return this;
			}

			public Builder clearAction() {

				this.action_ = RemoteConnect.getDefaultInstance().getAction();
				onChanged();
				return this;
			}

			public long getUserId() {
				return this.userId_;
			}

			public Builder setUserId(long value) {

				this.userId_ = value;
				onChanged();
				return this;
			}

			public Builder clearUserId() {

				this.userId_ = 0L;
				onChanged();
				return this;
			}

			public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
				return super.setUnknownFields(unknownFields);
			}

			public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
				return super.mergeUnknownFields(unknownFields);
			}
		}

		// Field accessors used by the Builder
		public static Object getActionOf(RemoteConnect remoteConnect) {
			return remoteConnect.action_;
		}

		public static Object getMitebexOf(RemoteConnect remoteConnect) {
			return remoteConnect.mitebex_;
		}

		/**
		 * buildPartial uses these setters to fill the new message before returning it.
		 */
		public static void setRemoteIdOf(RemoteConnect remoteConnect, long remoteId_) {
			remoteConnect.remoteId_ = remoteId_;
		}

		public static void setActionOf(RemoteConnect remoteConnect, Object action_) {
			remoteConnect.action_ = action_;
		}

		public static void setMitebexOf(RemoteConnect remoteConnect, Object mitebex_) {
			remoteConnect.mitebex_ = mitebex_;
		}

		public static void setUserIdOf(RemoteConnect remoteConnect, long userId_) {
			remoteConnect.userId_ = userId_;
		}

		/**
		 * Used by mergeRemoteConnect to merge another message's unknown fields into the builder.
		 */
		public static UnknownFieldSet getUnknownFieldSetOf(RemoteConnect remoteConnect) {
			return remoteConnect.unknownFields;
		}
	}

	/**
	 * Read-only view shared by the message and its Builder, so callers can read fields from either
	 * one without building first.
	 */
	public static abstract interface RemoteConnect_MembersOrBuilder extends MessageOrBuilder {
		public abstract long getRemoteId();

		public abstract String getMitebex();

		public abstract ByteString getMitebexBytes();

		public abstract String getAction();

		public abstract ByteString getActionBytes();

		public abstract long getUserId();
	}

	/**
	 * Has nothing to register; the overload that takes ExtensionRegistry forwards here.
	 */
	public static void registerAllExtensions(ExtensionRegistryLite registry) {

	}
}
