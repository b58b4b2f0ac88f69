/*
 * Defines four message types and their builders: RemoteNotification carries a remote id, an Action
 * number and at most one of a Remote or a ConfigModules payload; Remote carries two int64 ids, an
 * int32 status code and an optional Info; ConfigModules carries a list of strings; Info carries
 * twelve optional strings and one optional int64. A message is immutable once made, either by its
 * parsing constructor, which reads wire tags until the input ends, or by its builder's
 * buildPartial, which copies the builder's state across. Every type finds its descriptor and
 * reflection table through static fields of the outer class, which the static block at the end
 * fills from an embedded serialized file descriptor. Writing, sizing, equality and hashing follow
 * the protobuf wire rules, and each message caches its serialized size and hash after the first
 * call.
 */
package remote.notification;

import com.google.protobuf.AbstractMessage;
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
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Generated protobuf messages for {@code remote_notification.proto}.
 */
public final class RemoteNotificationProto {

    /**
     * Assigned once by the static block at the end of the outer class; the four descriptor fields
     * below are taken from it by position, so it must be built before any of them.
     */
    public static Descriptors.FileDescriptor descriptor;
    /**
     * One descriptor and one reflection table for each message type, all assigned in the static
     * block. A table is bound to its message and builder classes lazily, the first time
     * ensureFieldAccessorsInitialized is called on it.
     */
    public static final Descriptors.Descriptor infoDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable infoFieldAccessorTable;
    public static final Descriptors.Descriptor remoteDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable remoteFieldAccessorTable;
    public static final Descriptors.Descriptor configModulesDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable configModulesFieldAccessorTable;
    public static final Descriptors.Descriptor remoteNotificationDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable remoteNotificationFieldAccessorTable;

    /**
     * The schema declares no extensions, so there is nothing to add to the registry and the body
     * is empty.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Casts to the lite registry so that both overloads end in the same empty body.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    /**
     * Calling this static method triggers the outer class's static initialization, so the returned
     * descriptor has already been built from the embedded data.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    /**
     * Read-only view that ConfigModules and its builder both implement, so code can read
     * module_ids from either one without knowing which it holds.
     */
    public interface ConfigModulesOrBuilder extends
            // @@protoc_insertion_point(interface_extends:remote_notification_dto.ConfigModules)
            MessageOrBuilder {

        /**
         * <code>repeated string module_ids = 1;</code>
         *
         * @return A list containing the moduleIds.
         */
        List<String> getModuleIdsList();

        /**
         * <code>repeated string module_ids = 1;</code>
         *
         * @return The count of moduleIds.
         */
        int getModuleIdsCount();

        /**
         * <code>repeated string module_ids = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The moduleIds at the given index.
         */
        String getModuleIds(int index);

        /**
         * <code>repeated string module_ids = 1;</code>
         *
         * @param index The index of the value to return.
         * @return The bytes of the moduleIds at the given index.
         */
        ByteString
        getModuleIdsBytes(int index);
    }

    /**
     * Protobuf type {@code remote_notification_dto.ConfigModules}
     */
    public static final class ConfigModules extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:remote_notification_dto.ConfigModules)
            ConfigModulesOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use ConfigModules.newBuilder() to construct.
        private ConfigModules(GeneratedMessageV3.Builder<?> builder) {
            // Used only by buildPartial: the superclass takes over the builder's unknown fields,
            // and buildPartial assigns moduleIds_ directly right after this returns.
            super(builder);
        }

        /**
         * Starts from the shared immutable empty list. This form backs DEFAULT_INSTANCE and is
         * also the first step of the parsing constructor.
         */
        public ConfigModules() {
            moduleIds_ = LazyStringArrayList.EMPTY;
        }

        /**
         * Lets the runtime create a fresh empty instance reflectively; the parameter is ignored.
         */
        @Override
        @SuppressWarnings({"unused"})
        public Object newInstance(
                UnusedPrivateParameter unused) {
            return new ConfigModules();
        }

        /**
         * Holds fields read from the wire that this type does not know. writeTo and
         * getSerializedSize include them, so such data survives a parse and re-serialize round
         * trip.
         */
        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Parses one ConfigModules by reading tags until the input ends or an end-group tag
         * appears. PARSER is the only caller, so outside code reaches this through parseFrom or a
         * builder's mergeFrom.
         */
        private ConfigModules(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Runs the no-argument constructor first, so input with no field-1 entries still
            // leaves a usable empty list.
            this();
            // A null registry is rejected up front, before any byte is read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            // Bit 0 records that moduleIds_ has been replaced by a private mutable list. Until
            // then it still points at the shared empty list, which must not be added to.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of the input, and the case for 0 ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2, (1 << 3) | 2 = 10, the
                        // length-delimited form. Each repeated string arrives under its own tag,
                        // so n entries mean n trips through this case.
                        case 10: {
                            // The bytes must be valid UTF-8, or this throws
                            // InvalidProtocolBufferException, and the catch below attaches the
                            // partial message to it.
                            String s = input.readStringRequireUtf8();
                            // The first string allocates the private list and sets bit 0; later
                            // strings reuse that list. Example: three entries cause one allocation
                            // and three adds.
                            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                                moduleIds_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            moduleIds_.add(s);
                            break;
                        }
                        // Any other tag is stored in the unknown-field set. parseUnknownField
                        // returns false for an end-group tag, which also stops the loop.
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching this half-built message lets a builder's mergeFrom keep whatever was
                // read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Plain I/O errors are wrapped so the parser only throws
                // InvalidProtocolBufferException, again carrying the partial message.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(this);
            } finally {
                // The finally block runs on success and on failure alike, so even an unfinished
                // message holds an unmodifiable list and a built unknown-field set.
                if (((mutable_bitField0_ & 0x00000001) != 0)) {
                    moduleIds_ = moduleIds_.getUnmodifiableView();
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return RemoteNotificationProto.configModulesDescriptor;
        }

        /**
         * Reflection entry point. It binds the shared accessor table to this class and its builder
         * on first use, and returns the same table after that.
         */
        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RemoteNotificationProto.configModulesFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ConfigModules.class, ConfigModulesBuilder.class);
        }

        public static final int MODULE_IDS_FIELD_NUMBER = 1;
        /**
         * Each element is a String or a ByteString, depending on how it arrived. Messages made by
         * parsing or by buildPartial hold an unmodifiable list or the shared empty list.
         */
        private LazyStringList moduleIds_;

        /**
         * <code>repeated string module_ids = 1;</code>
         *
         * @return A list containing the moduleIds.
         */
        public ProtocolStringList
        getModuleIdsList() {
            // Returns the stored list itself rather than a copy. Since that list is unmodifiable,
            // callers cannot change this message through it.
            return moduleIds_;
        }

        /**
         * <code>repeated string module_ids = 1;</code>
         *
         * @return The count of moduleIds.
         */
        public int getModuleIdsCount() {
            return moduleIds_.size();
        }

        /**
         * <code>repeated string module_ids = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The moduleIds at the given index.
         */
        public String getModuleIds(int index) {
            // An index outside 0 to count minus 1 throws IndexOutOfBoundsException. A ByteString
            // element is converted to a String when read here.
            return moduleIds_.get(index);
        }

        /**
         * <code>repeated string module_ids = 1;</code>
         *
         * @param index The index of the value to return.
         * @return The bytes of the moduleIds at the given index.
         */
        public ByteString
        getModuleIdsBytes(int index) {
            // Returns the UTF-8 bytes of the element without building a String.
            return moduleIds_.getByteString(index);
        }

        /**
         * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // The type has no required fields, so the check always passes and the first call
            // stores 1.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Writes the elements in list order, each under tag 10. getRaw hands over the stored
            // String or ByteString without converting it. An empty list writes nothing here.
            for (int i = 0; i < moduleIds_.size(); i++) {
                GeneratedMessageV3.writeString(output, 1, moduleIds_.getRaw(i));
            }
            // Unknown fields are written last, after every known field.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize starts at -1 and holds the result once computed. The message cannot
            // change, so the cached value stays valid.
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            {
                // dataSize adds up each element's length prefix plus its UTF-8 bytes, without
                // tags. Example: ["ab", "c"] gives (1 + 2) + (1 + 1) = 5.
                int dataSize = 0;
                for (int i = 0; i < moduleIds_.size(); i++) {
                    dataSize += computeStringSizeNoTag(moduleIds_.getRaw(i));
                }
                size += dataSize;
                // Adds one tag byte per element, because tag 10 fits in a single varint byte. For
                // ["ab", "c"] the total is 5 + 2 = 7 bytes before unknown fields.
                size += 1 * getModuleIdsList().size();
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            // An object of any other type falls back to the superclass comparison.
            if (!(obj instanceof ConfigModules)) {
                return super.equals(obj);
            }
            ConfigModules other = (ConfigModules) obj;

            // Lists compare element by element in order, so the same ids in a different order make
            // the messages unequal.
            if (!getModuleIdsList()
                    .equals(other.getModuleIdsList())) return false;
            // Unknown fields count too: two messages with equal ids but different unrecognized
            // data are unequal.
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // memoizedHashCode is 0 until computed. A hash that happens to come out as 0 is
            // recomputed on each call, which is slower but still correct.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Mixes in the descriptor, then the field number and value for each non-empty field,
            // then the unknown fields, each step with its own multiplier. An empty list adds
            // nothing for field 1.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (getModuleIdsCount() > 0) {
                hash = (37 * hash) + MODULE_IDS_FIELD_NUMBER;
                hash = (53 * hash) + getModuleIdsList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * Every byte-based parseFrom delegates to PARSER. The parser also checks that the result
         * is initialized, which for this type always holds.
         */
        public static ConfigModules parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConfigModules parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ConfigModules parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConfigModules parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * The whole array must form one message; bytes after it are not treated as a second
         * message.
         */
        public static ConfigModules parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConfigModules parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Stream overloads rethrow IOExceptions from the stream as themselves, instead of wrapping
         * them as protocol errors.
         */
        public static ConfigModules parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ConfigModules parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * be read one after another from one stream. It returns null if the stream is already at
         * its end.
         */
        public static ConfigModules parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static ConfigModules parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ConfigModules parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ConfigModules parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public ConfigModulesBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Every new builder starts from DEFAULT_INSTANCE, which toBuilder turns into a plain empty
         * builder.
         */
        public static ConfigModulesBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype into a fresh builder through the merge path. If the new builder's
         * list is empty, it starts out sharing the prototype's unmodifiable list.
         */
        public static ConfigModulesBuilder newBuilder(ConfigModules prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFromConfigModules(prototype);
        }

        @Override
        public ConfigModulesBuilder toBuilder() {
            // Skips a pointless merge for the default instance; any other message is copied into a
            // new builder by merging.
            return this == DEFAULT_INSTANCE
                    ? new ConfigModulesBuilder() : new ConfigModulesBuilder().mergeFromConfigModules(this);
        }

        @Override
        public ConfigModulesBuilder newBuilderForType(
                BuilderParent parent) {
            // Used when this message is nested inside another builder. The parent is told when
            // this builder changes, so it can mark itself dirty.
            return new ConfigModulesBuilder(parent);
        }

        public static ConfigModules getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ConfigModules> parser() {
            return PARSER;
        }

        @Override
        public Parser<ConfigModules> getParserForType() {
            return PARSER;
        }

        @Override
        public ConfigModules getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * The shared empty message returned by getDefaultInstance. Merges compare against it by
         * identity to skip work.
         */
        public static final ConfigModules DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ConfigModules();
        }

        /**
         * Stateless parser. parsePartialFrom runs the parsing constructor without the
         * initialization check, which the parseFrom paths add afterwards.
         */
        public static final Parser<ConfigModules> PARSER =
                new AbstractParser<ConfigModules>() {
                    @Override
                    public ConfigModules parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new ConfigModules(input, extensionRegistry);
                    }
                };

        /**
         * Protobuf type {@code remote_notification_dto.ConfigModules}
         */
        public static final class ConfigModulesBuilder extends
                GeneratedMessageV3.Builder<ConfigModulesBuilder> implements
                // @@protoc_insertion_point(builder_implements:remote_notification_dto.ConfigModules)
                ConfigModulesOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return RemoteNotificationProto.configModulesDescriptor;
            }

            @Override
            public FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RemoteNotificationProto.configModulesFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ConfigModules.class, ConfigModulesBuilder.class);
            }

            // Construct using ConfigModules.newBuilder()
            public ConfigModulesBuilder() {
                maybeForceBuilderInitialization();
            }

            public ConfigModulesBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * This type has no message-typed fields, so there are no nested builders to create and
             * the flag check has an empty body.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public ConfigModulesBuilder clear() {
                // Resets module_ids to the shared empty list and clears bit 0, so the next add
                // copies into a new list instead of writing into the shared one.
                super.clear();
                moduleIds = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return RemoteNotificationProto.configModulesDescriptor;
            }

            @Override
            public ConfigModules getDefaultInstanceForType() {
                return ConfigModules.getDefaultInstance();
            }

            @Override
            public ConfigModules build() {
                // build differs from buildPartial only by the initialization check, which this
                // type always passes.
                ConfigModules result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ConfigModules buildPartial() {
                // Freezes the list before giving it to the message. Example: after
                // addModuleIds("a"), bit 0 is set; this wraps the list, clears bit 0 and hands the
                // wrapper to the result. A later addModuleIds("b") then copies into a new list, so
                // the built message keeps ["a"].
                ConfigModules result = new ConfigModules(this);
                if (((bitField0_ & 0x00000001) != 0)) {
                    moduleIds = moduleIds.getUnmodifiableView();
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                // Message and builder now share one unmodifiable list until the builder's next
                // change copies it.
                result.moduleIds_ = moduleIds;
                // Marks the builder clean again, so its next change notifies a parent builder once
                // more.
                onBuilt();
                return result;
            }

            @Override
            public ConfigModulesBuilder clone() {
                return super.clone();
            }

            /**
             * These reflective overrides only narrow the return type to this builder; the work is
             * done by the superclass.
             */
            @Override
            public ConfigModulesBuilder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public ConfigModulesBuilder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public ConfigModulesBuilder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public ConfigModulesBuilder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public ConfigModulesBuilder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public ConfigModulesBuilder mergeFrom(Message other) {
                // A ConfigModules goes through the typed merge. Any other message goes through the
                // superclass's reflective merge.
                if (other instanceof ConfigModules) {
                    return mergeFromConfigModules((ConfigModules) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ConfigModulesBuilder mergeFromConfigModules(ConfigModules other) {
                // An identity check against the default instance skips a merge that would change
                // nothing.
                if (other == ConfigModules.getDefaultInstance()) return this;
                // Repeated fields merge by appending. Example: merging ["b"] into a builder
                // holding ["a"] leaves ["a", "b"].
                if (!other.moduleIds_.isEmpty()) {
                    // When this builder's list is empty, it simply points at the other message's
                    // unmodifiable list and clears bit 0, so the first later change copies it.
                    if (moduleIds.isEmpty()) {
                        moduleIds = other.moduleIds_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        // Otherwise the builder makes sure it owns a private list before appending
                        // to it.
                        ensureModuleIdsIsMutable();
                        moduleIds.addAll(other.moduleIds_);
                    }
                    onChanged();
                }
                // The other message's unknown fields are merged in as well.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                // No field is required, so a builder of this type is always initialized.
                return true;
            }

            @Override
            public ConfigModulesBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // Parses from the stream and merges the result into this builder. If parsing
                // fails, the finally block still merges whatever was read before the error is
                // rethrown.
                ConfigModules parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ConfigModules) e.getUnfinishedMessage();
                    // If a stream IOException caused the failure, it is rethrown as that
                    // IOException rather than as a protocol error.
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFromConfigModules(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Bit 0 set means moduleIds is a list this builder owns and may change. Bit 0 clear
             * means the list may be the shared empty list or another message's view.
             */
            public int bitField0_;

            /**
             * Starts as the shared immutable empty list. Never add to it directly;
             * ensureModuleIdsIsMutable must run first.
             */
            public LazyStringList moduleIds = LazyStringArrayList.EMPTY;

            public final void ensureModuleIdsIsMutable() {
                // Copy-on-write step. The first change after a build, clear or merge copies the
                // current contents into a new list and sets bit 0; later changes skip the copy.
                if (!((bitField0_ & 0x00000001) != 0)) {
                    moduleIds = new LazyStringArrayList(moduleIds);
                    bitField0_ |= 0x00000001;
                }
            }

            /**
             * <code>repeated string module_ids = 1;</code>
             *
             * @return A list containing the moduleIds.
             */
            public ProtocolStringList
            getModuleIdsList() {
                // Returns a read-only view, so callers cannot get round the ownership bit by
                // editing the list.
                return moduleIds.getUnmodifiableView();
            }

            /**
             * <code>repeated string module_ids = 1;</code>
             *
             * @return The count of moduleIds.
             */
            public int getModuleIdsCount() {
                return moduleIds.size();
            }

            /**
             * <code>repeated string module_ids = 1;</code>
             *
             * @param index The index of the element to return.
             * @return The moduleIds at the given index.
             */
            public String getModuleIds(int index) {
                // Reads the builder's current list; a ByteString element is converted to a String
                // when read.
                return moduleIds.get(index);
            }

            /**
             * <code>repeated string module_ids = 1;</code>
             *
             * @param index The index of the value to return.
             * @return The bytes of the moduleIds at the given index.
             */
            public ByteString
            getModuleIdsBytes(int index) {
                return moduleIds.getByteString(index);
            }

            /**
             * <code>repeated string module_ids = 1;</code>
             *
             * @param index  The index to set the value at.
             * @param value  The moduleIds to set.
             * @return This builder for chaining.
             */
            public ConfigModulesBuilder setModuleIds(
                    int index, String value) {
                // Null is rejected because the list cannot hold null strings. An index outside the
                // list throws from the list's set.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureModuleIdsIsMutable();
                moduleIds.set(index, value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string module_ids = 1;</code>
             *
             * @param value The moduleIds to add.
             * @return This builder for chaining.
             */
            public ConfigModulesBuilder addModuleIds(
                    String value) {
                // Null is rejected before the list is touched, so a failed call leaves the builder
                // unchanged.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureModuleIdsIsMutable();
                moduleIds.add(value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string module_ids = 1;</code>
             *
             * @param values The moduleIds to add.
             * @return This builder for chaining.
             */
            public ConfigModulesBuilder addAllModuleIds(
                    Iterable<String> values) {
                // Takes ownership of the list first, then appends each value in iteration order
                // through the library helper.
                ensureModuleIdsIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, moduleIds);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string module_ids = 1;</code>
             *
             * @return This builder for chaining.
             */
            public ConfigModulesBuilder clearModuleIds() {
                // Drops the reference instead of emptying the list in place, because the list may
                // be shared with a built message.
                moduleIds = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string module_ids = 1;</code>
             *
             * @param value The bytes of the moduleIds to add.
             * @return This builder for chaining.
             */
            public ConfigModulesBuilder addModuleIdsBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bytes that are not valid UTF-8 throw IllegalArgumentException. Valid bytes are
                // stored as a ByteString and converted only when read as a String.
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ensureModuleIdsIsMutable();
                moduleIds.add(value);
                onChanged();
                return this;
            }

            @Override
            public final ConfigModulesBuilder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final ConfigModulesBuilder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }


            // @@protoc_insertion_point(builder_scope:remote_notification_dto.ConfigModules)
        }

    }

    /**
     * Read-only view that Remote and its builder both implement. Both implementations return
     * Info's default instance when info is absent, so hasInfo is the way to tell absent from
     * empty.
     */
    public interface RemoteOrBuilder extends
            // @@protoc_insertion_point(interface_extends:remote_notification_dto.Remote)
            MessageOrBuilder {

        /**
         * <code>int64 remote_id = 1;</code>
         *
         * @return The remoteId.
         */
        long getRemoteId();

        /**
         * <code>int64 owner_id = 4;</code>
         *
         * @return The ownerId.
         */
        long getOwnerId();

        /**
         * <code>int32 status_code = 6;</code>
         *
         * @return The statusCode.
         */
        int getStatusCode();

        /**
         * <code>.remote_notification_dto.Info info = 8;</code>
         *
         * @return Whether the info field is set.
         */
        boolean hasInfo();

        /**
         * <code>.remote_notification_dto.Info info = 8;</code>
         *
         * @return The info.
         */
        Info getInfo();

        /**
         * <code>.remote_notification_dto.Info info = 8;</code>
         */
        InfoOrBuilder getInfoOrBuilder();
    }

    /**
     * Protobuf type {@code remote_notification_dto.Remote}
     */
    public static final class Remote extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:remote_notification_dto.Remote)
            RemoteOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use Remote.newBuilder() to construct.
        private Remote(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * The three scalars start at zero and info_ at null; getInfo turns that null into the
         * default Info.
         */
        public Remote() {
        }

        @Override
        @SuppressWarnings({"unused"})
        public Object newInstance(
                UnusedPrivateParameter unused) {
            return new Remote();
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Parses one Remote, reading tags until the input ends. A scalar tag that appears twice
         * overwrites its earlier value.
         */
        private Remote(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is field 1 as a varint, (1 << 3) | 0 = 8.
                        case 8: {

                            remoteId_ = input.readInt64();
                            break;
                        }
                        // Tag 32 is field 4 as a varint, (4 << 3) | 0 = 32. Fields 2, 3 and 5 have
                        // no case, so their tags go to the unknown-field set.
                        case 32: {

                            ownerId_ = input.readInt64();
                            break;
                        }
                        // Tag 48 is field 6 as a varint, (6 << 3) | 0 = 48, read as a signed
                        // 32-bit value.
                        case 48: {

                            statusCode_ = input.readInt32();
                            break;
                        }
                        // Tag 66 is field 8, length-delimited: (8 << 3) | 2 = 66.
                        case 66: {
                            RemoteNotificationProto.Info.InfoBuilder subBuilder = null;
                            // If info already arrived earlier in the same input, the new
                            // occurrence is merged into it instead of replacing it, following the
                            // protobuf rule for a singular message field seen twice.
                            if (((bitField0_ & 0x00000001) != 0)) {
                                subBuilder = info_.toBuilder();
                            }
                            info_ = input.readMessage(
                                    Info.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFromInfo(info_);
                                info_ = subBuilder.buildPartial();
                            }
                            // Whether info is present is tracked by bit 0, not by info_ being
                            // non-null.
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(this);
            } finally {
                // Runs even when parsing fails, so a partial message still has a built
                // unknown-field set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return RemoteNotificationProto.remoteDescriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RemoteNotificationProto.remoteFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Remote.class, RemoteBuilder.class);
        }

        /**
         * Bit 0 records whether info was set. The three scalars have no presence bit, so a zero
         * value cannot be told apart from an unset one.
         */
        private int bitField0_;
        public static final int REMOTE_ID_FIELD_NUMBER = 1;
        private long remoteId_;

        /**
         * <code>int64 remote_id = 1;</code>
         *
         * @return The remoteId.
         */
        public long getRemoteId() {
            return remoteId_;
        }

        public static final int OWNER_ID_FIELD_NUMBER = 4;
        private long ownerId_;

        /**
         * <code>int64 owner_id = 4;</code>
         *
         * @return The ownerId.
         */
        public long getOwnerId() {
            return ownerId_;
        }

        public static final int STATUS_CODE_FIELD_NUMBER = 6;
        private int statusCode_;

        /**
         * <code>int32 status_code = 6;</code>
         *
         * @return The statusCode.
         */
        public int getStatusCode() {
            return statusCode_;
        }

        public static final int INFO_FIELD_NUMBER = 8;
        /**
         * Null until info is set. A Remote made by parsing or by buildPartial holds a value here
         * only when bit 0 is set.
         */
        private Info info_;

        /**
         * <code>.remote_notification_dto.Info info = 8;</code>
         *
         * @return Whether the info field is set.
         */
        public boolean hasInfo() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>.remote_notification_dto.Info info = 8;</code>
         *
         * @return The info.
         */
        public Info getInfo() {
            // Never returns null: an absent info reads as the default Info.
            return info_ == null ? Info.getDefaultInstance() : info_;
        }

        /**
         * <code>.remote_notification_dto.Info info = 8;</code>
         */
        public InfoOrBuilder getInfoOrBuilder() {
            return info_ == null ? Info.getDefaultInstance() : info_;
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
            // Scalars equal to zero are skipped, so setting remoteId to 0 writes nothing and the
            // value reads back as 0 anyway.
            if (remoteId_ != 0L) {
                output.writeInt64(1, remoteId_);
            }
            if (ownerId_ != 0L) {
                output.writeInt64(4, ownerId_);
            }
            if (statusCode_ != 0) {
                output.writeInt32(6, statusCode_);
            }
            // info is written whenever its bit is set, even if it is the empty Info. That case
            // costs two bytes: tag 66 and a zero length.
            if (((bitField0_ & 0x00000001) != 0)) {
                output.writeMessage(8, getInfo());
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            // Cached as in ConfigModules, since the message cannot change after it is made.
            if (size != -1) return size;

            size = 0;
            // Mirrors writeTo branch for branch. A change to one must be made to the other, or the
            // declared length of a nested Remote will not match the bytes written. Example:
            // remoteId 300 needs a 2-byte varint, so computeInt64Size(1, 300) = 1 + 2 = 3.
            if (remoteId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, remoteId_);
            }
            // A negative int64 always takes ten varint bytes. Example: ownerId -1 costs 1 + 10 =
            // 11 bytes.
            if (ownerId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(4, ownerId_);
            }
            // A negative int32 is also written sign-extended as ten bytes. Example: statusCode -1
            // costs 1 + 10 = 11 bytes, while 200 costs 1 + 2 = 3.
            if (statusCode_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(6, statusCode_);
            }
            // Counts the tag, the length prefix and the nested Info's own size; the nested message
            // computes and caches that size.
            if (((bitField0_ & 0x00000001) != 0)) {
                size += CodedOutputStream
                        .computeMessageSize(8, getInfo());
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Remote)) {
                return super.equals(obj);
            }
            Remote other = (Remote) obj;

            // Scalars compare by value. info is compared only when both sides have it, so an
            // absent info and a set but empty info make the messages unequal.
            if (getRemoteId()
                    != other.getRemoteId()) return false;
            if (getOwnerId()
                    != other.getOwnerId()) return false;
            if (getStatusCode()
                    != other.getStatusCode()) return false;
            if (hasInfo() != other.hasInfo()) return false;
            if (hasInfo()) {
                if (!getInfo()
                        .equals(other.getInfo())) return false;
            }
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Unlike info, the three scalars are always mixed in, even when zero.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + REMOTE_ID_FIELD_NUMBER;
            // Internal.hashLong folds the 64-bit value into an int by XORing its high and low
            // halves.
            hash = (53 * hash) + Internal.hashLong(
                    getRemoteId());
            hash = (37 * hash) + OWNER_ID_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    getOwnerId());
            hash = (37 * hash) + STATUS_CODE_FIELD_NUMBER;
            hash = (53 * hash) + getStatusCode();
            if (hasInfo()) {
                hash = (37 * hash) + INFO_FIELD_NUMBER;
                hash = (53 * hash) + getInfo().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static Remote parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            // Same delegation as in ConfigModules: byte-based input goes straight to PARSER, which
            // throws InvalidProtocolBufferException on malformed data.
            return PARSER.parseFrom(data);
        }

        public static Remote parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Remote parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Remote parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Remote parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Remote parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Remote parseFrom(InputStream input)
                throws IOException {
            // Stream input goes through the helper that rethrows stream IOExceptions unwrapped.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static Remote parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Remote parseDelimitedFrom(InputStream input)
                throws IOException {
            // The length prefix is a varint, so a Remote of 0 to 127 bytes costs one extra byte on
            // the stream.
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static Remote parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Remote parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static Remote parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public RemoteBuilder newBuilderForType() {
            return newBuilder();
        }

        public static RemoteBuilder newBuilder() {
            // A new builder starts empty: all scalars zero, no info and no nested info builder.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static RemoteBuilder newBuilder(Remote prototype) {
            // Merges the prototype into a fresh builder, so only its non-zero scalars and its
            // info, if present, are copied.
            return DEFAULT_INSTANCE.toBuilder().mergeFromRemote(prototype);
        }

        @Override
        public RemoteBuilder toBuilder() {
            // The default instance gets a plain new builder; any other Remote is copied in through
            // mergeFromRemote.
            return this == DEFAULT_INSTANCE
                    ? new RemoteBuilder() : new RemoteBuilder().mergeFromRemote(this);
        }

        @Override
        public RemoteBuilder newBuilderForType(
                BuilderParent parent) {
            // The parent passed here is notified when this builder changes, so an enclosing
            // builder knows its nested Remote is dirty.
            return new RemoteBuilder(parent);
        }

        public static Remote getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Remote> parser() {
            return PARSER;
        }

        @Override
        public Parser<Remote> getParserForType() {
            return PARSER;
        }

        @Override
        public Remote getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final Remote DEFAULT_INSTANCE;

        static {
            // The default instance has zero scalars and no info, so it serializes to nothing but
            // its unknown fields, of which it has none.
            DEFAULT_INSTANCE = new Remote();
        }

        public static final Parser<Remote> PARSER =
                new AbstractParser<Remote>() {
                    @Override
                    public Remote parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        // Each call parses into a new Remote; the parser holds no state between
                        // calls.
                        return new Remote(input, extensionRegistry);
                    }
                };

        /**
         * Protobuf type {@code remote_notification_dto.Remote}
         */
        public static final class RemoteBuilder extends
                GeneratedMessageV3.Builder<RemoteBuilder> implements
                // @@protoc_insertion_point(builder_implements:remote_notification_dto.Remote)
                RemoteOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return RemoteNotificationProto.remoteDescriptor;
            }

            @Override
            public FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RemoteNotificationProto.remoteFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Remote.class, RemoteBuilder.class);
            }

            // Construct using Remote.newBuilder()
            public RemoteBuilder() {
                maybeForceBuilderInitialization();
            }

            public RemoteBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // When the runtime's alwaysUseFieldBuilders flag is on, the nested info builder is
                // created eagerly. Otherwise it is made on the first call to getInfoBuilder or
                // getInfoFieldBuilder.
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getInfoFieldBuilder();
                }
            }

            @Override
            public RemoteBuilder clear() {
                super.clear();
                remoteId_ = 0L;

                ownerId_ = 0L;

                statusCode_ = 0;

                // Which storage to reset depends on whether the nested builder exists: before it
                // is created the value lives in info_, afterwards inside infoBuilder_.
                if (infoBuilder_ == null) {
                    info_ = null;
                } else {
                    infoBuilder_.clear();
                }
                // Clearing bit 0 marks info absent, whichever storage held it.
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return RemoteNotificationProto.remoteDescriptor;
            }

            @Override
            public Remote getDefaultInstanceForType() {
                return Remote.getDefaultInstance();
            }

            @Override
            public Remote build() {
                // Never throws for this type, since isInitialized always returns true.
                Remote result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public Remote buildPartial() {
                Remote result = new Remote(this);
                // The message gets its own bit field built from scratch, holding only the presence
                // of what is copied below.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                // Scalars are copied without checks; zero values are skipped later, at write time.
                result.remoteId_ = remoteId_;
                result.ownerId_ = ownerId_;
                result.statusCode_ = statusCode_;
                if (((from_bitField0_ & 0x00000001) != 0)) {
                    // When a nested builder exists, info_ is null and the value has to come from
                    // building that builder.
                    if (infoBuilder_ == null) {
                        result.info_ = info_;
                    } else {
                        result.info_ = infoBuilder_.build();
                    }
                    to_bitField0_ |= 0x00000001;
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public RemoteBuilder clone() {
                return super.clone();
            }

            @Override
            public RemoteBuilder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public RemoteBuilder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public RemoteBuilder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public RemoteBuilder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public RemoteBuilder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public RemoteBuilder mergeFrom(Message other) {
                // A Remote goes through the typed merge; any other message goes through the
                // superclass's reflective merge.
                if (other instanceof Remote) {
                    return mergeFromRemote((Remote) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public RemoteBuilder mergeFromRemote(Remote other) {
                // Merging the default instance would change nothing, so it returns at once.
                if (other == Remote.getDefaultInstance()) return this;
                // Scalars are copied only when non-zero. Example: a builder with remoteId 5 merged
                // with a message holding remoteId 0 and ownerId 9 ends with remoteId 5 and ownerId
                // 9.
                if (other.getRemoteId() != 0L) {
                    setRemoteId(other.getRemoteId());
                }
                if (other.getOwnerId() != 0L) {
                    setOwnerId(other.getOwnerId());
                }
                if (other.getStatusCode() != 0) {
                    setStatusCode(other.getStatusCode());
                }
                // info is merged field by field through mergeInfo, not replaced.
                if (other.hasInfo()) {
                    mergeInfo(other.getInfo());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public RemoteBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Remote parsedMessage = null;
                try {
                    // On failure, whatever was parsed before the error is still merged in the
                    // finally block, and then the error is rethrown.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Remote) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFromRemote(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Only bit 0 is used, for the presence of info.
             */
            public int bitField0_;

            public long remoteId_;

            /**
             * <code>int64 remote_id = 1;</code>
             *
             * @return The remoteId.
             */
            public long getRemoteId() {
                return remoteId_;
            }

            /**
             * <code>int64 remote_id = 1;</code>
             *
             * @param value The remoteId to set.
             * @return This builder for chaining.
             */
            public RemoteBuilder setRemoteId(long value) {

                // Any long is accepted. Because 0 is not written to the wire, setting 0 is the
                // same on the wire as never setting the field.
                remoteId_ = value;
                // onChanged tells a parent builder, if any, the first time this builder changes
                // after being clean.
                onChanged();
                return this;
            }

            /**
             * <code>int64 remote_id = 1;</code>
             *
             * @return This builder for chaining.
             */
            public RemoteBuilder clearRemoteId() {
                // Resetting to 0 removes the field from the output, since zero scalars are not
                // written.
                remoteId_ = 0L;
                onChanged();
                return this;
            }

            public long ownerId_;

            /**
             * <code>int64 owner_id = 4;</code>
             *
             * @return The ownerId.
             */
            public long getOwnerId() {
                return ownerId_;
            }

            /**
             * <code>int64 owner_id = 4;</code>
             *
             * @param value The ownerId to set.
             * @return This builder for chaining.
             */
            public RemoteBuilder setOwnerId(long value) {

                // No range check; negative values are allowed and cost ten bytes each when
                // written.
                ownerId_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>int64 owner_id = 4;</code>
             *
             * @return This builder for chaining.
             */
            public RemoteBuilder clearOwnerId() {
                ownerId_ = 0L;
                onChanged();
                return this;
            }

            public int statusCode_;

            /**
             * <code>int32 status_code = 6;</code>
             *
             * @return The statusCode.
             */
            public int getStatusCode() {
                return statusCode_;
            }

            /**
             * <code>int32 status_code = 6;</code>
             *
             * @param value The statusCode to set.
             * @return This builder for chaining.
             */
            public RemoteBuilder setStatusCode(int value) {

                // Any int is stored as is; no fixed set of codes is checked here.
                statusCode_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>int32 status_code = 6;</code>
             *
             * @return This builder for chaining.
             */
            public RemoteBuilder clearStatusCode() {
                // Back to 0, which writeTo skips.
                statusCode_ = 0;
                onChanged();
                return this;
            }

            /**
             * Holds info only while infoBuilder_ is null. Once getInfoFieldBuilder runs, the value
             * moves into the nested builder and this becomes null.
             */
            public RemoteNotificationProto.Info info_;
            public SingleFieldBuilderV3<
                    RemoteNotificationProto.Info, RemoteNotificationProto.Info.InfoBuilder,
                    RemoteNotificationProto.InfoOrBuilder> infoBuilder_;

            /**
             * <code>.remote_notification_dto.Info info = 8;</code>
             *
             * @return Whether the info field is set.
             */
            public boolean hasInfo() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            /**
             * <code>.remote_notification_dto.Info info = 8;</code>
             *
             * @return The info.
             */
            public RemoteNotificationProto.Info getInfo() {
                if (infoBuilder_ == null) {
                    // Without a nested builder, a null info_ reads as the default Info; with one,
                    // the nested builder supplies its current message.
                    return info_ == null ? RemoteNotificationProto.Info.getDefaultInstance() : info_;
                } else {
                    return infoBuilder_.getMessage();
                }
            }

            /**
             * <code>.remote_notification_dto.Info info = 8;</code>
             */
            public RemoteBuilder setInfo(Info value) {
                // Null is rejected on the direct path; with a nested builder, the value goes to
                // setMessage instead.
                if (infoBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    info_ = value;
                    onChanged();
                } else {
                    infoBuilder_.setMessage(value);
                }
                // Sets the presence bit on both paths, so hasInfo turns true even if the new Info
                // is empty.
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * <code>.remote_notification_dto.Info info = 8;</code>
             */
            public RemoteBuilder setInfo(
                    Info.InfoBuilder builderForValue) {
                // Builds the given builder at once, so later changes to that builder do not reach
                // this one.
                if (infoBuilder_ == null) {
                    info_ = builderForValue.build();
                    onChanged();
                } else {
                    infoBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * <code>.remote_notification_dto.Info info = 8;</code>
             */
            public RemoteBuilder mergeInfo(Info value) {
                if (infoBuilder_ == null) {
                    // Merges field by field only when a non-default info is already present;
                    // otherwise the argument simply becomes the value.
                    if (((bitField0_ & 0x00000001) != 0) &&
                            info_ != null &&
                            info_ != Info.getDefaultInstance()) {
                        // Example: an existing info with name set, merged with an Info that has
                        // only cpu set, ends with both name and cpu set.
                        info_ = Info.newBuilder(info_).mergeFromInfo(value).buildPartial();
                    } else {
                        info_ = value;
                    }
                    onChanged();
                } else {
                    // With a nested builder, the merge goes into that builder instead of replacing
                    // info_.
                    infoBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * <code>.remote_notification_dto.Info info = 8;</code>
             */
            public RemoteBuilder clearInfo() {
                // Without a nested builder the value is dropped; with one, the nested builder is
                // cleared and stays in place for later use.
                if (infoBuilder_ == null) {
                    info_ = null;
                    onChanged();
                } else {
                    infoBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * <code>.remote_notification_dto.Info info = 8;</code>
             */
            public RemoteNotificationProto.Info.InfoBuilder getInfoBuilder() {
                // Marks info present before handing out the nested builder, so even an untouched
                // nested builder makes hasInfo true and writes an empty info.
                bitField0_ |= 0x00000001;
                onChanged();
                return getInfoFieldBuilder().getBuilder();
            }

            /**
             * <code>.remote_notification_dto.Info info = 8;</code>
             */
            public RemoteNotificationProto.InfoOrBuilder getInfoOrBuilder() {
                // Returns the nested builder's live view when one exists, so reads see changes not
                // yet built.
                if (infoBuilder_ != null) {
                    return infoBuilder_.getMessageOrBuilder();
                } else {
                    return info_ == null ?
                            RemoteNotificationProto.Info.getDefaultInstance() : info_;
                }
            }

            /**
             * <code>.remote_notification_dto.Info info = 8;</code>
             */
            public final SingleFieldBuilderV3<
                    RemoteNotificationProto.Info, RemoteNotificationProto.Info.InfoBuilder, RemoteNotificationProto.InfoOrBuilder>
            getInfoFieldBuilder() {
                // Creates the nested builder once, seeded with the current value (the default Info
                // when none), linked to this builder as its parent and told whether this builder
                // is currently clean.
                if (infoBuilder_ == null) {
                    infoBuilder_ = new SingleFieldBuilderV3<
                            RemoteNotificationProto.Info, RemoteNotificationProto.Info.InfoBuilder, RemoteNotificationProto.InfoOrBuilder>(
                            getInfo(),
                            getParentForChildren(),
                            isClean());
                    // From here on infoBuilder_ owns the value; info_ is nulled so that only one
                    // source holds it.
                    info_ = null;
                }
                return infoBuilder_;
            }

            @Override
            public final RemoteBuilder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final RemoteBuilder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }


            // @@protoc_insertion_point(builder_scope:remote_notification_dto.Remote)
        }

    }

    /**
     * Read-only view that RemoteNotification and its builder both implement. remote and
     * config_modules share one oneof, so at most one of hasRemote and hasConfigModules is true at
     * a time.
     */
    public interface RemoteNotificationOrBuilder extends
            // @@protoc_insertion_point(interface_extends:remote_notification_dto.RemoteNotification)
            MessageOrBuilder {

        /**
         * <code>int64 remote_id = 1;</code>
         *
         * @return The remoteId.
         */
        long getRemoteId();

        /**
         * <code>.remote_notification_dto.RemoteNotification.Action action = 2;</code>
         *
         * @return The enum numeric value on the wire for action.
         */
        int getActionValue();

        /**
         * <code>.remote_notification_dto.RemoteNotification.Action action = 2;</code>
         *
         * @return The action.
         */
        RemoteNotification.Action getAction();

        /**
         * <code>.remote_notification_dto.Remote remote = 3;</code>
         *
         * @return Whether the remote field is set.
         */
        boolean hasRemote();

        /**
         * <code>.remote_notification_dto.Remote remote = 3;</code>
         *
         * @return The remote.
         */
        Remote getRemote();

        /**
         * <code>.remote_notification_dto.Remote remote = 3;</code>
         */
        RemoteOrBuilder getRemoteOrBuilder();

        /**
         * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
         *
         * @return Whether the configModules field is set.
         */
        boolean hasConfigModules();

        /**
         * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
         *
         * @return The configModules.
         */
        ConfigModules getConfigModules();

        /**
         * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
         */
        ConfigModulesOrBuilder getConfigModulesOrBuilder();

        /**
         * Reports which oneof member is active: REMOTE, CONFIG_MODULES or ENTITIES_NOT_SET.
         */
        public RemoteNotification.EntitiesCase getEntitiesCase();
    }

    /**
     * Protobuf type {@code remote_notification_dto.RemoteNotification}
     */
    public static final class RemoteNotification extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:remote_notification_dto.RemoteNotification)
            RemoteNotificationOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use RemoteNotification.newBuilder() to construct.
        private RemoteNotification(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        public RemoteNotification() {
            // action_ holds the raw wire number; 0 corresponds to Create.
            action_ = 0;
        }

        @Override
        @SuppressWarnings({"unused"})
        public Object newInstance(
                UnusedPrivateParameter unused) {
            return new RemoteNotification();
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Parses one RemoteNotification, reading tags until the input ends.
         */
        private RemoteNotification(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is field 1 as a varint, (1 << 3) | 0 = 8.
                        case 8: {

                            remoteId_ = input.readInt64();
                            break;
                        }
                        // Tag 16 is field 2 as a varint, (2 << 3) | 0 = 16.
                        case 16: {
                            int rawValue = input.readEnum();

                            // The raw number is stored even when no Action constant matches it, so
                            // an unknown value survives a round trip.
                            action_ = rawValue;
                            break;
                        }
                        // Tag 26 is field 3, length-delimited, (3 << 3) | 2 = 26. If the oneof
                        // already holds a Remote from earlier in this input, the new one is merged
                        // into it.
                        case 26: {
                            Remote.RemoteBuilder subBuilder = null;
                            if (entitiesCase_ == 3) {
                                subBuilder = ((Remote) entities_).toBuilder();
                            }
                            entities_ =
                                    input.readMessage(Remote.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFromRemote((Remote) entities_);
                                entities_ = subBuilder.buildPartial();
                            }
                            // Setting the case makes remote the active member; a later
                            // config_modules tag in the same input would replace it.
                            entitiesCase_ = 3;
                            break;
                        }
                        // Tag 34 is field 4, length-delimited, (4 << 3) | 2 = 34, with the same
                        // merge-or-replace rule as remote.
                        case 34: {
                            ConfigModules.ConfigModulesBuilder subBuilder = null;
                            // A Remote held from an earlier field-3 tag is not merged here; it is
                            // dropped and replaced by the ConfigModules.
                            if (entitiesCase_ == 4) {
                                subBuilder = ((ConfigModules) entities_).toBuilder();
                            }
                            entities_ =
                                    input.readMessage(ConfigModules.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFromConfigModules((ConfigModules) entities_);
                                entities_ = subBuilder.buildPartial();
                            }
                            entitiesCase_ = 4;
                            break;
                        }
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial message is attached so a builder can keep what was read before the
                // failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return RemoteNotificationProto.remoteNotificationDescriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Binds the reflection table to this class and its builder on first use, including the
            // oneof accessor for Entities.
            return RemoteNotificationProto.remoteNotificationFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            RemoteNotification.class, RemoteNotificationBuilder.class);
        }

        /**
         * Protobuf enum {@code remote_notification_dto.RemoteNotification.Action}
         */
        public enum Action
                implements ProtocolMessageEnum {
            /**
             * <code>Create = 0;</code>
             */
            Create(0),
            /**
             * <code>Update = 1;</code>
             */
            Update(1),
            /**
             * <code>Delete = 2;</code>
             */
            Delete(2),
            /**
             * <code>ShareAdd = 3;</code>
             */
            ShareAdd(3),
            /**
             * <code>ShareRemove = 4;</code>
             */
            ShareRemove(4),
            /**
             * <code>ConfigUpdate = 5;</code>
             */
            ConfigUpdate(5),
            /**
             * Stands for any wire number with no matching constant. It has no number of its own,
             * so getNumber and getValueDescriptor throw for it.
             */
            UNRECOGNIZED(-1),
            ;

            /**
             * <code>Create = 0;</code>
             */
            public static final int CREATE_VALUE = 0;
            /**
             * <code>Update = 1;</code>
             */
            public static final int UPDATE_VALUE = 1;
            /**
             * <code>Delete = 2;</code>
             */
            public static final int DELETE_VALUE = 2;
            /**
             * <code>ShareAdd = 3;</code>
             */
            public static final int SHAREADD_VALUE = 3;
            /**
             * <code>ShareRemove = 4;</code>
             */
            public static final int SHAREREMOVE_VALUE = 4;
            /**
             * <code>ConfigUpdate = 5;</code>
             */
            public static final int CONFIGUPDATE_VALUE = 5;


            /**
             * UNRECOGNIZED throws IllegalArgumentException here; every other constant returns the
             * number it was declared with.
             */
            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

            /**
             * @param value The number of the enum to look for.
             * @return The enum associated with the given number.
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static Action valueOf(int value) {
                // Kept only as a deprecated alias that forwards to forNumber.
                return forNumber(value);
            }

            /**
             * Returns null for unknown numbers, and getAction turns that null into UNRECOGNIZED.
             * Example: forNumber(5) gives ConfigUpdate, forNumber(6) gives null.
             */
            public static Action forNumber(int value) {
                switch (value) {
                    case 0:
                        return Create;
                    case 1:
                        return Update;
                    case 2:
                        return Delete;
                    case 3:
                        return ShareAdd;
                    case 4:
                        return ShareRemove;
                    case 5:
                        return ConfigUpdate;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<Action>
            internalGetValueMap() {
                return internalValueMap;
            }

            /**
             * Lets generic library code map wire numbers to constants through the same forNumber
             * lookup.
             */
            public static final Internal.EnumLiteMap<
                    Action> internalValueMap =
                    new Internal.EnumLiteMap<Action>() {
                        public Action findValueByNumber(int number) {
                            return Action.forNumber(number);
                        }
                    };

            public final Descriptors.EnumValueDescriptor
            getValueDescriptor() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalStateException(
                            "Can't get the descriptor of an unrecognized enum value.");
                }
                // Indexes the descriptor's values by ordinal, which works because the constants
                // are declared in the same order as the descriptor's values. UNRECOGNIZED,
                // declared last, is turned away by the check above.
                return getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor
            getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor
            getDescriptor() {
                // The Action descriptor is the first enum type nested in RemoteNotification's
                // descriptor.
                return RemoteNotification.getDescriptor().getEnumTypes().get(0);
            }

            /**
             * Cached copy of values(), indexed by descriptor index in valueOf below; UNRECOGNIZED
             * sits at its end.
             */
            public static final Action[] VALUES = values();

            public static Action valueOf(
                    Descriptors.EnumValueDescriptor desc) {
                // A value descriptor that belongs to another enum type is rejected.
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                // Index -1 maps to UNRECOGNIZED; any other index selects the constant at that
                // position.
                if (desc.getIndex() == -1) {
                    return UNRECOGNIZED;
                }
                return VALUES[desc.getIndex()];
            }

            private final int value;

            private Action(int value) {
                this.value = value;
            }

            // @@protoc_insertion_point(enum_scope:remote_notification_dto.RemoteNotification.Action)
        }

        /**
         * Oneof state: entitiesCase_ is 3 when entities_ holds a Remote, 4 when it holds a
         * ConfigModules, and 0 when neither is set, in which case entities_ is not read.
         */
        private int entitiesCase_ = 0;
        private Object entities_;

        /**
         * Names the oneof's active member by its field number, with 0 for none.
         */
        public enum EntitiesCase
                implements Internal.EnumLite,
                AbstractMessageLite.InternalOneOfEnum {
            REMOTE(3),
            CONFIG_MODULES(4),
            ENTITIES_NOT_SET(0);
            private final int value;

            private EntitiesCase(int value) {
                this.value = value;
            }

            /**
             * @param value The number of the enum to look for.
             * @return The enum associated with the given number.
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static EntitiesCase valueOf(int value) {
                return forNumber(value);
            }

            /**
             * An unexpected number returns null. The parser and builder methods here assign only
             * 0, 3 or 4.
             */
            public static EntitiesCase forNumber(int value) {
                switch (value) {
                    case 3:
                        return REMOTE;
                    case 4:
                        return CONFIG_MODULES;
                    case 0:
                        return ENTITIES_NOT_SET;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        };

        public EntitiesCase
        getEntitiesCase() {
            // Translates the stored case number into its enum constant.
            return EntitiesCase.forNumber(
                    entitiesCase_);
        }

        public static final int REMOTE_ID_FIELD_NUMBER = 1;
        private long remoteId_;

        /**
         * <code>int64 remote_id = 1;</code>
         *
         * @return The remoteId.
         */
        public long getRemoteId() {
            return remoteId_;
        }

        public static final int ACTION_FIELD_NUMBER = 2;
        /**
         * Raw wire number of the action, kept as an int so unknown numbers are not lost.
         */
        private int action_;

        /**
         * <code>.remote_notification_dto.RemoteNotification.Action action = 2;</code>
         *
         * @return The enum numeric value on the wire for action.
         */
        public int getActionValue() {
            // Returns the number as stored, including numbers with no Action constant.
            return action_;
        }

        /**
         * <code>.remote_notification_dto.RemoteNotification.Action action = 2;</code>
         *
         * @return The action.
         */
        public Action getAction() {
            // Maps an unknown number to UNRECOGNIZED instead of null. Example: a stored 9 reads as
            // UNRECOGNIZED here and as 9 from getActionValue.
            Action result = Action.forNumber(action_);
            return result == null ? Action.UNRECOGNIZED : result;
        }

        public static final int REMOTE_FIELD_NUMBER = 3;

        /**
         * <code>.remote_notification_dto.Remote remote = 3;</code>
         *
         * @return Whether the remote field is set.
         */
        @Override
        public boolean hasRemote() {
            // True only while remote is the active member; setting config_modules makes this
            // false.
            return entitiesCase_ == 3;
        }

        /**
         * <code>.remote_notification_dto.Remote remote = 3;</code>
         *
         * @return The remote.
         */
        @Override
        public Remote getRemote() {
            // Returns the default Remote when the oneof holds something else or nothing, so
            // callers check hasRemote to tell the cases apart.
            if (entitiesCase_ == 3) {
                return (Remote) entities_;
            }
            return Remote.getDefaultInstance();
        }

        /**
         * <code>.remote_notification_dto.Remote remote = 3;</code>
         */
        @Override
        public RemoteOrBuilder getRemoteOrBuilder() {
            if (entitiesCase_ == 3) {
                return (Remote) entities_;
            }
            return Remote.getDefaultInstance();
        }

        public static final int CONFIG_MODULES_FIELD_NUMBER = 4;

        /**
         * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
         *
         * @return Whether the configModules field is set.
         */
        @Override
        public boolean hasConfigModules() {
            return entitiesCase_ == 4;
        }

        /**
         * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
         *
         * @return The configModules.
         */
        @Override
        public ConfigModules getConfigModules() {
            // Returns the default ConfigModules unless config_modules is the active member.
            if (entitiesCase_ == 4) {
                return (ConfigModules) entities_;
            }
            return ConfigModules.getDefaultInstance();
        }

        /**
         * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
         */
        @Override
        public ConfigModulesOrBuilder getConfigModulesOrBuilder() {
            if (entitiesCase_ == 4) {
                return (ConfigModules) entities_;
            }
            return ConfigModules.getDefaultInstance();
        }

        /**
         * Same three-state cache as in the other types: -1 not computed, 1 true, 0 false.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // No field is required, so the result is always true.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // A zero remoteId is skipped, as in Remote.
            if (remoteId_ != 0L) {
                output.writeInt64(1, remoteId_);
            }
            // Create, number 0, is the default and is not written; any other value, including an
            // unknown number, is written as a varint.
            if (action_ != Action.Create.getNumber()) {
                output.writeEnum(2, action_);
            }
            // At most one of these two branches runs, since the case holds a single value.
            if (entitiesCase_ == 3) {
                output.writeMessage(3, (Remote) entities_);
            }
            if (entitiesCase_ == 4) {
                output.writeMessage(4, (ConfigModules) entities_);
            }
            // Unknown fields follow the known ones, as in the other types.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            // Must stay in step with writeTo; each branch here matches one there.
            if (remoteId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, remoteId_);
            }
            // Example: ShareAdd, number 3, adds computeEnumSize(2, 3) = 1 tag byte + 1 value byte
            // = 2.
            if (action_ != Action.Create.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(2, action_);
            }
            // Each payload adds its tag, its length prefix and its own cached size.
            if (entitiesCase_ == 3) {
                size += CodedOutputStream
                        .computeMessageSize(3, (Remote) entities_);
            }
            if (entitiesCase_ == 4) {
                size += CodedOutputStream
                        .computeMessageSize(4, (ConfigModules) entities_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof RemoteNotification)) {
                return super.equals(obj);
            }
            RemoteNotification other = (RemoteNotification) obj;

            if (getRemoteId()
                    != other.getRemoteId()) return false;
            // Compares raw numbers, so two different unknown actions are unequal even though both
            // read as UNRECOGNIZED.
            if (action_ != other.action_) return false;
            // Messages with different active members are unequal before any payload is compared.
            if (!getEntitiesCase().equals(other.getEntitiesCase())) return false;
            switch (entitiesCase_) {
                case 3:
                    if (!getRemote()
                            .equals(other.getRemote())) return false;
                    break;
                case 4:
                    if (!getConfigModules()
                            .equals(other.getConfigModules())) return false;
                    break;
                case 0:
                default:
            }
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            // remoteId and action are always mixed in; action contributes its raw number.
            hash = (37 * hash) + REMOTE_ID_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    getRemoteId());
            hash = (37 * hash) + ACTION_FIELD_NUMBER;
            hash = (53 * hash) + action_;
            // Only the active oneof member contributes, tagged with its own field number.
            switch (entitiesCase_) {
                case 3:
                    hash = (37 * hash) + REMOTE_FIELD_NUMBER;
                    hash = (53 * hash) + getRemote().hashCode();
                    break;
                case 4:
                    hash = (37 * hash) + CONFIG_MODULES_FIELD_NUMBER;
                    hash = (53 * hash) + getConfigModules().hashCode();
                    break;
                case 0:
                default:
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static RemoteNotification parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            // Parsing follows the same paths as the other types; a malformed payload inside the
            // oneof fails the whole parse.
            return PARSER.parseFrom(data);
        }

        public static RemoteNotification parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RemoteNotification parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RemoteNotification parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RemoteNotification parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RemoteNotification parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RemoteNotification parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static RemoteNotification parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static RemoteNotification parseDelimitedFrom(InputStream input)
                throws IOException {
            // Reads one length-prefixed RemoteNotification, or returns null when the stream is
            // already at its end.
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static RemoteNotification parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static RemoteNotification parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static RemoteNotification parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public RemoteNotificationBuilder newBuilderForType() {
            return newBuilder();
        }

        public static RemoteNotificationBuilder newBuilder() {
            // A new builder starts with remoteId 0, action 0 and no oneof member.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static RemoteNotificationBuilder newBuilder(RemoteNotification prototype) {
            // Copies the prototype's non-zero scalars and merges its active oneof member into a
            // fresh builder.
            return DEFAULT_INSTANCE.toBuilder().mergeFromRemoteNotification(prototype);
        }

        @Override
        public RemoteNotificationBuilder toBuilder() {
            // The default instance gets a plain new builder; anything else is copied through
            // mergeFromRemoteNotification.
            return this == DEFAULT_INSTANCE
                    ? new RemoteNotificationBuilder() : new RemoteNotificationBuilder().mergeFromRemoteNotification(this);
        }

        @Override
        public RemoteNotificationBuilder newBuilderForType(
                BuilderParent parent) {
            return new RemoteNotificationBuilder(parent);
        }

        public static RemoteNotification getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RemoteNotification> parser() {
            return PARSER;
        }

        @Override
        public Parser<RemoteNotification> getParserForType() {
            return PARSER;
        }

        @Override
        public RemoteNotification getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final RemoteNotification DEFAULT_INSTANCE;

        static {
            // The default instance has no active member and action Create, so it writes no bytes.
            DEFAULT_INSTANCE = new RemoteNotification();
        }

        public static final Parser<RemoteNotification> PARSER =
                new AbstractParser<RemoteNotification>() {
                    @Override
                    public RemoteNotification parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        // Each call runs the parsing constructor on a new instance; nothing is
                        // shared between calls.
                        return new RemoteNotification(input, extensionRegistry);
                    }
                };

        /**
         * Protobuf type {@code remote_notification_dto.RemoteNotification}
         */
        public static final class RemoteNotificationBuilder extends
                GeneratedMessageV3.Builder<RemoteNotificationBuilder> implements
                // @@protoc_insertion_point(builder_implements:remote_notification_dto.RemoteNotification)
                RemoteNotificationOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return RemoteNotificationProto.remoteNotificationDescriptor;
            }

            @Override
            public FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RemoteNotificationProto.remoteNotificationFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                RemoteNotification.class, RemoteNotificationBuilder.class);
            }

            // Construct using RemoteNotification.newBuilder()
            public RemoteNotificationBuilder() {
                maybeForceBuilderInitialization();
            }

            public RemoteNotificationBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // No nested builder is created eagerly here; the oneof builders appear only when
                // first asked for.
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public RemoteNotificationBuilder clear() {
                super.clear();
                remoteId_ = 0L;

                action_ = 0;

                // Resets the oneof case and value but leaves any nested builders already created
                // in place.
                entitiesCase_ = 0;
                entities_ = null;
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return RemoteNotificationProto.remoteNotificationDescriptor;
            }

            @Override
            public RemoteNotification getDefaultInstanceForType() {
                return RemoteNotification.getDefaultInstance();
            }

            @Override
            public RemoteNotification build() {
                // Never throws for this type, since isInitialized always returns true.
                RemoteNotification result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public RemoteNotification buildPartial() {
                RemoteNotification result = new RemoteNotification(this);
                // Scalars are copied as they are; zero values are skipped at write time.
                result.remoteId_ = remoteId_;
                result.action_ = action_;
                // When a remote nested builder exists, entities_ is null and the value comes from
                // building that builder.
                if (entitiesCase_ == 3) {
                    if (remoteBuilder_ == null) {
                        result.entities_ = entities_;
                    } else {
                        result.entities_ = remoteBuilder_.build();
                    }
                }
                // Same rule for config_modules: a nested builder, if present, supplies the value.
                if (entitiesCase_ == 4) {
                    if (configModulesBuilder_ == null) {
                        result.entities_ = entities_;
                    } else {
                        result.entities_ = configModulesBuilder_.build();
                    }
                }
                // The case is copied as is, so a builder with no active member gives a message
                // with no entities.
                result.entitiesCase_ = entitiesCase_;
                onBuilt();
                return result;
            }

            @Override
            public RemoteNotificationBuilder clone() {
                return super.clone();
            }

            @Override
            public RemoteNotificationBuilder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public RemoteNotificationBuilder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public RemoteNotificationBuilder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public RemoteNotificationBuilder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public RemoteNotificationBuilder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public RemoteNotificationBuilder mergeFrom(Message other) {
                // A RemoteNotification goes through the typed merge; any other message goes
                // through the superclass's reflective merge.
                if (other instanceof RemoteNotification) {
                    return mergeFromRemoteNotification((RemoteNotification) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public RemoteNotificationBuilder mergeFromRemoteNotification(RemoteNotification other) {
                // Merging the default instance would change nothing, so it returns at once.
                if (other == RemoteNotification.getDefaultInstance()) return this;
                // remoteId is copied only when non-zero, so a zero in the other message keeps this
                // builder's value.
                if (other.getRemoteId() != 0L) {
                    setRemoteId(other.getRemoteId());
                }
                // Reads the raw number, so an unknown action is carried over as that number.
                // Create, being 0, never overwrites a value already in this builder.
                if (other.action_ != 0) {
                    setActionValue(other.getActionValue());
                }
                // The other message's active member is merged into this builder, switching this
                // builder's member when they differ. Example: a builder holding config_modules,
                // merged with a message holding a remote, ends up holding that remote.
                switch (other.getEntitiesCase()) {
                    case REMOTE: {
                        mergeRemote(other.getRemote());
                        break;
                    }
                    case CONFIG_MODULES: {
                        mergeConfigModules(other.getConfigModules());
                        break;
                    }
                    case ENTITIES_NOT_SET: {
                        break;
                    }
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public RemoteNotificationBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                RemoteNotification parsedMessage = null;
                try {
                    // On failure the finally block still merges what was read, then the error is
                    // rethrown.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RemoteNotification) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFromRemoteNotification(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Same oneof encoding as in the message: 3 for remote, 4 for config_modules, 0 for
             * none. entities_ is null while the matching nested builder holds the value.
             */
            public int entitiesCase_ = 0;
            public Object entities_;

            public EntitiesCase
            getEntitiesCase() {
                return EntitiesCase.forNumber(
                        entitiesCase_);
            }

            /**
             * Resets only the case and the direct value; an existing nested builder is left as it
             * is.
             */
            public RemoteNotificationBuilder clearEntities() {
                entitiesCase_ = 0;
                entities_ = null;
                onChanged();
                return this;
            }

            public long remoteId_;

            /**
             * <code>int64 remote_id = 1;</code>
             *
             * @return The remoteId.
             */
            public long getRemoteId() {
                return remoteId_;
            }

            /**
             * <code>int64 remote_id = 1;</code>
             *
             * @param value The remoteId to set.
             * @return This builder for chaining.
             */
            public RemoteNotificationBuilder setRemoteId(long value) {

                remoteId_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>int64 remote_id = 1;</code>
             *
             * @return This builder for chaining.
             */
            public RemoteNotificationBuilder clearRemoteId() {
                remoteId_ = 0L;
                onChanged();
                return this;
            }

            /**
             * Raw wire number of the action, 0 by default.
             */
            public int action_ = 0;

            /**
             * <code>.remote_notification_dto.RemoteNotification.Action action = 2;</code>
             *
             * @return The enum numeric value on the wire for action.
             */
            public int getActionValue() {
                return action_;
            }

            /**
             * <code>.remote_notification_dto.RemoteNotification.Action action = 2;</code>
             *
             * @param value The enum numeric value on the wire for action to set.
             * @return This builder for chaining.
             */
            public RemoteNotificationBuilder setActionValue(int value) {
                // Accepts any int without checking it against the Action constants; unknown
                // numbers read back as UNRECOGNIZED through getAction.
                action_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>.remote_notification_dto.RemoteNotification.Action action = 2;</code>
             *
             * @return The action.
             */
            public Action getAction() {
                Action result = Action.forNumber(action_);
                return result == null ? Action.UNRECOGNIZED : result;
            }

            /**
             * <code>.remote_notification_dto.RemoteNotification.Action action = 2;</code>
             *
             * @param value The action to set.
             * @return This builder for chaining.
             */
            public RemoteNotificationBuilder setAction(Action value) {
                // Null is rejected. Passing UNRECOGNIZED throws IllegalArgumentException from
                // getNumber, since it has no wire number.
                if (value == null) {
                    throw new NullPointerException();
                }
                action_ = value.getNumber();
                onChanged();
                return this;
            }

            /**
             * <code>.remote_notification_dto.RemoteNotification.Action action = 2;</code>
             *
             * @return This builder for chaining.
             */
            public RemoteNotificationBuilder clearAction() {
                // Back to 0, which reads as Create and is not written.
                action_ = 0;
                onChanged();
                return this;
            }

            /**
             * Created on first use by getRemoteFieldBuilder; while it exists, it holds the Remote
             * and entities_ stays null for this member.
             */
            public SingleFieldBuilderV3<
                    Remote, Remote.RemoteBuilder, RemoteOrBuilder> remoteBuilder_;

            /**
             * <code>.remote_notification_dto.Remote remote = 3;</code>
             *
             * @return Whether the remote field is set.
             */
            @Override
            public boolean hasRemote() {
                return entitiesCase_ == 3;
            }

            /**
             * <code>.remote_notification_dto.Remote remote = 3;</code>
             *
             * @return The remote.
             */
            @Override
            public Remote getRemote() {
                // Reads from the nested builder when one exists; on both paths an inactive remote
                // yields the default Remote.
                if (remoteBuilder_ == null) {
                    if (entitiesCase_ == 3) {
                        return (Remote) entities_;
                    }
                    return Remote.getDefaultInstance();
                } else {
                    if (entitiesCase_ == 3) {
                        return remoteBuilder_.getMessage();
                    }
                    return Remote.getDefaultInstance();
                }
            }

            /**
             * <code>.remote_notification_dto.Remote remote = 3;</code>
             */
            public RemoteNotificationBuilder setRemote(Remote value) {
                if (remoteBuilder_ == null) {
                    // Null is rejected on the direct path; with a nested builder, the value goes
                    // to setMessage.
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    entities_ = value;
                    onChanged();
                } else {
                    remoteBuilder_.setMessage(value);
                }
                // Switching the case here replaces any config_modules value that entities_ held,
                // since the same slot now holds the Remote.
                entitiesCase_ = 3;
                return this;
            }

            /**
             * <code>.remote_notification_dto.Remote remote = 3;</code>
             */
            public RemoteNotificationBuilder setRemote(
                    Remote.RemoteBuilder builderForValue) {
                // Builds the given builder at once, so later changes to it do not reach this one.
                if (remoteBuilder_ == null) {
                    entities_ = builderForValue.build();
                    onChanged();
                } else {
                    remoteBuilder_.setMessage(builderForValue.build());
                }
                entitiesCase_ = 3;
                return this;
            }

            /**
             * <code>.remote_notification_dto.Remote remote = 3;</code>
             */
            public RemoteNotificationBuilder mergeRemote(Remote value) {
                if (remoteBuilder_ == null) {
                    // Merges into an existing non-default Remote in this oneof; if the oneof held
                    // config_modules or nothing, the argument simply becomes the value. Example:
                    // an existing Remote with ownerId 4, merged with one carrying statusCode 2,
                    // ends with ownerId 4 and statusCode 2.
                    if (entitiesCase_ == 3 &&
                            entities_ != Remote.getDefaultInstance()) {
                        entities_ = Remote.newBuilder((Remote) entities_)
                                .mergeFromRemote(value).buildPartial();
                    } else {
                        entities_ = value;
                    }
                    onChanged();
                } else {
                    // With a nested builder, an active remote is merged into; otherwise the nested
                    // builder's message is replaced.
                    if (entitiesCase_ == 3) {
                        remoteBuilder_.mergeFrom(value);
                    } else {
                        remoteBuilder_.setMessage(value);
                    }
                }
                // Remote is the active member after any merge, whatever was active before.
                entitiesCase_ = 3;
                return this;
            }

            /**
             * <code>.remote_notification_dto.Remote remote = 3;</code>
             */
            public RemoteNotificationBuilder clearRemote() {
                if (remoteBuilder_ == null) {
                    // Does nothing to the case when another member is active, so clearing remote
                    // never removes config_modules.
                    if (entitiesCase_ == 3) {
                        entitiesCase_ = 0;
                        entities_ = null;
                        onChanged();
                    }
                } else {
                    if (entitiesCase_ == 3) {
                        entitiesCase_ = 0;
                        entities_ = null;
                    }
                    // The nested builder is cleared even when remote was not the active member.
                    remoteBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>.remote_notification_dto.Remote remote = 3;</code>
             */
            public Remote.RemoteBuilder getRemoteBuilder() {
                // Calling this makes remote the active member, replacing any config_modules value
                // held directly in entities_.
                return getRemoteFieldBuilder().getBuilder();
            }

            /**
             * <code>.remote_notification_dto.Remote remote = 3;</code>
             */
            @Override
            public RemoteOrBuilder getRemoteOrBuilder() {
                // Returns the nested builder's live view only while remote is active; otherwise it
                // reads entities_ or the default.
                if ((entitiesCase_ == 3) && (remoteBuilder_ != null)) {
                    return remoteBuilder_.getMessageOrBuilder();
                } else {
                    if (entitiesCase_ == 3) {
                        return (Remote) entities_;
                    }
                    return Remote.getDefaultInstance();
                }
            }

            /**
             * <code>.remote_notification_dto.Remote remote = 3;</code>
             */
            public final SingleFieldBuilderV3<
                    Remote, Remote.RemoteBuilder, RemoteOrBuilder>
            getRemoteFieldBuilder() {
                if (remoteBuilder_ == null) {
                    // If remote is not active, the nested builder is seeded with the default
                    // Remote rather than with whatever entities_ held.
                    if (!(entitiesCase_ == 3)) {
                        entities_ = Remote.getDefaultInstance();
                    }
                    remoteBuilder_ = new SingleFieldBuilderV3<
                            Remote, Remote.RemoteBuilder, RemoteOrBuilder>(
                            (Remote) entities_,
                            getParentForChildren(),
                            isClean());
                    // The nested builder now owns the value, so entities_ is cleared to keep a
                    // single source.
                    entities_ = null;
                }
                // The case is set to 3 on every call, not only the first, so each call makes
                // remote the active member.
                entitiesCase_ = 3;
                onChanged();
                return remoteBuilder_;
            }

            /**
             * Created on first use by getConfigModulesFieldBuilder; while it exists, entities_ is
             * null for this member.
             */
            public SingleFieldBuilderV3<
                    ConfigModules, ConfigModules.ConfigModulesBuilder, ConfigModulesOrBuilder> configModulesBuilder_;

            /**
             * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
             *
             * @return Whether the configModules field is set.
             */
            @Override
            public boolean hasConfigModules() {
                return entitiesCase_ == 4;
            }

            /**
             * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
             *
             * @return The configModules.
             */
            @Override
            public ConfigModules getConfigModules() {
                // Mirrors getRemote for field 4: the nested builder is read when present, and an
                // inactive member yields the default ConfigModules.
                if (configModulesBuilder_ == null) {
                    if (entitiesCase_ == 4) {
                        return (ConfigModules) entities_;
                    }
                    return ConfigModules.getDefaultInstance();
                } else {
                    if (entitiesCase_ == 4) {
                        return configModulesBuilder_.getMessage();
                    }
                    return ConfigModules.getDefaultInstance();
                }
            }

            /**
             * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
             */
            public RemoteNotificationBuilder setConfigModules(ConfigModules value) {
                if (configModulesBuilder_ == null) {
                    // Null is rejected on the direct path; with a nested builder, the value goes
                    // to setMessage.
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    entities_ = value;
                    onChanged();
                } else {
                    configModulesBuilder_.setMessage(value);
                }
                // Makes config_modules the active member, replacing any Remote held directly in
                // entities_.
                entitiesCase_ = 4;
                return this;
            }

            /**
             * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
             */
            public RemoteNotificationBuilder setConfigModules(
                    ConfigModules.ConfigModulesBuilder builderForValue) {
                // Builds the given builder at once; later changes to it are not seen here.
                if (configModulesBuilder_ == null) {
                    entities_ = builderForValue.build();
                    onChanged();
                } else {
                    configModulesBuilder_.setMessage(builderForValue.build());
                }
                entitiesCase_ = 4;
                return this;
            }

            /**
             * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
             */
            public RemoteNotificationBuilder mergeConfigModules(ConfigModules value) {
                if (configModulesBuilder_ == null) {
                    // Merges into an existing non-default ConfigModules, which appends the
                    // argument's ids to the current ones; otherwise the argument becomes the
                    // value. Example: ["a"] merged with ["b"] gives ["a", "b"].
                    if (entitiesCase_ == 4 &&
                            entities_ != ConfigModules.getDefaultInstance()) {
                        entities_ = ConfigModules.newBuilder((ConfigModules) entities_)
                                .mergeFromConfigModules(value).buildPartial();
                    } else {
                        entities_ = value;
                    }
                    onChanged();
                } else {
                    // With a nested builder, an active config_modules is merged into; otherwise
                    // the nested builder's message is replaced.
                    if (entitiesCase_ == 4) {
                        configModulesBuilder_.mergeFrom(value);
                    } else {
                        configModulesBuilder_.setMessage(value);
                    }
                }
                entitiesCase_ = 4;
                return this;
            }

            /**
             * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
             */
            public RemoteNotificationBuilder clearConfigModules() {
                if (configModulesBuilder_ == null) {
                    // Leaves an active remote untouched; only an active config_modules is cleared.
                    if (entitiesCase_ == 4) {
                        entitiesCase_ = 0;
                        entities_ = null;
                        onChanged();
                    }
                } else {
                    if (entitiesCase_ == 4) {
                        entitiesCase_ = 0;
                        entities_ = null;
                    }
                    // The nested builder is cleared whichever member is active.
                    configModulesBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
             */
            public ConfigModules.ConfigModulesBuilder getConfigModulesBuilder() {
                // Calling this makes config_modules the active member and hands out its nested
                // builder.
                return getConfigModulesFieldBuilder().getBuilder();
            }

            /**
             * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
             */
            @Override
            public ConfigModulesOrBuilder getConfigModulesOrBuilder() {
                // Returns the nested builder's live view only while config_modules is active.
                if ((entitiesCase_ == 4) && (configModulesBuilder_ != null)) {
                    return configModulesBuilder_.getMessageOrBuilder();
                } else {
                    if (entitiesCase_ == 4) {
                        return (ConfigModules) entities_;
                    }
                    return ConfigModules.getDefaultInstance();
                }
            }

            /**
             * <code>.remote_notification_dto.ConfigModules config_modules = 4;</code>
             */
            public final SingleFieldBuilderV3<
                    ConfigModules, ConfigModules.ConfigModulesBuilder, ConfigModulesOrBuilder>
            getConfigModulesFieldBuilder() {
                if (configModulesBuilder_ == null) {
                    // If config_modules is not active, the nested builder is seeded with the
                    // default ConfigModules.
                    if (!(entitiesCase_ == 4)) {
                        entities_ = ConfigModules.getDefaultInstance();
                    }
                    configModulesBuilder_ = new SingleFieldBuilderV3<
                            ConfigModules, ConfigModules.ConfigModulesBuilder, ConfigModulesOrBuilder>(
                            (ConfigModules) entities_,
                            getParentForChildren(),
                            isClean());
                    // The nested builder now owns the value, so entities_ is cleared.
                    entities_ = null;
                }
                // Sets the case to 4 on every call and notifies the parent.
                entitiesCase_ = 4;
                onChanged();
                return configModulesBuilder_;
            }

            @Override
            public final RemoteNotificationBuilder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final RemoteNotificationBuilder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }


            // @@protoc_insertion_point(builder_scope:remote_notification_dto.RemoteNotification)
        }

    }

    /**
     * Read-only view that Info and its builder both implement. Each of the thirteen fields has a
     * has-method backed by a presence bit, so an explicitly set empty string can be told apart
     * from an unset one.
     */
    public interface InfoOrBuilder extends
            // @@protoc_insertion_point(interface_extends:remote_notification_dto.Info)
            MessageOrBuilder {

        /**
         * <code>optional string name = 1;</code>
         *
         * @return Whether the name field is set.
         */
        boolean hasName();

        /**
         * <code>optional string name = 1;</code>
         *
         * @return The name.
         */
        String getName();

        /**
         * <code>optional string name = 1;</code>
         *
         * @return The bytes for name.
         */
        ByteString
        getNameBytes();

        /**
         * <code>optional string pc_name = 2;</code>
         *
         * @return Whether the pcName field is set.
         */
        boolean hasPcName();

        /**
         * <code>optional string pc_name = 2;</code>
         *
         * @return The pcName.
         */
        String getPcName();

        /**
         * <code>optional string pc_name = 2;</code>
         *
         * @return The bytes for pcName.
         */
        ByteString
        getPcNameBytes();

        /**
         * <code>optional string cpu = 3;</code>
         *
         * @return Whether the cpu field is set.
         */
        boolean hasCpu();

        /**
         * <code>optional string cpu = 3;</code>
         *
         * @return The cpu.
         */
        String getCpu();

        /**
         * <code>optional string cpu = 3;</code>
         *
         * @return The bytes for cpu.
         */
        ByteString
        getCpuBytes();

        /**
         * <code>optional string memory = 4;</code>
         *
         * @return Whether the memory field is set.
         */
        boolean hasMemory();

        /**
         * <code>optional string memory = 4;</code>
         *
         * @return The memory.
         */
        String getMemory();

        /**
         * <code>optional string memory = 4;</code>
         *
         * @return The bytes for memory.
         */
        ByteString
        getMemoryBytes();

        /**
         * <code>optional string os_name = 5;</code>
         *
         * @return Whether the osName field is set.
         */
        boolean hasOsName();

        /**
         * <code>optional string os_name = 5;</code>
         *
         * @return The osName.
         */
        String getOsName();

        /**
         * <code>optional string os_name = 5;</code>
         *
         * @return The bytes for osName.
         */
        ByteString
        getOsNameBytes();

        /**
         * <code>optional string base_board = 6;</code>
         *
         * @return Whether the baseBoard field is set.
         */
        boolean hasBaseBoard();

        /**
         * <code>optional string base_board = 6;</code>
         *
         * @return The baseBoard.
         */
        String getBaseBoard();

        /**
         * <code>optional string base_board = 6;</code>
         *
         * @return The bytes for baseBoard.
         */
        ByteString
        getBaseBoardBytes();

        /**
         * <code>optional string disk_drive = 7;</code>
         *
         * @return Whether the diskDrive field is set.
         */
        boolean hasDiskDrive();

        /**
         * <code>optional string disk_drive = 7;</code>
         *
         * @return The diskDrive.
         */
        String getDiskDrive();

        /**
         * <code>optional string disk_drive = 7;</code>
         *
         * @return The bytes for diskDrive.
         */
        ByteString
        getDiskDriveBytes();

        /**
         * <code>optional string video_controller = 8;</code>
         *
         * @return Whether the videoController field is set.
         */
        boolean hasVideoController();

        /**
         * <code>optional string video_controller = 8;</code>
         *
         * @return The videoController.
         */
        String getVideoController();

        /**
         * <code>optional string video_controller = 8;</code>
         *
         * @return The bytes for videoController.
         */
        ByteString
        getVideoControllerBytes();

        /**
         * <code>optional string network_adapter = 9;</code>
         *
         * @return Whether the networkAdapter field is set.
         */
        boolean hasNetworkAdapter();

        /**
         * <code>optional string network_adapter = 9;</code>
         *
         * @return The networkAdapter.
         */
        String getNetworkAdapter();

        /**
         * <code>optional string network_adapter = 9;</code>
         *
         * @return The bytes for networkAdapter.
         */
        ByteString
        getNetworkAdapterBytes();

        /**
         * <code>optional string version = 10;</code>
         *
         * @return Whether the version field is set.
         */
        boolean hasVersion();

        /**
         * <code>optional string version = 10;</code>
         *
         * @return The version.
         */
        String getVersion();

        /**
         * <code>optional string version = 10;</code>
         *
         * @return The bytes for version.
         */
        ByteString
        getVersionBytes();

        /**
         * <code>optional string description = 11;</code>
         *
         * @return Whether the description field is set.
         */
        boolean hasDescription();

        /**
         * <code>optional string description = 11;</code>
         *
         * @return The description.
         */
        String getDescription();

        /**
         * <code>optional string description = 11;</code>
         *
         * @return The bytes for description.
         */
        ByteString
        getDescriptionBytes();

        /**
         * <code>optional string avatar = 12;</code>
         *
         * @return Whether the avatar field is set.
         */
        boolean hasAvatar();

        /**
         * <code>optional string avatar = 12;</code>
         *
         * @return The avatar.
         */
        String getAvatar();

        /**
         * <code>optional string avatar = 12;</code>
         *
         * @return The bytes for avatar.
         */
        ByteString
        getAvatarBytes();

        /**
         * <code>optional int64 config_modified_time = 13;</code>
         *
         * @return Whether the configModifiedTime field is set.
         */
        boolean hasConfigModifiedTime();

        /**
         * <code>optional int64 config_modified_time = 13;</code>
         *
         * @return The configModifiedTime.
         */
        long getConfigModifiedTime();
    }

    /**
     * Protobuf type {@code remote_notification_dto.Info}
     */
    public static final class Info extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:remote_notification_dto.Info)
            InfoOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use Info.newBuilder() to construct.
        private Info(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * All twelve string fields start as empty Strings and configModifiedTime_ as 0, with no
         * presence bits set.
         */
        public Info() {
            name_ = "";
            pcName_ = "";
            cpu_ = "";
            memory_ = "";
            osName_ = "";
            baseBoard_ = "";
            diskDrive_ = "";
            videoController_ = "";
            networkAdapter_ = "";
            version_ = "";
            description_ = "";
            avatar_ = "";
        }

        @Override
        @SuppressWarnings({"unused"})
        public Object newInstance(
                UnusedPrivateParameter unused) {
            return new Info();
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Parses one Info, reading tags until the input ends; each known field sets its value and
         * its presence bit.
         */
        private Info(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tags 10 to 98 step by 8: field n with wire type 2 gives (n << 3) | 2, so
                        // field 1 is 10 and field 12 is 98. Each case sets the field's presence
                        // bit, from 0x1 for field 1 up to 0x800 for field 12.
                        case 10: {
                            // The string must be valid UTF-8 or the read throws; the bit and value
                            // are set only after a successful read.
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000001;
                            name_ = s;
                            break;
                        }
                        // Tag 18 is field 2, (2 << 3) | 2, with presence bit 0x2.
                        case 18: {
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000002;
                            pcName_ = s;
                            break;
                        }
                        // Tag 26 is field 3, with presence bit 0x4; a second occurrence overwrites
                        // the first.
                        case 26: {
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000004;
                            cpu_ = s;
                            break;
                        }
                        case 34: {
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000008;
                            memory_ = s;
                            break;
                        }
                        // Tag 42 is field 5, (5 << 3) | 2, with presence bit 0x10.
                        case 42: {
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000010;
                            osName_ = s;
                            break;
                        }
                        case 50: {
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000020;
                            baseBoard_ = s;
                            break;
                        }
                        case 58: {
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000040;
                            diskDrive_ = s;
                            break;
                        }
                        case 66: {
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000080;
                            videoController_ = s;
                            break;
                        }
                        // Tag 74 is field 9, (9 << 3) | 2, with presence bit 0x100.
                        case 74: {
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000100;
                            networkAdapter_ = s;
                            break;
                        }
                        case 82: {
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000200;
                            version_ = s;
                            break;
                        }
                        case 90: {
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000400;
                            description_ = s;
                            break;
                        }
                        // Tag 98 is field 12, (12 << 3) | 2, with presence bit 0x800.
                        case 98: {
                            String s = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000800;
                            avatar_ = s;
                            break;
                        }
                        // Tag 104 is field 13 as a varint, (13 << 3) | 0 = 104; its presence bit
                        // is 0x1000.
                        case 104: {
                            bitField0_ |= 0x00001000;
                            configModifiedTime_ = input.readInt64();
                            break;
                        }
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(this);
            } finally {
                // Runs even on failure, so a partial Info keeps the fields read so far together
                // with their presence bits.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return RemoteNotificationProto.infoDescriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RemoteNotificationProto.infoFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Info.class, InfoBuilder.class);
        }

        /**
         * Thirteen presence bits, bit n - 1 for field n: 0x1 for name through 0x1000 for
         * config_modified_time.
         */
        private int bitField0_;
        public static final int NAME_FIELD_NUMBER = 1;
        /**
         * Holds a String or a ByteString; the getters swap in whichever form was last asked for.
         * The field is volatile, so a conversion cached by one thread is visible to others.
         */
        private volatile Object name_;

        /**
         * <code>optional string name = 1;</code>
         *
         * @return Whether the name field is set.
         */
        public boolean hasName() {
            // Reads the presence bit only; the stored value may be the empty default when the bit
            // is clear.
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>optional string name = 1;</code>
         *
         * @return The name.
         */
        public String getName() {
            // A ByteString is decoded once and the String is cached back into name_, so later
            // calls return it without decoding.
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

        /**
         * <code>optional string name = 1;</code>
         *
         * @return The bytes for name.
         */
        public ByteString
        getNameBytes() {
            // Encodes a String to UTF-8 once and caches the ByteString in its place; alternating
            // the two getters switches the cached form back and forth.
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

        public static final int PC_NAME_FIELD_NUMBER = 2;
        private volatile Object pcName_;

        /**
         * <code>optional string pc_name = 2;</code>
         *
         * @return Whether the pcName field is set.
         */
        public boolean hasPcName() {
            // Bit 0x2 marks pc_name present.
            return ((bitField0_ & 0x00000002) != 0);
        }

        /**
         * <code>optional string pc_name = 2;</code>
         *
         * @return The pcName.
         */
        public String getPcName() {
            // Same decode-and-cache step as getName, for field 2.
            Object ref = pcName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                pcName_ = s;
                return s;
            }
        }

        /**
         * <code>optional string pc_name = 2;</code>
         *
         * @return The bytes for pcName.
         */
        public ByteString
        getPcNameBytes() {
            // Same encode-and-cache step as getNameBytes, for field 2.
            Object ref = pcName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                pcName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int CPU_FIELD_NUMBER = 3;
        private volatile Object cpu_;

        /**
         * <code>optional string cpu = 3;</code>
         *
         * @return Whether the cpu field is set.
         */
        public boolean hasCpu() {
            // Bit 0x4 marks cpu present.
            return ((bitField0_ & 0x00000004) != 0);
        }

        /**
         * <code>optional string cpu = 3;</code>
         *
         * @return The cpu.
         */
        public String getCpu() {
            // Decodes and caches a ByteString value, as for name.
            Object ref = cpu_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                cpu_ = s;
                return s;
            }
        }

        /**
         * <code>optional string cpu = 3;</code>
         *
         * @return The bytes for cpu.
         */
        public ByteString
        getCpuBytes() {
            Object ref = cpu_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                cpu_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int MEMORY_FIELD_NUMBER = 4;
        private volatile Object memory_;

        /**
         * <code>optional string memory = 4;</code>
         *
         * @return Whether the memory field is set.
         */
        public boolean hasMemory() {
            // Bit 0x8 marks memory present; the field holds a string, not a number.
            return ((bitField0_ & 0x00000008) != 0);
        }

        /**
         * <code>optional string memory = 4;</code>
         *
         * @return The memory.
         */
        public String getMemory() {
            Object ref = memory_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                memory_ = s;
                return s;
            }
        }

        /**
         * <code>optional string memory = 4;</code>
         *
         * @return The bytes for memory.
         */
        public ByteString
        getMemoryBytes() {
            Object ref = memory_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                memory_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int OS_NAME_FIELD_NUMBER = 5;
        private volatile Object osName_;

        /**
         * <code>optional string os_name = 5;</code>
         *
         * @return Whether the osName field is set.
         */
        public boolean hasOsName() {
            // Bit 0x10 marks os_name present.
            return ((bitField0_ & 0x00000010) != 0);
        }

        /**
         * <code>optional string os_name = 5;</code>
         *
         * @return The osName.
         */
        public String getOsName() {
            Object ref = osName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                osName_ = s;
                return s;
            }
        }

        /**
         * <code>optional string os_name = 5;</code>
         *
         * @return The bytes for osName.
         */
        public ByteString
        getOsNameBytes() {
            Object ref = osName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                osName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int BASE_BOARD_FIELD_NUMBER = 6;
        private volatile Object baseBoard_;

        /**
         * <code>optional string base_board = 6;</code>
         *
         * @return Whether the baseBoard field is set.
         */
        public boolean hasBaseBoard() {
            // Bit 0x20 marks base_board present.
            return ((bitField0_ & 0x00000020) != 0);
        }

        /**
         * <code>optional string base_board = 6;</code>
         *
         * @return The baseBoard.
         */
        public String getBaseBoard() {
            Object ref = baseBoard_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                baseBoard_ = s;
                return s;
            }
        }

        /**
         * <code>optional string base_board = 6;</code>
         *
         * @return The bytes for baseBoard.
         */
        public ByteString
        getBaseBoardBytes() {
            Object ref = baseBoard_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                baseBoard_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int DISK_DRIVE_FIELD_NUMBER = 7;
        private volatile Object diskDrive_;

        /**
         * <code>optional string disk_drive = 7;</code>
         *
         * @return Whether the diskDrive field is set.
         */
        public boolean hasDiskDrive() {
            // Bit 0x40 marks disk_drive present.
            return ((bitField0_ & 0x00000040) != 0);
        }

        /**
         * <code>optional string disk_drive = 7;</code>
         *
         * @return The diskDrive.
         */
        public String getDiskDrive() {
            Object ref = diskDrive_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                diskDrive_ = s;
                return s;
            }
        }

        /**
         * <code>optional string disk_drive = 7;</code>
         *
         * @return The bytes for diskDrive.
         */
        public ByteString
        getDiskDriveBytes() {
            Object ref = diskDrive_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                diskDrive_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int VIDEO_CONTROLLER_FIELD_NUMBER = 8;
        private volatile Object videoController_;

        /**
         * <code>optional string video_controller = 8;</code>
         *
         * @return Whether the videoController field is set.
         */
        public boolean hasVideoController() {
            // Bit 0x80 marks video_controller present.
            return ((bitField0_ & 0x00000080) != 0);
        }

        /**
         * <code>optional string video_controller = 8;</code>
         *
         * @return The videoController.
         */
        public String getVideoController() {
            Object ref = videoController_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                videoController_ = s;
                return s;
            }
        }

        /**
         * <code>optional string video_controller = 8;</code>
         *
         * @return The bytes for videoController.
         */
        public ByteString
        getVideoControllerBytes() {
            Object ref = videoController_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                videoController_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int NETWORK_ADAPTER_FIELD_NUMBER = 9;
        private volatile Object networkAdapter_;

        /**
         * <code>optional string network_adapter = 9;</code>
         *
         * @return Whether the networkAdapter field is set.
         */
        public boolean hasNetworkAdapter() {
            // Bit 0x100 marks network_adapter present.
            return ((bitField0_ & 0x00000100) != 0);
        }

        /**
         * <code>optional string network_adapter = 9;</code>
         *
         * @return The networkAdapter.
         */
        public String getNetworkAdapter() {
            Object ref = networkAdapter_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                networkAdapter_ = s;
                return s;
            }
        }

        /**
         * <code>optional string network_adapter = 9;</code>
         *
         * @return The bytes for networkAdapter.
         */
        public ByteString
        getNetworkAdapterBytes() {
            Object ref = networkAdapter_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                networkAdapter_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int VERSION_FIELD_NUMBER = 10;
        private volatile Object version_;

        /**
         * <code>optional string version = 10;</code>
         *
         * @return Whether the version field is set.
         */
        public boolean hasVersion() {
            // Bit 0x200 marks version present.
            return ((bitField0_ & 0x00000200) != 0);
        }

        /**
         * <code>optional string version = 10;</code>
         *
         * @return The version.
         */
        public String getVersion() {
            Object ref = version_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                version_ = s;
                return s;
            }
        }

        /**
         * <code>optional string version = 10;</code>
         *
         * @return The bytes for version.
         */
        public ByteString
        getVersionBytes() {
            Object ref = version_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                version_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int DESCRIPTION_FIELD_NUMBER = 11;
        private volatile Object description_;

        /**
         * <code>optional string description = 11;</code>
         *
         * @return Whether the description field is set.
         */
        public boolean hasDescription() {
            // Bit 0x400 marks description present.
            return ((bitField0_ & 0x00000400) != 0);
        }

        /**
         * <code>optional string description = 11;</code>
         *
         * @return The description.
         */
        public String getDescription() {
            Object ref = description_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                description_ = s;
                return s;
            }
        }

        /**
         * <code>optional string description = 11;</code>
         *
         * @return The bytes for description.
         */
        public ByteString
        getDescriptionBytes() {
            Object ref = description_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                description_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int AVATAR_FIELD_NUMBER = 12;
        private volatile Object avatar_;

        /**
         * <code>optional string avatar = 12;</code>
         *
         * @return Whether the avatar field is set.
         */
        public boolean hasAvatar() {
            // Bit 0x800 marks avatar present, the last of the twelve string fields.
            return ((bitField0_ & 0x00000800) != 0);
        }

        /**
         * <code>optional string avatar = 12;</code>
         *
         * @return The avatar.
         */
        public String getAvatar() {
            Object ref = avatar_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                avatar_ = s;
                return s;
            }
        }

        /**
         * <code>optional string avatar = 12;</code>
         *
         * @return The bytes for avatar.
         */
        public ByteString
        getAvatarBytes() {
            Object ref = avatar_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                avatar_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int CONFIG_MODIFIED_TIME_FIELD_NUMBER = 13;
        /**
         * Only meaningful when bit 0x1000 is set; an unset value reads as 0.
         */
        private long configModifiedTime_;

        /**
         * <code>optional int64 config_modified_time = 13;</code>
         *
         * @return Whether the configModifiedTime field is set.
         */
        public boolean hasConfigModifiedTime() {
            // Lets callers tell an explicit 0 apart from an unset value, which
            // getConfigModifiedTime alone cannot show.
            return ((bitField0_ & 0x00001000) != 0);
        }

        /**
         * <code>optional int64 config_modified_time = 13;</code>
         *
         * @return The configModifiedTime.
         */
        public long getConfigModifiedTime() {
            return configModifiedTime_;
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // No field is required, so the check always passes.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Each field is written whenever its presence bit is set, even when the value is empty
            // or 0, unlike Remote's scalars. Example: setName("") writes tag 10 and a zero length,
            // two bytes.
            if (((bitField0_ & 0x00000001) != 0)) {
                // writeString accepts the field object in either form, so a cached ByteString is
                // written without encoding it again.
                GeneratedMessageV3.writeString(output, 1, name_);
            }
            if (((bitField0_ & 0x00000002) != 0)) {
                GeneratedMessageV3.writeString(output, 2, pcName_);
            }
            if (((bitField0_ & 0x00000004) != 0)) {
                GeneratedMessageV3.writeString(output, 3, cpu_);
            }
            if (((bitField0_ & 0x00000008) != 0)) {
                GeneratedMessageV3.writeString(output, 4, memory_);
            }
            if (((bitField0_ & 0x00000010) != 0)) {
                GeneratedMessageV3.writeString(output, 5, osName_);
            }
            if (((bitField0_ & 0x00000020) != 0)) {
                GeneratedMessageV3.writeString(output, 6, baseBoard_);
            }
            if (((bitField0_ & 0x00000040) != 0)) {
                GeneratedMessageV3.writeString(output, 7, diskDrive_);
            }
            if (((bitField0_ & 0x00000080) != 0)) {
                GeneratedMessageV3.writeString(output, 8, videoController_);
            }
            if (((bitField0_ & 0x00000100) != 0)) {
                GeneratedMessageV3.writeString(output, 9, networkAdapter_);
            }
            if (((bitField0_ & 0x00000200) != 0)) {
                GeneratedMessageV3.writeString(output, 10, version_);
            }
            if (((bitField0_ & 0x00000400) != 0)) {
                GeneratedMessageV3.writeString(output, 11, description_);
            }
            if (((bitField0_ & 0x00000800) != 0)) {
                GeneratedMessageV3.writeString(output, 12, avatar_);
            }
            if (((bitField0_ & 0x00001000) != 0)) {
                // Field 13 is a varint; a negative value takes all ten bytes after the tag.
                output.writeInt64(13, configModifiedTime_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            // Cached after the first call, as in the other types.
            if (size != -1) return size;

            size = 0;
            // Example: only name set to "pc" gives computeStringSize(1, "pc") = 1 tag byte + 1
            // length byte + 2 bytes = 4.
            if (((bitField0_ & 0x00000001) != 0)) {
                size += GeneratedMessageV3.computeStringSize(1, name_);
            }
            if (((bitField0_ & 0x00000002) != 0)) {
                size += GeneratedMessageV3.computeStringSize(2, pcName_);
            }
            if (((bitField0_ & 0x00000004) != 0)) {
                size += GeneratedMessageV3.computeStringSize(3, cpu_);
            }
            if (((bitField0_ & 0x00000008) != 0)) {
                size += GeneratedMessageV3.computeStringSize(4, memory_);
            }
            if (((bitField0_ & 0x00000010) != 0)) {
                size += GeneratedMessageV3.computeStringSize(5, osName_);
            }
            if (((bitField0_ & 0x00000020) != 0)) {
                size += GeneratedMessageV3.computeStringSize(6, baseBoard_);
            }
            if (((bitField0_ & 0x00000040) != 0)) {
                size += GeneratedMessageV3.computeStringSize(7, diskDrive_);
            }
            if (((bitField0_ & 0x00000080) != 0)) {
                size += GeneratedMessageV3.computeStringSize(8, videoController_);
            }
            if (((bitField0_ & 0x00000100) != 0)) {
                size += GeneratedMessageV3.computeStringSize(9, networkAdapter_);
            }
            if (((bitField0_ & 0x00000200) != 0)) {
                size += GeneratedMessageV3.computeStringSize(10, version_);
            }
            if (((bitField0_ & 0x00000400) != 0)) {
                size += GeneratedMessageV3.computeStringSize(11, description_);
            }
            if (((bitField0_ & 0x00000800) != 0)) {
                size += GeneratedMessageV3.computeStringSize(12, avatar_);
            }
            if (((bitField0_ & 0x00001000) != 0)) {
                // Tag 104 still fits in one byte, so this adds 1 plus the varint length of the
                // value.
                size += CodedOutputStream
                        .computeInt64Size(13, configModifiedTime_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Info)) {
                return super.equals(obj);
            }
            Info other = (Info) obj;

            // Presence must match before values are compared, so an unset name and a name set to
            // an empty string make the messages unequal.
            if (hasName() != other.hasName()) return false;
            if (hasName()) {
                // getName may decode and cache the value as a side effect of comparing.
                if (!getName()
                        .equals(other.getName())) return false;
            }
            if (hasPcName() != other.hasPcName()) return false;
            if (hasPcName()) {
                if (!getPcName()
                        .equals(other.getPcName())) return false;
            }
            if (hasCpu() != other.hasCpu()) return false;
            if (hasCpu()) {
                if (!getCpu()
                        .equals(other.getCpu())) return false;
            }
            if (hasMemory() != other.hasMemory()) return false;
            if (hasMemory()) {
                if (!getMemory()
                        .equals(other.getMemory())) return false;
            }
            if (hasOsName() != other.hasOsName()) return false;
            if (hasOsName()) {
                if (!getOsName()
                        .equals(other.getOsName())) return false;
            }
            if (hasBaseBoard() != other.hasBaseBoard()) return false;
            if (hasBaseBoard()) {
                if (!getBaseBoard()
                        .equals(other.getBaseBoard())) return false;
            }
            if (hasDiskDrive() != other.hasDiskDrive()) return false;
            if (hasDiskDrive()) {
                if (!getDiskDrive()
                        .equals(other.getDiskDrive())) return false;
            }
            if (hasVideoController() != other.hasVideoController()) return false;
            if (hasVideoController()) {
                if (!getVideoController()
                        .equals(other.getVideoController())) return false;
            }
            if (hasNetworkAdapter() != other.hasNetworkAdapter()) return false;
            if (hasNetworkAdapter()) {
                if (!getNetworkAdapter()
                        .equals(other.getNetworkAdapter())) return false;
            }
            if (hasVersion() != other.hasVersion()) return false;
            if (hasVersion()) {
                if (!getVersion()
                        .equals(other.getVersion())) return false;
            }
            if (hasDescription() != other.hasDescription()) return false;
            if (hasDescription()) {
                if (!getDescription()
                        .equals(other.getDescription())) return false;
            }
            if (hasAvatar() != other.hasAvatar()) return false;
            if (hasAvatar()) {
                if (!getAvatar()
                        .equals(other.getAvatar())) return false;
            }
            if (hasConfigModifiedTime() != other.hasConfigModifiedTime()) return false;
            if (hasConfigModifiedTime()) {
                // Compared only when both sides have the field set.
                if (getConfigModifiedTime()
                        != other.getConfigModifiedTime()) return false;
            }
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            // Only present fields contribute, each tagged with its field number.
            if (hasName()) {
                hash = (37 * hash) + NAME_FIELD_NUMBER;
                hash = (53 * hash) + getName().hashCode();
            }
            if (hasPcName()) {
                hash = (37 * hash) + PC_NAME_FIELD_NUMBER;
                hash = (53 * hash) + getPcName().hashCode();
            }
            if (hasCpu()) {
                hash = (37 * hash) + CPU_FIELD_NUMBER;
                hash = (53 * hash) + getCpu().hashCode();
            }
            if (hasMemory()) {
                hash = (37 * hash) + MEMORY_FIELD_NUMBER;
                hash = (53 * hash) + getMemory().hashCode();
            }
            if (hasOsName()) {
                hash = (37 * hash) + OS_NAME_FIELD_NUMBER;
                hash = (53 * hash) + getOsName().hashCode();
            }
            if (hasBaseBoard()) {
                hash = (37 * hash) + BASE_BOARD_FIELD_NUMBER;
                hash = (53 * hash) + getBaseBoard().hashCode();
            }
            if (hasDiskDrive()) {
                hash = (37 * hash) + DISK_DRIVE_FIELD_NUMBER;
                hash = (53 * hash) + getDiskDrive().hashCode();
            }
            if (hasVideoController()) {
                hash = (37 * hash) + VIDEO_CONTROLLER_FIELD_NUMBER;
                hash = (53 * hash) + getVideoController().hashCode();
            }
            if (hasNetworkAdapter()) {
                hash = (37 * hash) + NETWORK_ADAPTER_FIELD_NUMBER;
                hash = (53 * hash) + getNetworkAdapter().hashCode();
            }
            if (hasVersion()) {
                hash = (37 * hash) + VERSION_FIELD_NUMBER;
                hash = (53 * hash) + getVersion().hashCode();
            }
            if (hasDescription()) {
                hash = (37 * hash) + DESCRIPTION_FIELD_NUMBER;
                hash = (53 * hash) + getDescription().hashCode();
            }
            if (hasAvatar()) {
                hash = (37 * hash) + AVATAR_FIELD_NUMBER;
                hash = (53 * hash) + getAvatar().hashCode();
            }
            if (hasConfigModifiedTime()) {
                hash = (37 * hash) + CONFIG_MODIFIED_TIME_FIELD_NUMBER;
                // The 64-bit time is folded into an int by XORing its halves.
                hash = (53 * hash) + Internal.hashLong(
                        getConfigModifiedTime());
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static Info parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            // Byte-based parsing delegates to PARSER, which throws InvalidProtocolBufferException
            // on malformed input or invalid UTF-8.
            return PARSER.parseFrom(data);
        }

        public static Info parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Info parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Info parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Info parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Info parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Info parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static Info parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Info parseDelimitedFrom(InputStream input)
                throws IOException {
            // Reads one length-prefixed Info, or returns null when the stream is already at its
            // end.
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static Info parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Info parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static Info parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public InfoBuilder newBuilderForType() {
            return newBuilder();
        }

        public static InfoBuilder newBuilder() {
            // A new builder starts with every string empty, the time 0 and no presence bits.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static InfoBuilder newBuilder(Info prototype) {
            // Copies only the prototype's present fields into a fresh builder.
            return DEFAULT_INSTANCE.toBuilder().mergeFromInfo(prototype);
        }

        @Override
        public InfoBuilder toBuilder() {
            // The default instance gets a plain new builder; any other Info is copied in through
            // mergeFromInfo.
            return this == DEFAULT_INSTANCE
                    ? new InfoBuilder() : new InfoBuilder().mergeFromInfo(this);
        }

        @Override
        public InfoBuilder newBuilderForType(
                BuilderParent parent) {
            return new InfoBuilder(parent);
        }

        public static Info getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Info> parser() {
            return PARSER;
        }

        @Override
        public Parser<Info> getParserForType() {
            return PARSER;
        }

        @Override
        public Info getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final Info DEFAULT_INSTANCE;

        static {
            // The default instance has no presence bits set, so it writes no bytes.
            DEFAULT_INSTANCE = new Info();
        }

        public static final Parser<Info> PARSER =
                new AbstractParser<Info>() {
                    @Override
                    public Info parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        // Each call parses into a new Info; the parser holds no state.
                        return new Info(input, extensionRegistry);
                    }
                };

        /**
         * Protobuf type {@code remote_notification_dto.Info}
         */
        public static final class InfoBuilder extends
                GeneratedMessageV3.Builder<InfoBuilder> implements
                // @@protoc_insertion_point(builder_implements:remote_notification_dto.Info)
                InfoOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return RemoteNotificationProto.infoDescriptor;
            }

            @Override
            public FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RemoteNotificationProto.infoFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Info.class, InfoBuilder.class);
            }

            // Construct using Info.newBuilder()
            public InfoBuilder() {
                maybeForceBuilderInitialization();
            }

            public InfoBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // Info has no message-typed fields, so there are no nested builders to create.
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public InfoBuilder clear() {
                super.clear();
                // Each string is reset to its initial value before the bits are cleared below.
                name_ = "";

                pcName_ = "";

                cpu_ = "";

                memory_ = "";

                osName_ = "";

                baseBoard_ = "";

                diskDrive_ = "";

                videoController_ = "";

                networkAdapter_ = "";

                version_ = "";

                description_ = "";

                avatar_ = "";

                configModifiedTime_ = 0L;
                // 0x1FFF has the low thirteen bits set, one per field, so this clears every
                // presence bit at once.
                bitField0_ = (bitField0_ & ~0x00001FFF);
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return RemoteNotificationProto.infoDescriptor;
            }

            @Override
            public Info getDefaultInstanceForType() {
                return Info.getDefaultInstance();
            }

            @Override
            public Info build() {
                // Never throws for this type, since isInitialized always returns true.
                Info result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public Info buildPartial() {
                Info result = new Info(this);
                // The result's bits are built from scratch and contain only the bits set in this
                // builder.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                // String fields are copied whatever their bit, which does no harm because an unset
                // builder string still holds its initial default; only the bit decides presence.
                if (((from_bitField0_ & 0x00000001) != 0)) {
                    to_bitField0_ |= 0x00000001;
                }
                // The stored object is shared as is, String or ByteString, with no conversion.
                result.name_ = name_;
                if (((from_bitField0_ & 0x00000002) != 0)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.pcName_ = pcName_;
                if (((from_bitField0_ & 0x00000004) != 0)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.cpu_ = cpu_;
                if (((from_bitField0_ & 0x00000008) != 0)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.memory_ = memory_;
                if (((from_bitField0_ & 0x00000010) != 0)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.osName_ = osName_;
                if (((from_bitField0_ & 0x00000020) != 0)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.baseBoard_ = baseBoard_;
                if (((from_bitField0_ & 0x00000040) != 0)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.diskDrive_ = diskDrive_;
                if (((from_bitField0_ & 0x00000080) != 0)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.videoController_ = videoController_;
                if (((from_bitField0_ & 0x00000100) != 0)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.networkAdapter_ = networkAdapter_;
                if (((from_bitField0_ & 0x00000200) != 0)) {
                    to_bitField0_ |= 0x00000200;
                }
                result.version_ = version_;
                if (((from_bitField0_ & 0x00000400) != 0)) {
                    to_bitField0_ |= 0x00000400;
                }
                result.description_ = description_;
                if (((from_bitField0_ & 0x00000800) != 0)) {
                    to_bitField0_ |= 0x00000800;
                }
                result.avatar_ = avatar_;
                // config_modified_time is copied only when set, so an unset value leaves the
                // result at 0.
                if (((from_bitField0_ & 0x00001000) != 0)) {
                    result.configModifiedTime_ = configModifiedTime_;
                    to_bitField0_ |= 0x00001000;
                }
                // From here on the result's has-methods, writeTo, equals and hashCode all follow
                // these bits.
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public InfoBuilder clone() {
                return super.clone();
            }

            @Override
            public InfoBuilder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public InfoBuilder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public InfoBuilder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public InfoBuilder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public InfoBuilder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public InfoBuilder mergeFrom(Message other) {
                // An Info goes through the typed merge; any other message goes through the
                // superclass's reflective merge.
                if (other instanceof Info) {
                    return mergeFromInfo((Info) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public InfoBuilder mergeFromInfo(Info other) {
                // Merging the default instance would change nothing, so it returns at once.
                if (other == Info.getDefaultInstance()) return this;
                // Copies each field whose bit is set in other, overwriting this builder's value
                // and setting its bit; fields unset in other are left alone. Example: this builder
                // has name and cpu, other has only cpu, so name stays and cpu is replaced.
                if (other.hasName()) {
                    bitField0_ |= 0x00000001;
                    // Copies the stored object as is, String or ByteString, so no UTF-8 work
                    // happens during the merge.
                    name_ = other.name_;
                    onChanged();
                }
                if (other.hasPcName()) {
                    bitField0_ |= 0x00000002;
                    pcName_ = other.pcName_;
                    onChanged();
                }
                if (other.hasCpu()) {
                    bitField0_ |= 0x00000004;
                    cpu_ = other.cpu_;
                    onChanged();
                }
                if (other.hasMemory()) {
                    bitField0_ |= 0x00000008;
                    memory_ = other.memory_;
                    onChanged();
                }
                if (other.hasOsName()) {
                    bitField0_ |= 0x00000010;
                    osName_ = other.osName_;
                    onChanged();
                }
                if (other.hasBaseBoard()) {
                    bitField0_ |= 0x00000020;
                    baseBoard_ = other.baseBoard_;
                    onChanged();
                }
                if (other.hasDiskDrive()) {
                    bitField0_ |= 0x00000040;
                    diskDrive_ = other.diskDrive_;
                    onChanged();
                }
                if (other.hasVideoController()) {
                    bitField0_ |= 0x00000080;
                    videoController_ = other.videoController_;
                    onChanged();
                }
                if (other.hasNetworkAdapter()) {
                    bitField0_ |= 0x00000100;
                    networkAdapter_ = other.networkAdapter_;
                    onChanged();
                }
                if (other.hasVersion()) {
                    bitField0_ |= 0x00000200;
                    version_ = other.version_;
                    onChanged();
                }
                if (other.hasDescription()) {
                    bitField0_ |= 0x00000400;
                    description_ = other.description_;
                    onChanged();
                }
                if (other.hasAvatar()) {
                    bitField0_ |= 0x00000800;
                    avatar_ = other.avatar_;
                    onChanged();
                }
                if (other.hasConfigModifiedTime()) {
                    // The int64 field goes through its setter, which sets bit 0x1000 and calls
                    // onChanged.
                    setConfigModifiedTime(other.getConfigModifiedTime());
                }
                // Unknown fields from the other message are merged too.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public InfoBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Info parsedMessage = null;
                try {
                    // On failure the fields read so far are still merged in the finally block
                    // before the error is rethrown.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Info) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFromInfo(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Presence bits for the builder, laid out like the message's: bit n - 1 for field n.
             */
            public int bitField0_;

            /**
             * Starts as an empty String. setNameBytes stores a ByteString here, which getName
             * later decodes and caches.
             */
            public Object name_ = "";

            /**
             * <code>optional string name = 1;</code>
             *
             * @return Whether the name field is set.
             */
            public boolean hasName() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            /**
             * <code>optional string name = 1;</code>
             *
             * @return The name.
             */
            public String getName() {
                // Decodes without a validity check; bytes that reach here through setNameBytes
                // were already checked.
                Object ref = name_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    name_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string name = 1;</code>
             *
             * @return The bytes for name.
             */
            public ByteString
            getNameBytes() {
                // Encodes once and caches the ByteString, as the message does.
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

            /**
             * <code>optional string name = 1;</code>
             *
             * @param value             The name to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setName(
                    String value) {
                // Sets the presence bit even for an empty string, so hasName becomes true and the
                // field is written.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                name_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string name = 1;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearName() {
                // Clears the bit and restores the default instance's value, so the builder looks
                // as if name was never set.
                bitField0_ = (bitField0_ & ~0x00000001);
                name_ = getDefaultInstance().getName();
                onChanged();
                return this;
            }

            /**
             * <code>optional string name = 1;</code>
             *
             * @param value The bytes for name to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setNameBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Invalid UTF-8 throws IllegalArgumentException before the bit or the value
                // changes.
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000001;
                name_ = value;
                onChanged();
                return this;
            }

            public Object pcName_ = "";

            /**
             * <code>optional string pc_name = 2;</code>
             *
             * @return Whether the pcName field is set.
             */
            public boolean hasPcName() {
                return ((bitField0_ & 0x00000002) != 0);
            }

            /**
             * <code>optional string pc_name = 2;</code>
             *
             * @return The pcName.
             */
            public String getPcName() {
                Object ref = pcName_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    pcName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string pc_name = 2;</code>
             *
             * @return The bytes for pcName.
             */
            public ByteString
            getPcNameBytes() {
                Object ref = pcName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    pcName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string pc_name = 2;</code>
             *
             * @param value             The pcName to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setPcName(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 0x2 makes pc_name present from this call on, whatever the value.
                bitField0_ |= 0x00000002;
                pcName_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string pc_name = 2;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearPcName() {
                // Clears bit 0x2 and restores the default pc_name.
                bitField0_ = (bitField0_ & ~0x00000002);
                pcName_ = getDefaultInstance().getPcName();
                onChanged();
                return this;
            }

            /**
             * <code>optional string pc_name = 2;</code>
             *
             * @param value The bytes for pcName to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setPcNameBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // The UTF-8 check runs before any state changes, so a rejected value leaves the
                // builder as it was.
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000002;
                pcName_ = value;
                onChanged();
                return this;
            }

            public Object cpu_ = "";

            /**
             * <code>optional string cpu = 3;</code>
             *
             * @return Whether the cpu field is set.
             */
            public boolean hasCpu() {
                return ((bitField0_ & 0x00000004) != 0);
            }

            /**
             * <code>optional string cpu = 3;</code>
             *
             * @return The cpu.
             */
            public String getCpu() {
                Object ref = cpu_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    cpu_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string cpu = 3;</code>
             *
             * @return The bytes for cpu.
             */
            public ByteString
            getCpuBytes() {
                Object ref = cpu_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    cpu_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string cpu = 3;</code>
             *
             * @param value The cpu to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setCpu(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 0x4 marks cpu as set.
                bitField0_ |= 0x00000004;
                cpu_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string cpu = 3;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearCpu() {
                // Clears bit 0x4 and restores the default cpu.
                bitField0_ = (bitField0_ & ~0x00000004);
                cpu_ = getDefaultInstance().getCpu();
                onChanged();
                return this;
            }

            /**
             * <code>optional string cpu = 3;</code>
             *
             * @param value The bytes for cpu to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setCpuBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000004;
                cpu_ = value;
                onChanged();
                return this;
            }

            public Object memory_ = "";

            /**
             * <code>optional string memory = 4;</code>
             *
             * @return Whether the memory field is set.
             */
            public boolean hasMemory() {
                return ((bitField0_ & 0x00000008) != 0);
            }

            /**
             * <code>optional string memory = 4;</code>
             *
             * @return The memory.
             */
            public String getMemory() {
                Object ref = memory_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    memory_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string memory = 4;</code>
             *
             * @return The bytes for memory.
             */
            public ByteString
            getMemoryBytes() {
                Object ref = memory_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    memory_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string memory = 4;</code>
             *
             * @param value The memory to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setMemory(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 0x8 marks memory as set; the value is any non-null string.
                bitField0_ |= 0x00000008;
                memory_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string memory = 4;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearMemory() {
                // Clears bit 0x8 and restores the default memory.
                bitField0_ = (bitField0_ & ~0x00000008);
                memory_ = getDefaultInstance().getMemory();
                onChanged();
                return this;
            }

            /**
             * <code>optional string memory = 4;</code>
             *
             * @param value The bytes for memory to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setMemoryBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000008;
                memory_ = value;
                onChanged();
                return this;
            }

            public Object osName_ = "";

            /**
             * <code>optional string os_name = 5;</code>
             *
             * @return Whether the osName field is set.
             */
            public boolean hasOsName() {
                return ((bitField0_ & 0x00000010) != 0);
            }

            /**
             * <code>optional string os_name = 5;</code>
             *
             * @return The osName.
             */
            public String getOsName() {
                Object ref = osName_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    osName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string os_name = 5;</code>
             *
             * @return The bytes for osName.
             */
            public ByteString
            getOsNameBytes() {
                Object ref = osName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    osName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string os_name = 5;</code>
             *
             * @param value The osName to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setOsName(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 0x10 marks os_name as set.
                bitField0_ |= 0x00000010;
                osName_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string os_name = 5;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearOsName() {
                // Clears bit 0x10 and restores the default os_name.
                bitField0_ = (bitField0_ & ~0x00000010);
                osName_ = getDefaultInstance().getOsName();
                onChanged();
                return this;
            }

            /**
             * <code>optional string os_name = 5;</code>
             *
             * @param value The bytes for osName to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setOsNameBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000010;
                osName_ = value;
                onChanged();
                return this;
            }

            public Object baseBoard_ = "";

            /**
             * <code>optional string base_board = 6;</code>
             *
             * @return Whether the baseBoard field is set.
             */
            public boolean hasBaseBoard() {
                return ((bitField0_ & 0x00000020) != 0);
            }

            /**
             * <code>optional string base_board = 6;</code>
             *
             * @return The baseBoard.
             */
            public String getBaseBoard() {
                Object ref = baseBoard_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    baseBoard_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string base_board = 6;</code>
             *
             * @return The bytes for baseBoard.
             */
            public ByteString
            getBaseBoardBytes() {
                Object ref = baseBoard_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    baseBoard_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string base_board = 6;</code>
             *
             * @param value The baseBoard to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setBaseBoard(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 0x20 marks base_board as set.
                bitField0_ |= 0x00000020;
                baseBoard_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string base_board = 6;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearBaseBoard() {
                // Clears bit 0x20 and restores the default base_board.
                bitField0_ = (bitField0_ & ~0x00000020);
                baseBoard_ = getDefaultInstance().getBaseBoard();
                onChanged();
                return this;
            }

            /**
             * <code>optional string base_board = 6;</code>
             *
             * @param value The bytes for baseBoard to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setBaseBoardBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000020;
                baseBoard_ = value;
                onChanged();
                return this;
            }

            public Object diskDrive_ = "";

            /**
             * <code>optional string disk_drive = 7;</code>
             *
             * @return Whether the diskDrive field is set.
             */
            public boolean hasDiskDrive() {
                return ((bitField0_ & 0x00000040) != 0);
            }

            /**
             * <code>optional string disk_drive = 7;</code>
             *
             * @return The diskDrive.
             */
            public String getDiskDrive() {
                Object ref = diskDrive_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    diskDrive_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string disk_drive = 7;</code>
             *
             * @return The bytes for diskDrive.
             */
            public ByteString
            getDiskDriveBytes() {
                Object ref = diskDrive_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    diskDrive_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string disk_drive = 7;</code>
             *
             * @param value The diskDrive to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setDiskDrive(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 0x40 marks disk_drive as set.
                bitField0_ |= 0x00000040;
                diskDrive_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string disk_drive = 7;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearDiskDrive() {
                // Clears bit 0x40 and restores the default disk_drive.
                bitField0_ = (bitField0_ & ~0x00000040);
                diskDrive_ = getDefaultInstance().getDiskDrive();
                onChanged();
                return this;
            }

            /**
             * <code>optional string disk_drive = 7;</code>
             *
             * @param value The bytes for diskDrive to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setDiskDriveBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000040;
                diskDrive_ = value;
                onChanged();
                return this;
            }

            public Object videoController_ = "";

            /**
             * <code>optional string video_controller = 8;</code>
             *
             * @return Whether the videoController field is set.
             */
            public boolean hasVideoController() {
                return ((bitField0_ & 0x00000080) != 0);
            }

            /**
             * <code>optional string video_controller = 8;</code>
             *
             * @return The videoController.
             */
            public String getVideoController() {
                Object ref = videoController_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    videoController_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string video_controller = 8;</code>
             *
             * @return The bytes for videoController.
             */
            public ByteString
            getVideoControllerBytes() {
                Object ref = videoController_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    videoController_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string video_controller = 8;</code>
             *
             * @param value The videoController to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setVideoController(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 0x80 marks video_controller as set.
                bitField0_ |= 0x00000080;
                videoController_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string video_controller = 8;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearVideoController() {
                // Clears bit 0x80 and restores the default video_controller.
                bitField0_ = (bitField0_ & ~0x00000080);
                videoController_ = getDefaultInstance().getVideoController();
                onChanged();
                return this;
            }

            /**
             * <code>optional string video_controller = 8;</code>
             *
             * @param value The bytes for videoController to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setVideoControllerBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000080;
                videoController_ = value;
                onChanged();
                return this;
            }

            public Object networkAdapter_ = "";

            /**
             * <code>optional string network_adapter = 9;</code>
             *
             * @return Whether the networkAdapter field is set.
             */
            public boolean hasNetworkAdapter() {
                return ((bitField0_ & 0x00000100) != 0);
            }

            /**
             * <code>optional string network_adapter = 9;</code>
             *
             * @return The networkAdapter.
             */
            public String getNetworkAdapter() {
                Object ref = networkAdapter_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    networkAdapter_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string network_adapter = 9;</code>
             *
             * @return The bytes for networkAdapter.
             */
            public ByteString
            getNetworkAdapterBytes() {
                Object ref = networkAdapter_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    networkAdapter_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string network_adapter = 9;</code>
             *
             * @param value The networkAdapter to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setNetworkAdapter(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 0x100 marks network_adapter as set.
                bitField0_ |= 0x00000100;
                networkAdapter_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string network_adapter = 9;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearNetworkAdapter() {
                // Clears bit 0x100 and restores the default network_adapter.
                bitField0_ = (bitField0_ & ~0x00000100);
                networkAdapter_ = getDefaultInstance().getNetworkAdapter();
                onChanged();
                return this;
            }

            /**
             * <code>optional string network_adapter = 9;</code>
             *
             * @param value The bytes for networkAdapter to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setNetworkAdapterBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000100;
                networkAdapter_ = value;
                onChanged();
                return this;
            }

            public Object version_ = "";

            /**
             * <code>optional string version = 10;</code>
             *
             * @return Whether the version field is set.
             */
            public boolean hasVersion() {
                return ((bitField0_ & 0x00000200) != 0);
            }

            /**
             * <code>optional string version = 10;</code>
             *
             * @return The version.
             */
            public String getVersion() {
                Object ref = version_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    version_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string version = 10;</code>
             *
             * @return The bytes for version.
             */
            public ByteString
            getVersionBytes() {
                Object ref = version_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    version_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string version = 10;</code>
             *
             * @param value The version to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setVersion(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 0x200 marks version as set; the string is stored as given, with no format
                // check.
                bitField0_ |= 0x00000200;
                version_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string version = 10;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearVersion() {
                // Clears bit 0x200 and restores the default version.
                bitField0_ = (bitField0_ & ~0x00000200);
                version_ = getDefaultInstance().getVersion();
                onChanged();
                return this;
            }

            /**
             * <code>optional string version = 10;</code>
             *
             * @param value The bytes for version to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setVersionBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000200;
                version_ = value;
                onChanged();
                return this;
            }

            public Object description_ = "";

            /**
             * <code>optional string description = 11;</code>
             *
             * @return Whether the description field is set.
             */
            public boolean hasDescription() {
                return ((bitField0_ & 0x00000400) != 0);
            }

            /**
             * <code>optional string description = 11;</code>
             *
             * @return The description.
             */
            public String getDescription() {
                Object ref = description_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    description_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string description = 11;</code>
             *
             * @return The bytes for description.
             */
            public ByteString
            getDescriptionBytes() {
                Object ref = description_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    description_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string description = 11;</code>
             *
             * @param value The description to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setDescription(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 0x400 marks description as set.
                bitField0_ |= 0x00000400;
                description_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string description = 11;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearDescription() {
                // Clears bit 0x400 and restores the default description.
                bitField0_ = (bitField0_ & ~0x00000400);
                description_ = getDefaultInstance().getDescription();
                onChanged();
                return this;
            }

            /**
             * <code>optional string description = 11;</code>
             *
             * @param value The bytes for description to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setDescriptionBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000400;
                description_ = value;
                onChanged();
                return this;
            }

            public Object avatar_ = "";

            /**
             * <code>optional string avatar = 12;</code>
             *
             * @return Whether the avatar field is set.
             */
            public boolean hasAvatar() {
                return ((bitField0_ & 0x00000800) != 0);
            }

            /**
             * <code>optional string avatar = 12;</code>
             *
             * @return The avatar.
             */
            public String getAvatar() {
                Object ref = avatar_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    avatar_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string avatar = 12;</code>
             *
             * @return The bytes for avatar.
             */
            public ByteString
            getAvatarBytes() {
                Object ref = avatar_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    avatar_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string avatar = 12;</code>
             *
             * @param value The avatar to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setAvatar(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 0x800 marks avatar as set.
                bitField0_ |= 0x00000800;
                avatar_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string avatar = 12;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearAvatar() {
                // Clears bit 0x800 and restores the default avatar.
                bitField0_ = (bitField0_ & ~0x00000800);
                avatar_ = getDefaultInstance().getAvatar();
                onChanged();
                return this;
            }

            /**
             * <code>optional string avatar = 12;</code>
             *
             * @param value The bytes for avatar to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setAvatarBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bitField0_ |= 0x00000800;
                avatar_ = value;
                onChanged();
                return this;
            }

            /**
             * Only meaningful while bit 0x1000 is set.
             */
            public long configModifiedTime_;

            /**
             * <code>optional int64 config_modified_time = 13;</code>
             *
             * @return Whether the configModifiedTime field is set.
             */
            public boolean hasConfigModifiedTime() {
                return ((bitField0_ & 0x00001000) != 0);
            }

            /**
             * <code>optional int64 config_modified_time = 13;</code>
             *
             * @return The configModifiedTime.
             */
            public long getConfigModifiedTime() {
                return configModifiedTime_;
            }

            /**
             * <code>optional int64 config_modified_time = 13;</code>
             *
             * @param value The configModifiedTime to set.
             * @return This builder for chaining.
             */
            public InfoBuilder setConfigModifiedTime(long value) {
                // Any long is accepted, and the bit makes even 0 count as set and be written.
                bitField0_ |= 0x00001000;
                configModifiedTime_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional int64 config_modified_time = 13;</code>
             *
             * @return This builder for chaining.
             */
            public InfoBuilder clearConfigModifiedTime() {
                // Clears bit 0x1000 and resets the value to 0, so the field is no longer written.
                bitField0_ = (bitField0_ & ~0x00001000);
                configModifiedTime_ = 0L;
                onChanged();
                return this;
            }

            @Override
            public final InfoBuilder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final InfoBuilder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }


            // @@protoc_insertion_point(builder_scope:remote_notification_dto.Info)
        }

    }

    static {
        // Serialized form of the schema's file descriptor, split across string literals. It is
        // parsed by the library below and must stay in step with the classes above, whose tags,
        // field numbers and names it describes.
        String[] descriptorData = {
                "\n\031remote_notification.proto\022\027remote_notifi" +
                        "cation_dto\"\376\003\n\004Info\022\021\n\004name\030\001 \001(\tH\000\210\001\001\022\024\n\007" +
                        "pc_name\030\002 \001(\tH\001\210\001\001\022\020\n\003cpu\030\003 \001(\tH\002\210\001\001\022\023\n\006" +
                        "memory\030\004 \001(\tH\003\210\001\001\022\024\n\007os_name\030\005 \001(\tH\004\210\001\001" +
                        "\022\027\n\nbase_board\030\006 \001(\tH\005\210\001\001\022\027\n\ndisk_drive\030" +
                        "\007 \001(\tH\006\210\001\001\022\035\n\020video_controller\030\010 \001(\tH\007\210" +
                        "\001\001\022\034\n\017network_adapter\030\t \001(\tH\010\210\001\001\022\024\n\007versi" +
                        "on\030\n \001(\tH\t\210\001\001\022\030\n\013description\030\013 \001(\tH\n\210\001\001\022" +
                        "\023\n\006avatar\030\014 \001(\tH\013\210\001\001\022!\n\024config_modified_t" +
                        "ime\030\r \001(\003H\014\210\001\001B\007\n\005_nameB\n\n\010_pc_nameB\006\n\004_c" +
                        "puB\t\n\007_memoryB\n\n\010_os_nameB\r\n\013_base_boardB" +
                        "\r\n\013_disk_driveB\023\n\021_video_controllerB\022\n\020_n" +
                        "etwork_adapterB\n\n\010_versionB\016\n\014_descripti" +
                        "onB\t\n\007_avatarB\027\n\025_config_modified_time\"}" +
                        "\n\006Remote\022\021\n\tremote_id\030\001 \001(\003\022\020\n\010owner_id\030" +
                        "\004 \001(\003\022\023\n\013status_code\030\006 \001(\005\0220\n\004info\030\010 \001(\013" +
                        "2\035.remote_notification_dto.InfoH\000\210\001\001B\007\n\005" +
                        "_info\"#\n\rConfigModules\022\022\n\nmodule_ids\030\001 " +
                        "\003(\t\"\313\002\n\022RemoteNotification\022\021\n\tremote_id\030" +
                        "\001 \001(\003\022B\n\006action\030\002 \001(\01622.remote_notificat" +
                        "ion_dto.RemoteNotification.Action\0221\n\006rem" +
                        "ote\030\003 \001(\0132\037.remote_notification_dto.Remot" +
                        "eH\000\022@\n\016config_modules\030\004 \001(\0132&.remote_not" +
                        "ification_dto.ConfigModulesH\000\"]\n\006Action\022" +
                        "\n\n\006Create\020\000\022\n\n\006Update\020\001\022\n\n\006Delete\020\002\022\014\n\bS" +
                        "hareAdd\020\003\022\017\n\013ShareRemove\020\004\022\020\n\014ConfigUpd" +
                        "ate\020\005B\n\n\010entitiesBIZGrepos.company.example/apps/micro" +
                        "service/remote/service/notifi" +
                        "cation/dtob\006proto3"
        };
        // Builds the file descriptor from those bytes with no dependency files; malformed bytes
        // make it throw during class initialization.
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                        });
        // Message types are taken by position: index 0 is Info, 1 Remote, 2 ConfigModules and 3
        // RemoteNotification. These indexes must match the order of the types in the descriptor.
        infoDescriptor = getDescriptor().getMessageTypes().get(0);
        // Camel-case names for the thirteen fields, followed by the same thirteen names again for
        // the table's oneof slots. The table uses these names to find the getter and setter
        // methods by reflection.
        infoFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                infoDescriptor,
                new String[]{"Name", "PcName", "Cpu", "Memory", "OsName", "BaseBoard", "DiskDrive", "VideoController", "NetworkAdapter", "Version", "Description", "Avatar", "ConfigModifiedTime", "Name", "PcName", "Cpu", "Memory", "OsName", "BaseBoard", "DiskDrive", "VideoController", "NetworkAdapter", "Version", "Description", "Avatar", "ConfigModifiedTime",});
        remoteDescriptor = getDescriptor().getMessageTypes().get(1);
        // Remote's table lists four field names and then one oneof slot, named Info.
        remoteFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                remoteDescriptor,
                new String[]{"RemoteId", "OwnerId", "StatusCode", "Info", "Info",});
        configModulesDescriptor =
                getDescriptor().getMessageTypes().get(2);
        // ConfigModules has one field and no oneof.
        configModulesFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                configModulesDescriptor,
                new String[]{"ModuleIds",});
        remoteNotificationDescriptor =
                getDescriptor().getMessageTypes().get(3);
        // Four field names, then the oneof Entities, which getEntitiesCase reports on and which
        // groups Remote and ConfigModules.
        remoteNotificationFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                remoteNotificationDescriptor,
                new String[]{"RemoteId", "Action", "Remote", "ConfigModules",
                        "Entities",});
    }

    // @@protoc_insertion_point(outer_class_scope)
}
