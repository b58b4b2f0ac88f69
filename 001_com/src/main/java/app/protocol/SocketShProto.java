package app.protocol;

import com.google.protobuf.AbstractMessage;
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
import java.util.Objects;

public final class SocketShProto {
    // Serialized descriptor of socket_sh.proto (package "connection").
    public static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u000fsocket_sh.proto\u0012\nconnection\"\u001c\n\fLogoutClient\u0012\f\n\u0004code\u0018\u0001 \u0001(\u0003\"W\n\u0012LogoutClientSingle\u0012\f\n\u0004code\u0018\u0001 \u0001(\u0003\u0012\f\n\u0004name\u0018\u0002 \u0001(\t\u0012\u0011\n\tclient_id\u0018\u0003 \u0001(\t\u0012\u0012\n\nis_from_pc\u0018\u0004 \u0001(\b\"V\n\tNewClient\u0012\u000e\n\u0006client\u0018\u0001 \u0001(\t\u0012\u0011\n\tdate_time\u0018\u0002 \u0001(\t\u0012\n\n\u0002ip\u0018\u0003 \u0001(\t\u0012\r\n\u0005place\u0018\u0004 \u0001(\t\u0012\u000b\n\u0003url\u0018\u0005 \u0001(\t\"V\n\tDiffLogin\u0012\u000e\n\u0006client\u0018\u0001 \u0001(\t\u0012\u0011\n\tdate_time\u0018\u0002 \u0001(\t\u0012\n\n\u0002ip\u0018\u0003 \u0001(\t\u0012\r\n\u0005place\u0018\u0004 \u0001(\t\u0012\u000b\n\u0003url\u0018\u0005 \u0001(\tB\u000bZ\tproto/dtob\u0006proto3"}, new Descriptors.FileDescriptor[0]);
    public static final Descriptors.Descriptor internal_static_connection_LogoutClient_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
    public static final GeneratedMessageV3.FieldAccessorTable internal_static_connection_LogoutClient_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_connection_LogoutClient_descriptor, new String[]{"Code"});
    public static final Descriptors.Descriptor internal_static_connection_LogoutClientSingle_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
    public static final GeneratedMessageV3.FieldAccessorTable internal_static_connection_LogoutClientSingle_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_connection_LogoutClientSingle_descriptor, new String[]{"Code", "Name", "ClientId", "IsFromPc"});
    public static final Descriptors.Descriptor internal_static_connection_NewClient_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
    public static final GeneratedMessageV3.FieldAccessorTable internal_static_connection_NewClient_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_connection_NewClient_descriptor, new String[]{"Client", "DateTime", "Ip", "Place", "Url"});
    public static final Descriptors.Descriptor internal_static_connection_DiffLogin_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);
    public static final GeneratedMessageV3.FieldAccessorTable internal_static_connection_DiffLogin_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_connection_DiffLogin_descriptor, new String[]{"Client", "DateTime", "Ip", "Place", "Url"});

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static Descriptors.Descriptor getLogoutClientDescriptor() {
        return internal_static_connection_LogoutClient_descriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getLogoutClientFieldAccessorTable() {
        return internal_static_connection_LogoutClient_fieldAccessorTable;
    }

    public static Descriptors.Descriptor getLogoutClientSingleDescriptor() {
        return internal_static_connection_LogoutClientSingle_descriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getLogoutClientSingleFieldAccessorTable() {
        return internal_static_connection_LogoutClientSingle_fieldAccessorTable;
    }

    public static Descriptors.Descriptor getNewClientDescriptor() {
        return internal_static_connection_NewClient_descriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getNewClientFieldAccessorTable() {
        return internal_static_connection_NewClient_fieldAccessorTable;
    }

    public static Descriptors.Descriptor getDiffLoginDescriptor() {
        return internal_static_connection_DiffLogin_descriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getDiffLoginFieldAccessorTable() {
        return internal_static_connection_DiffLogin_fieldAccessorTable;
    }

    public static final class LogoutClient extends GeneratedMessageV3 implements LogoutClientOrBuilder {
        public static final int CODE_FIELD_NUMBER = 1;
        public static final LogoutClient DEFAULT_INSTANCE = new LogoutClient();
        public static final Parser<LogoutClient> PARSER = new AbstractParser<LogoutClient>() {
            @Override
            public LogoutClient parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new LogoutClient(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private long code_;
        private byte memoizedIsInitialized;

        public LogoutClient(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        public LogoutClient() {
            this.memoizedIsInitialized = -1;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public LogoutClient(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag != 8) {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                        } else {
                            this.code_ = input.readInt64();
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SocketShProto.getLogoutClientDescriptor();
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SocketShProto.getLogoutClientFieldAccessorTable().ensureFieldAccessorsInitialized(LogoutClient.class, LogoutClientBuilder.class);
        }

        @Override
        public long getCode() {
            return this.code_;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            long code = this.code_;
            if (code != 0) {
                output.writeInt64(1, code);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int fieldsSize = 0;
            long code = this.code_;
            if (code != 0) {
                fieldsSize = 0 + CodedOutputStream.computeInt64Size(1, code);
            }
            int totalSize = fieldsSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = totalSize;
            return totalSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LogoutClient)) {
                return super.equals(obj);
            }
            LogoutClient other = (LogoutClient) obj;
            return getCode() == other.getCode() && this.unknownFields.equals(other.unknownFields);
        }

        @Override
        public int hashCode() {
            int memoizedHash = this.memoizedHashCode;
            if (memoizedHash != 0) {
                return memoizedHash;
            }
            int hash = (19 * 41) + getDescriptor().hashCode();
            this.memoizedHashCode = (29 * ((53 * ((37 * hash) + 1)) + Internal.hashLong(getCode()))) + this.unknownFields.hashCode();
            return this.memoizedHashCode;
        }

        public static LogoutClient parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static LogoutClient parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static LogoutClient parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static LogoutClient parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static LogoutClient parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LogoutClient parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static LogoutClient parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LogoutClient parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LogoutClient) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static LogoutClient parseDelimitedFrom(InputStream input) throws IOException {
            return (LogoutClient) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static LogoutClient parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LogoutClient) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static LogoutClient parseFrom(CodedInputStream input) throws IOException {
            return (LogoutClient) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LogoutClient parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LogoutClient) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public LogoutClientBuilder newBuilderForType() {
            return newBuilder();
        }

        public static LogoutClientBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static LogoutClientBuilder newBuilder(LogoutClient prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeLogoutClient(prototype);
        }

        @Override
        public LogoutClientBuilder toBuilder() {
            return this == DEFAULT_INSTANCE ? new LogoutClientBuilder() : new LogoutClientBuilder().mergeLogoutClient(this);
        }

        @Override
        public LogoutClientBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            LogoutClientBuilder builder = new LogoutClientBuilder(parent);
            return builder;
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new LogoutClient();
        }

        public static LogoutClient getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<LogoutClient> parser() {
            return PARSER;
        }

        @Override
        public Parser<LogoutClient> getParserForType() {
            return PARSER;
        }

        @Override
        public LogoutClient getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class LogoutClientBuilder extends GeneratedMessageV3.Builder<LogoutClientBuilder> implements LogoutClientOrBuilder {
            public long code_;

            public static final Descriptors.Descriptor getDescriptor() {
                return SocketShProto.getLogoutClientDescriptor();
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SocketShProto.getLogoutClientFieldAccessorTable().ensureFieldAccessorsInitialized(LogoutClient.class, LogoutClientBuilder.class);
            }

            public LogoutClientBuilder() {
                maybeForceBuilderInitialization();
            }

            public LogoutClientBuilder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUse = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            @Override
            public LogoutClientBuilder clear() {
                super.clear();
                this.code_ = 0L;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SocketShProto.getLogoutClientDescriptor();
            }

            @Override
            public LogoutClient getDefaultInstanceForType() {
                return LogoutClient.getDefaultInstance();
            }

            @Override
            public LogoutClient build() {
                LogoutClient result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) result);
            }

            @Override
            public LogoutClient buildPartial() {
                LogoutClient result = new LogoutClient(this);
                result.code_ = this.code_;
                onBuilt();
                return result;
            }

            @Override
            public LogoutClientBuilder clone() {
                return super.clone();
            }

            @Override
            public LogoutClientBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public LogoutClientBuilder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public LogoutClientBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public LogoutClientBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public LogoutClientBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public LogoutClientBuilder mergeFrom(Message other) {
                if (other instanceof LogoutClient) {
                    return mergeLogoutClient((LogoutClient) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public LogoutClientBuilder mergeLogoutClient(LogoutClient other) {
                if (other == LogoutClient.getDefaultInstance()) {
                    return this;
                }
                if (other.getCode() != 0) {
                    setCode(other.getCode());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public LogoutClientBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                LogoutClient parsedMessage = null;
                try {
                    parsedMessage = (LogoutClient) LogoutClient.PARSER.parsePartialFrom(input, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LogoutClient) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeLogoutClient(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public final LogoutClientBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final LogoutClientBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public long getCode() {
                return this.code_;
            }

            public LogoutClientBuilder setCode(long value) {
                this.code_ = value;
                onChanged();
                return this;
            }

            public LogoutClientBuilder clearCode() {
                this.code_ = 0L;
                onChanged();
                return this;
            }
        }
    }

    public interface LogoutClientOrBuilder extends MessageOrBuilder {
        long getCode();
    }

    public static final class LogoutClientSingle extends GeneratedMessageV3 implements LogoutClientSingleOrBuilder {
        public static final int CLIENT_ID_FIELD_NUMBER = 3;
        public static final int CODE_FIELD_NUMBER = 1;
        public static final LogoutClientSingle DEFAULT_INSTANCE = new LogoutClientSingle();
        public static final Parser<LogoutClientSingle> PARSER = new AbstractParser<LogoutClientSingle>() {
            @Override
            public LogoutClientSingle parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new LogoutClientSingle(input, extensionRegistry);
            }
        };
        public static final int IS_FROM_PC_FIELD_NUMBER = 4;
        public static final int NAME_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0;
        private volatile Object clientId_;
        private long code_;
        private boolean isFromPc_;
        private byte memoizedIsInitialized;
        private volatile Object name_;

        public LogoutClientSingle(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        public LogoutClientSingle() {
            this.memoizedIsInitialized = -1;
            this.name_ = "";
            this.clientId_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public LogoutClientSingle(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 8) {
                            this.code_ = input.readInt64();
                        } else if (tag == 18) {
                            this.name_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            this.clientId_ = input.readStringRequireUtf8();
                        } else if (tag != 32) {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                        } else {
                            this.isFromPc_ = input.readBool();
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SocketShProto.getLogoutClientSingleDescriptor();
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SocketShProto.getLogoutClientSingleFieldAccessorTable().ensureFieldAccessorsInitialized(LogoutClientSingle.class, LogoutClientSingleBuilder.class);
        }

        @Override
        public long getCode() {
            return this.code_;
        }

        @Override
        public String getName() {
            Object ref = this.name_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.name_ = s;
            return s;
        }

        @Override
        public ByteString getNameBytes() {
            Object ref = this.name_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.name_ = b;
            return b;
        }

        @Override
        public String getClientId() {
            Object ref = this.clientId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.clientId_ = s;
            return s;
        }

        @Override
        public ByteString getClientIdBytes() {
            Object ref = this.clientId_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.clientId_ = b;
            return b;
        }

        @Override
        public boolean getIsFromPc() {
            return this.isFromPc_;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            long code = this.code_;
            if (code != 0) {
                output.writeInt64(1, code);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.name_)) {
                GeneratedMessageV3.writeString(output, 2, this.name_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.clientId_)) {
                GeneratedMessageV3.writeString(output, 3, this.clientId_);
            }
            boolean isFromPc = this.isFromPc_;
            if (isFromPc) {
                output.writeBool(4, isFromPc);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            long code = this.code_;
            int fieldsSize = 0;
            if (code != 0) {
                fieldsSize = 0 + CodedOutputStream.computeInt64Size(1, code);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.name_)) {
                fieldsSize += GeneratedMessageV3.computeStringSize(2, this.name_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.clientId_)) {
                fieldsSize += GeneratedMessageV3.computeStringSize(3, this.clientId_);
            }
            boolean isFromPc = this.isFromPc_;
            if (isFromPc) {
                fieldsSize += CodedOutputStream.computeBoolSize(4, isFromPc);
            }
            int totalSize = fieldsSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = totalSize;
            return totalSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LogoutClientSingle)) {
                return super.equals(obj);
            }
            LogoutClientSingle other = (LogoutClientSingle) obj;
            return getCode() == other.getCode() && getName().equals(other.getName()) && getClientId().equals(other.getClientId()) && getIsFromPc() == other.getIsFromPc() && this.unknownFields.equals(other.unknownFields);
        }

        @Override
        public int hashCode() {
            int memoizedHash = this.memoizedHashCode;
            if (memoizedHash != 0) {
                return memoizedHash;
            }
            int hash = (19 * 41) + getDescriptor().hashCode();
            int fieldsHash = (53 * ((37 * ((53 * ((37 * ((53 * ((37 * ((53 * ((37 * hash) + 1)) + Internal.hashLong(getCode()))) + 2)) + getName().hashCode())) + 3)) + getClientId().hashCode())) + 4)) + Internal.hashBoolean(getIsFromPc());
            this.memoizedHashCode = (29 * fieldsHash) + this.unknownFields.hashCode();
            return this.memoizedHashCode;
        }

        public static LogoutClientSingle parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static LogoutClientSingle parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static LogoutClientSingle parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static LogoutClientSingle parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static LogoutClientSingle parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LogoutClientSingle parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static LogoutClientSingle parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LogoutClientSingle parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LogoutClientSingle) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static LogoutClientSingle parseDelimitedFrom(InputStream input) throws IOException {
            return (LogoutClientSingle) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static LogoutClientSingle parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LogoutClientSingle) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static LogoutClientSingle parseFrom(CodedInputStream input) throws IOException {
            return (LogoutClientSingle) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LogoutClientSingle parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LogoutClientSingle) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public LogoutClientSingleBuilder newBuilderForType() {
            return newBuilder();
        }

        public static LogoutClientSingleBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static LogoutClientSingleBuilder newBuilder(LogoutClientSingle prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeLogoutClientSingle(prototype);
        }

        @Override
        public LogoutClientSingleBuilder toBuilder() {
            return this == DEFAULT_INSTANCE ? new LogoutClientSingleBuilder() : new LogoutClientSingleBuilder().mergeLogoutClientSingle(this);
        }

        @Override
        public LogoutClientSingleBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            LogoutClientSingleBuilder builder = new LogoutClientSingleBuilder(parent);
            return builder;
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new LogoutClientSingle();
        }

        public static LogoutClientSingle getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<LogoutClientSingle> parser() {
            return PARSER;
        }

        @Override
        public Parser<LogoutClientSingle> getParserForType() {
            return PARSER;
        }

        @Override
        public LogoutClientSingle getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class LogoutClientSingleBuilder extends GeneratedMessageV3.Builder<LogoutClientSingleBuilder> implements LogoutClientSingleOrBuilder {
            public Object clientId_;
            public long code_;
            public boolean isFromPc_;
            public Object name_;

            public static final Descriptors.Descriptor getDescriptor() {
                return SocketShProto.getLogoutClientSingleDescriptor();
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SocketShProto.getLogoutClientSingleFieldAccessorTable().ensureFieldAccessorsInitialized(LogoutClientSingle.class, LogoutClientSingleBuilder.class);
            }

            public LogoutClientSingleBuilder() {
                this.name_ = "";
                this.clientId_ = "";
                maybeForceBuilderInitialization();
            }

            public LogoutClientSingleBuilder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.name_ = "";
                this.clientId_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUse = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            @Override
            public LogoutClientSingleBuilder clear() {
                super.clear();
                this.code_ = 0L;
                this.name_ = "";
                this.clientId_ = "";
                this.isFromPc_ = false;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SocketShProto.getLogoutClientSingleDescriptor();
            }

            @Override
            public LogoutClientSingle getDefaultInstanceForType() {
                return LogoutClientSingle.getDefaultInstance();
            }

            @Override
            public LogoutClientSingle build() {
                LogoutClientSingle result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) result);
            }

            @Override
            public LogoutClientSingle buildPartial() {
                LogoutClientSingle result = new LogoutClientSingle(this);
                result.code_ = this.code_;
                result.name_ = this.name_;
                result.clientId_ = this.clientId_;
                result.isFromPc_ = this.isFromPc_;
                onBuilt();
                return result;
            }

            @Override
            public LogoutClientSingleBuilder clone() {
                return super.clone();
            }

            @Override
            public LogoutClientSingleBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public LogoutClientSingleBuilder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public LogoutClientSingleBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public LogoutClientSingleBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public LogoutClientSingleBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public LogoutClientSingleBuilder mergeFrom(Message other) {
                if (other instanceof LogoutClientSingle) {
                    return mergeLogoutClientSingle((LogoutClientSingle) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public LogoutClientSingleBuilder mergeLogoutClientSingle(LogoutClientSingle other) {
                if (other == LogoutClientSingle.getDefaultInstance()) {
                    return this;
                }
                if (other.getCode() != 0) {
                    setCode(other.getCode());
                }
                if (!other.getName().isEmpty()) {
                    this.name_ = other.name_;
                    onChanged();
                }
                if (!other.getClientId().isEmpty()) {
                    this.clientId_ = other.clientId_;
                    onChanged();
                }
                if (other.getIsFromPc()) {
                    setIsFromPc(other.getIsFromPc());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public LogoutClientSingleBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                LogoutClientSingle parsedMessage = null;
                try {
                    parsedMessage = (LogoutClientSingle) LogoutClientSingle.PARSER.parsePartialFrom(input, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LogoutClientSingle) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeLogoutClientSingle(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public final LogoutClientSingleBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final LogoutClientSingleBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public long getCode() {
                return this.code_;
            }

            public LogoutClientSingleBuilder setCode(long value) {
                this.code_ = value;
                onChanged();
                return this;
            }

            public LogoutClientSingleBuilder clearCode() {
                this.code_ = 0L;
                onChanged();
                return this;
            }

            @Override
            public String getName() {
                Object ref = this.name_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.name_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getNameBytes() {
                Object ref = this.name_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.name_ = b;
                return b;
            }

            public LogoutClientSingleBuilder setName(String value) {
                Objects.requireNonNull(value);
                this.name_ = value;
                onChanged();
                return this;
            }

            public LogoutClientSingleBuilder setNameBytes(ByteString value) {
                Objects.requireNonNull(value);
                LogoutClientSingle.checkByteStringIsUtf8(value);
                this.name_ = value;
                onChanged();
                return this;
            }

            public LogoutClientSingleBuilder clearName() {
                this.name_ = LogoutClientSingle.getDefaultInstance().getName();
                onChanged();
                return this;
            }

            @Override
            public String getClientId() {
                Object ref = this.clientId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.clientId_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getClientIdBytes() {
                Object ref = this.clientId_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.clientId_ = b;
                return b;
            }

            public LogoutClientSingleBuilder setClientId(String value) {
                Objects.requireNonNull(value);
                this.clientId_ = value;
                onChanged();
                return this;
            }

            public LogoutClientSingleBuilder setClientIdBytes(ByteString value) {
                Objects.requireNonNull(value);
                LogoutClientSingle.checkByteStringIsUtf8(value);
                this.clientId_ = value;
                onChanged();
                return this;
            }

            public LogoutClientSingleBuilder clearClientId() {
                this.clientId_ = LogoutClientSingle.getDefaultInstance().getClientId();
                onChanged();
                return this;
            }

            @Override
            public boolean getIsFromPc() {
                return this.isFromPc_;
            }

            public LogoutClientSingleBuilder setIsFromPc(boolean value) {
                this.isFromPc_ = value;
                onChanged();
                return this;
            }

            public LogoutClientSingleBuilder clearIsFromPc() {
                this.isFromPc_ = false;
                onChanged();
                return this;
            }
        }
    }

    public interface LogoutClientSingleOrBuilder extends MessageOrBuilder {
        String getClientId();

        ByteString getClientIdBytes();

        long getCode();

        boolean getIsFromPc();

        String getName();

        ByteString getNameBytes();
    }

    public static final class NewClient extends GeneratedMessageV3 implements NewClientOrBuilder {
        public static final int CLIENT_FIELD_NUMBER = 1;
        public static final int DATE_TIME_FIELD_NUMBER = 2;
        public static final NewClient DEFAULT_INSTANCE = new NewClient();
        public static final Parser<NewClient> PARSER = new AbstractParser<NewClient>() {
            @Override
            public NewClient parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new NewClient(input, extensionRegistry);
            }
        };
        public static final int IP_FIELD_NUMBER = 3;
        public static final int PLACE_FIELD_NUMBER = 4;
        public static final int URL_FIELD_NUMBER = 5;
        private static final long serialVersionUID = 0;
        private volatile Object client_;
        private volatile Object dateTime_;
        private volatile Object ip_;
        private byte memoizedIsInitialized;
        private volatile Object place_;
        private volatile Object url_;

        public NewClient(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        public NewClient() {
            this.memoizedIsInitialized = -1;
            this.client_ = "";
            this.dateTime_ = "";
            this.ip_ = "";
            this.place_ = "";
            this.url_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public NewClient(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 10) {
                            this.client_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.dateTime_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            this.ip_ = input.readStringRequireUtf8();
                        } else if (tag == 34) {
                            this.place_ = input.readStringRequireUtf8();
                        } else if (tag != 42) {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                        } else {
                            this.url_ = input.readStringRequireUtf8();
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SocketShProto.getNewClientDescriptor();
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SocketShProto.getNewClientFieldAccessorTable().ensureFieldAccessorsInitialized(NewClient.class, NewClientBuilder.class);
        }

        @Override
        public String getClient() {
            Object ref = this.client_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.client_ = s;
            return s;
        }

        @Override
        public ByteString getClientBytes() {
            Object ref = this.client_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.client_ = b;
            return b;
        }

        @Override
        public String getDateTime() {
            Object ref = this.dateTime_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.dateTime_ = s;
            return s;
        }

        @Override
        public ByteString getDateTimeBytes() {
            Object ref = this.dateTime_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.dateTime_ = b;
            return b;
        }

        @Override
        public String getIp() {
            Object ref = this.ip_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.ip_ = s;
            return s;
        }

        @Override
        public ByteString getIpBytes() {
            Object ref = this.ip_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.ip_ = b;
            return b;
        }

        @Override
        public String getPlace() {
            Object ref = this.place_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.place_ = s;
            return s;
        }

        @Override
        public ByteString getPlaceBytes() {
            Object ref = this.place_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.place_ = b;
            return b;
        }

        @Override
        public String getUrl() {
            Object ref = this.url_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.url_ = s;
            return s;
        }

        @Override
        public ByteString getUrlBytes() {
            Object ref = this.url_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.url_ = b;
            return b;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!GeneratedMessageV3.isStringEmpty(this.client_)) {
                GeneratedMessageV3.writeString(output, 1, this.client_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.dateTime_)) {
                GeneratedMessageV3.writeString(output, 2, this.dateTime_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.ip_)) {
                GeneratedMessageV3.writeString(output, 3, this.ip_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.place_)) {
                GeneratedMessageV3.writeString(output, 4, this.place_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.url_)) {
                GeneratedMessageV3.writeString(output, 5, this.url_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int fieldsSize = 0;
            if (!GeneratedMessageV3.isStringEmpty(this.client_)) {
                fieldsSize = 0 + GeneratedMessageV3.computeStringSize(1, this.client_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.dateTime_)) {
                fieldsSize += GeneratedMessageV3.computeStringSize(2, this.dateTime_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.ip_)) {
                fieldsSize += GeneratedMessageV3.computeStringSize(3, this.ip_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.place_)) {
                fieldsSize += GeneratedMessageV3.computeStringSize(4, this.place_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.url_)) {
                fieldsSize += GeneratedMessageV3.computeStringSize(5, this.url_);
            }
            int totalSize = fieldsSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = totalSize;
            return totalSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof NewClient)) {
                return super.equals(obj);
            }
            NewClient other = (NewClient) obj;
            return getClient().equals(other.getClient()) && getDateTime().equals(other.getDateTime()) && getIp().equals(other.getIp()) && getPlace().equals(other.getPlace()) && getUrl().equals(other.getUrl()) && this.unknownFields.equals(other.unknownFields);
        }

        @Override
        public int hashCode() {
            int memoizedHash = this.memoizedHashCode;
            if (memoizedHash != 0) {
                return memoizedHash;
            }
            int hash = (19 * 41) + getDescriptor().hashCode();
            int fieldsHash = (53 * ((37 * ((53 * ((37 * ((53 * ((37 * ((53 * ((37 * hash) + 1)) + getClient().hashCode())) + 2)) + getDateTime().hashCode())) + 3)) + getIp().hashCode())) + 4)) + getPlace().hashCode();
            this.memoizedHashCode = (29 * ((53 * ((37 * fieldsHash) + 5)) + getUrl().hashCode())) + this.unknownFields.hashCode();
            return this.memoizedHashCode;
        }

        public static NewClient parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static NewClient parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static NewClient parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static NewClient parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static NewClient parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static NewClient parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static NewClient parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static NewClient parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NewClient) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static NewClient parseDelimitedFrom(InputStream input) throws IOException {
            return (NewClient) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static NewClient parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NewClient) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static NewClient parseFrom(CodedInputStream input) throws IOException {
            return (NewClient) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static NewClient parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NewClient) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public NewClientBuilder newBuilderForType() {
            return newBuilder();
        }

        public static NewClientBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static NewClientBuilder newBuilder(NewClient prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeNewClient(prototype);
        }

        @Override
        public NewClientBuilder toBuilder() {
            return this == DEFAULT_INSTANCE ? new NewClientBuilder() : new NewClientBuilder().mergeNewClient(this);
        }

        @Override
        public NewClientBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            NewClientBuilder builder = new NewClientBuilder(parent);
            return builder;
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new NewClient();
        }

        public static NewClient getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<NewClient> parser() {
            return PARSER;
        }

        @Override
        public Parser<NewClient> getParserForType() {
            return PARSER;
        }

        @Override
        public NewClient getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class NewClientBuilder extends GeneratedMessageV3.Builder<NewClientBuilder> implements NewClientOrBuilder {
            public Object client_;
            public Object dateTime_;
            public Object ip_;
            public Object place_;
            public Object url_;

            public static final Descriptors.Descriptor getDescriptor() {
                return SocketShProto.getNewClientDescriptor();
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SocketShProto.getNewClientFieldAccessorTable().ensureFieldAccessorsInitialized(NewClient.class, NewClientBuilder.class);
            }

            public NewClientBuilder() {
                this.client_ = "";
                this.dateTime_ = "";
                this.ip_ = "";
                this.place_ = "";
                this.url_ = "";
                maybeForceBuilderInitialization();
            }

            public NewClientBuilder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.client_ = "";
                this.dateTime_ = "";
                this.ip_ = "";
                this.place_ = "";
                this.url_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUse = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            @Override
            public NewClientBuilder clear() {
                super.clear();
                this.client_ = "";
                this.dateTime_ = "";
                this.ip_ = "";
                this.place_ = "";
                this.url_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SocketShProto.getNewClientDescriptor();
            }

            @Override
            public NewClient getDefaultInstanceForType() {
                return NewClient.getDefaultInstance();
            }

            @Override
            public NewClient build() {
                NewClient result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) result);
            }

            @Override
            public NewClient buildPartial() {
                NewClient result = new NewClient(this);
                result.client_ = this.client_;
                result.dateTime_ = this.dateTime_;
                result.ip_ = this.ip_;
                result.place_ = this.place_;
                result.url_ = this.url_;
                onBuilt();
                return result;
            }

            @Override
            public NewClientBuilder clone() {
                return super.clone();
            }

            @Override
            public NewClientBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public NewClientBuilder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public NewClientBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public NewClientBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public NewClientBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public NewClientBuilder mergeFrom(Message other) {
                if (other instanceof NewClient) {
                    return mergeNewClient((NewClient) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public NewClientBuilder mergeNewClient(NewClient other) {
                if (other == NewClient.getDefaultInstance()) {
                    return this;
                }
                if (!other.getClient().isEmpty()) {
                    this.client_ = other.client_;
                    onChanged();
                }
                if (!other.getDateTime().isEmpty()) {
                    this.dateTime_ = other.dateTime_;
                    onChanged();
                }
                if (!other.getIp().isEmpty()) {
                    this.ip_ = other.ip_;
                    onChanged();
                }
                if (!other.getPlace().isEmpty()) {
                    this.place_ = other.place_;
                    onChanged();
                }
                if (!other.getUrl().isEmpty()) {
                    this.url_ = other.url_;
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public NewClientBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                NewClient parsedMessage = null;
                try {
                    parsedMessage = (NewClient) NewClient.PARSER.parsePartialFrom(input, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (NewClient) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeNewClient(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public final NewClientBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final NewClientBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public String getClient() {
                Object ref = this.client_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.client_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getClientBytes() {
                Object ref = this.client_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.client_ = b;
                return b;
            }

            public NewClientBuilder setClient(String value) {
                Objects.requireNonNull(value);
                this.client_ = value;
                onChanged();
                return this;
            }

            public NewClientBuilder setClientBytes(ByteString value) {
                Objects.requireNonNull(value);
                NewClient.checkByteStringIsUtf8(value);
                this.client_ = value;
                onChanged();
                return this;
            }

            public NewClientBuilder clearClient() {
                this.client_ = NewClient.getDefaultInstance().getClient();
                onChanged();
                return this;
            }

            @Override
            public String getDateTime() {
                Object ref = this.dateTime_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.dateTime_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getDateTimeBytes() {
                Object ref = this.dateTime_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.dateTime_ = b;
                return b;
            }

            public NewClientBuilder setDateTime(String value) {
                Objects.requireNonNull(value);
                this.dateTime_ = value;
                onChanged();
                return this;
            }

            public NewClientBuilder setDateTimeBytes(ByteString value) {
                Objects.requireNonNull(value);
                NewClient.checkByteStringIsUtf8(value);
                this.dateTime_ = value;
                onChanged();
                return this;
            }

            public NewClientBuilder clearDateTime() {
                this.dateTime_ = NewClient.getDefaultInstance().getDateTime();
                onChanged();
                return this;
            }

            @Override
            public String getIp() {
                Object ref = this.ip_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.ip_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getIpBytes() {
                Object ref = this.ip_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.ip_ = b;
                return b;
            }

            public NewClientBuilder setIp(String value) {
                Objects.requireNonNull(value);
                this.ip_ = value;
                onChanged();
                return this;
            }

            public NewClientBuilder setIpBytes(ByteString value) {
                Objects.requireNonNull(value);
                NewClient.checkByteStringIsUtf8(value);
                this.ip_ = value;
                onChanged();
                return this;
            }

            public NewClientBuilder clearIp() {
                this.ip_ = NewClient.getDefaultInstance().getIp();
                onChanged();
                return this;
            }

            @Override
            public String getPlace() {
                Object ref = this.place_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.place_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getPlaceBytes() {
                Object ref = this.place_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.place_ = b;
                return b;
            }

            public NewClientBuilder setPlace(String value) {
                Objects.requireNonNull(value);
                this.place_ = value;
                onChanged();
                return this;
            }

            public NewClientBuilder setPlaceBytes(ByteString value) {
                Objects.requireNonNull(value);
                NewClient.checkByteStringIsUtf8(value);
                this.place_ = value;
                onChanged();
                return this;
            }

            public NewClientBuilder clearPlace() {
                this.place_ = NewClient.getDefaultInstance().getPlace();
                onChanged();
                return this;
            }

            @Override
            public String getUrl() {
                Object ref = this.url_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.url_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getUrlBytes() {
                Object ref = this.url_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.url_ = b;
                return b;
            }

            public NewClientBuilder setUrl(String value) {
                Objects.requireNonNull(value);
                this.url_ = value;
                onChanged();
                return this;
            }

            public NewClientBuilder setUrlBytes(ByteString value) {
                Objects.requireNonNull(value);
                NewClient.checkByteStringIsUtf8(value);
                this.url_ = value;
                onChanged();
                return this;
            }

            public NewClientBuilder clearUrl() {
                this.url_ = NewClient.getDefaultInstance().getUrl();
                onChanged();
                return this;
            }
        }
    }

    public interface NewClientOrBuilder extends MessageOrBuilder {
        String getClient();

        ByteString getClientBytes();

        String getDateTime();

        ByteString getDateTimeBytes();

        String getIp();

        ByteString getIpBytes();

        String getPlace();

        ByteString getPlaceBytes();

        String getUrl();

        ByteString getUrlBytes();
    }

    public static final class DiffLogin extends GeneratedMessageV3 implements DiffLoginOrBuilder {
        public static final int CLIENT_FIELD_NUMBER = 1;
        public static final int DATE_TIME_FIELD_NUMBER = 2;
        public static final DiffLogin DEFAULT_INSTANCE = new DiffLogin();
        public static final Parser<DiffLogin> PARSER = new AbstractParser<DiffLogin>() {
            @Override
            public DiffLogin parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new DiffLogin(input, extensionRegistry);
            }
        };
        public static final int IP_FIELD_NUMBER = 3;
        public static final int PLACE_FIELD_NUMBER = 4;
        public static final int URL_FIELD_NUMBER = 5;
        private static final long serialVersionUID = 0;
        private volatile Object client_;
        private volatile Object dateTime_;
        private volatile Object ip_;
        private byte memoizedIsInitialized;
        private volatile Object place_;
        private volatile Object url_;

        public DiffLogin(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        public DiffLogin() {
            this.memoizedIsInitialized = -1;
            this.client_ = "";
            this.dateTime_ = "";
            this.ip_ = "";
            this.place_ = "";
            this.url_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public DiffLogin(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 10) {
                            this.client_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.dateTime_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            this.ip_ = input.readStringRequireUtf8();
                        } else if (tag == 34) {
                            this.place_ = input.readStringRequireUtf8();
                        } else if (tag != 42) {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                        } else {
                            this.url_ = input.readStringRequireUtf8();
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SocketShProto.getDiffLoginDescriptor();
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SocketShProto.getDiffLoginFieldAccessorTable().ensureFieldAccessorsInitialized(DiffLogin.class, DiffLoginBuilder.class);
        }

        @Override
        public String getClient() {
            Object ref = this.client_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.client_ = s;
            return s;
        }

        @Override
        public ByteString getClientBytes() {
            Object ref = this.client_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.client_ = b;
            return b;
        }

        @Override
        public String getDateTime() {
            Object ref = this.dateTime_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.dateTime_ = s;
            return s;
        }

        @Override
        public ByteString getDateTimeBytes() {
            Object ref = this.dateTime_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.dateTime_ = b;
            return b;
        }

        @Override
        public String getIp() {
            Object ref = this.ip_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.ip_ = s;
            return s;
        }

        @Override
        public ByteString getIpBytes() {
            Object ref = this.ip_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.ip_ = b;
            return b;
        }

        @Override
        public String getPlace() {
            Object ref = this.place_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.place_ = s;
            return s;
        }

        @Override
        public ByteString getPlaceBytes() {
            Object ref = this.place_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.place_ = b;
            return b;
        }

        @Override
        public String getUrl() {
            Object ref = this.url_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.url_ = s;
            return s;
        }

        @Override
        public ByteString getUrlBytes() {
            Object ref = this.url_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.url_ = b;
            return b;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!GeneratedMessageV3.isStringEmpty(this.client_)) {
                GeneratedMessageV3.writeString(output, 1, this.client_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.dateTime_)) {
                GeneratedMessageV3.writeString(output, 2, this.dateTime_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.ip_)) {
                GeneratedMessageV3.writeString(output, 3, this.ip_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.place_)) {
                GeneratedMessageV3.writeString(output, 4, this.place_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.url_)) {
                GeneratedMessageV3.writeString(output, 5, this.url_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int fieldsSize = 0;
            if (!GeneratedMessageV3.isStringEmpty(this.client_)) {
                fieldsSize = 0 + GeneratedMessageV3.computeStringSize(1, this.client_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.dateTime_)) {
                fieldsSize += GeneratedMessageV3.computeStringSize(2, this.dateTime_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.ip_)) {
                fieldsSize += GeneratedMessageV3.computeStringSize(3, this.ip_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.place_)) {
                fieldsSize += GeneratedMessageV3.computeStringSize(4, this.place_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.url_)) {
                fieldsSize += GeneratedMessageV3.computeStringSize(5, this.url_);
            }
            int totalSize = fieldsSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = totalSize;
            return totalSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof DiffLogin)) {
                return super.equals(obj);
            }
            DiffLogin other = (DiffLogin) obj;
            return getClient().equals(other.getClient()) && getDateTime().equals(other.getDateTime()) && getIp().equals(other.getIp()) && getPlace().equals(other.getPlace()) && getUrl().equals(other.getUrl()) && this.unknownFields.equals(other.unknownFields);
        }

        @Override
        public int hashCode() {
            int memoizedHash = this.memoizedHashCode;
            if (memoizedHash != 0) {
                return memoizedHash;
            }
            int hash = (19 * 41) + getDescriptor().hashCode();
            int fieldsHash = (53 * ((37 * ((53 * ((37 * ((53 * ((37 * ((53 * ((37 * hash) + 1)) + getClient().hashCode())) + 2)) + getDateTime().hashCode())) + 3)) + getIp().hashCode())) + 4)) + getPlace().hashCode();
            this.memoizedHashCode = (29 * ((53 * ((37 * fieldsHash) + 5)) + getUrl().hashCode())) + this.unknownFields.hashCode();
            return this.memoizedHashCode;
        }

        public static DiffLogin parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static DiffLogin parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static DiffLogin parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static DiffLogin parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static DiffLogin parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DiffLogin parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static DiffLogin parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static DiffLogin parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (DiffLogin) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static DiffLogin parseDelimitedFrom(InputStream input) throws IOException {
            return (DiffLogin) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static DiffLogin parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (DiffLogin) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static DiffLogin parseFrom(CodedInputStream input) throws IOException {
            return (DiffLogin) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static DiffLogin parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (DiffLogin) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public DiffLoginBuilder newBuilderForType() {
            return newBuilder();
        }

        public static DiffLoginBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static DiffLoginBuilder newBuilder(DiffLogin prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeDiffLogin(prototype);
        }

        @Override
        public DiffLoginBuilder toBuilder() {
            return this == DEFAULT_INSTANCE ? new DiffLoginBuilder() : new DiffLoginBuilder().mergeDiffLogin(this);
        }

        @Override
        public DiffLoginBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            DiffLoginBuilder builder = new DiffLoginBuilder(parent);
            return builder;
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new DiffLogin();
        }

        public static DiffLogin getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<DiffLogin> parser() {
            return PARSER;
        }

        @Override
        public Parser<DiffLogin> getParserForType() {
            return PARSER;
        }

        @Override
        public DiffLogin getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class DiffLoginBuilder extends GeneratedMessageV3.Builder<DiffLoginBuilder> implements DiffLoginOrBuilder {
            public Object client_;
            public Object dateTime_;
            public Object ip_;
            public Object place_;
            public Object url_;

            public static final Descriptors.Descriptor getDescriptor() {
                return SocketShProto.getDiffLoginDescriptor();
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SocketShProto.getDiffLoginFieldAccessorTable().ensureFieldAccessorsInitialized(DiffLogin.class, DiffLoginBuilder.class);
            }

            public DiffLoginBuilder() {
                this.client_ = "";
                this.dateTime_ = "";
                this.ip_ = "";
                this.place_ = "";
                this.url_ = "";
                maybeForceBuilderInitialization();
            }

            public DiffLoginBuilder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.client_ = "";
                this.dateTime_ = "";
                this.ip_ = "";
                this.place_ = "";
                this.url_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUse = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            @Override
            public DiffLoginBuilder clear() {
                super.clear();
                this.client_ = "";
                this.dateTime_ = "";
                this.ip_ = "";
                this.place_ = "";
                this.url_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SocketShProto.getDiffLoginDescriptor();
            }

            @Override
            public DiffLogin getDefaultInstanceForType() {
                return DiffLogin.getDefaultInstance();
            }

            @Override
            public DiffLogin build() {
                DiffLogin result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) result);
            }

            @Override
            public DiffLogin buildPartial() {
                DiffLogin result = new DiffLogin(this);
                result.client_ = this.client_;
                result.dateTime_ = this.dateTime_;
                result.ip_ = this.ip_;
                result.place_ = this.place_;
                result.url_ = this.url_;
                onBuilt();
                return result;
            }

            @Override
            public DiffLoginBuilder clone() {
                return super.clone();
            }

            @Override
            public DiffLoginBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public DiffLoginBuilder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public DiffLoginBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public DiffLoginBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public DiffLoginBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public DiffLoginBuilder mergeFrom(Message other) {
                if (other instanceof DiffLogin) {
                    return mergeDiffLogin((DiffLogin) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public DiffLoginBuilder mergeDiffLogin(DiffLogin other) {
                if (other == DiffLogin.getDefaultInstance()) {
                    return this;
                }
                if (!other.getClient().isEmpty()) {
                    this.client_ = other.client_;
                    onChanged();
                }
                if (!other.getDateTime().isEmpty()) {
                    this.dateTime_ = other.dateTime_;
                    onChanged();
                }
                if (!other.getIp().isEmpty()) {
                    this.ip_ = other.ip_;
                    onChanged();
                }
                if (!other.getPlace().isEmpty()) {
                    this.place_ = other.place_;
                    onChanged();
                }
                if (!other.getUrl().isEmpty()) {
                    this.url_ = other.url_;
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public DiffLoginBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                DiffLogin parsedMessage = null;
                try {
                    parsedMessage = (DiffLogin) DiffLogin.PARSER.parsePartialFrom(input, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (DiffLogin) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeDiffLogin(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public final DiffLoginBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final DiffLoginBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public String getClient() {
                Object ref = this.client_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.client_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getClientBytes() {
                Object ref = this.client_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.client_ = b;
                return b;
            }

            public DiffLoginBuilder setClient(String value) {
                Objects.requireNonNull(value);
                this.client_ = value;
                onChanged();
                return this;
            }

            public DiffLoginBuilder setClientBytes(ByteString value) {
                Objects.requireNonNull(value);
                DiffLogin.checkByteStringIsUtf8(value);
                this.client_ = value;
                onChanged();
                return this;
            }

            public DiffLoginBuilder clearClient() {
                this.client_ = DiffLogin.getDefaultInstance().getClient();
                onChanged();
                return this;
            }

            @Override
            public String getDateTime() {
                Object ref = this.dateTime_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.dateTime_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getDateTimeBytes() {
                Object ref = this.dateTime_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.dateTime_ = b;
                return b;
            }

            public DiffLoginBuilder setDateTime(String value) {
                Objects.requireNonNull(value);
                this.dateTime_ = value;
                onChanged();
                return this;
            }

            public DiffLoginBuilder setDateTimeBytes(ByteString value) {
                Objects.requireNonNull(value);
                DiffLogin.checkByteStringIsUtf8(value);
                this.dateTime_ = value;
                onChanged();
                return this;
            }

            public DiffLoginBuilder clearDateTime() {
                this.dateTime_ = DiffLogin.getDefaultInstance().getDateTime();
                onChanged();
                return this;
            }

            @Override
            public String getIp() {
                Object ref = this.ip_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.ip_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getIpBytes() {
                Object ref = this.ip_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.ip_ = b;
                return b;
            }

            public DiffLoginBuilder setIp(String value) {
                Objects.requireNonNull(value);
                this.ip_ = value;
                onChanged();
                return this;
            }

            public DiffLoginBuilder setIpBytes(ByteString value) {
                Objects.requireNonNull(value);
                DiffLogin.checkByteStringIsUtf8(value);
                this.ip_ = value;
                onChanged();
                return this;
            }

            public DiffLoginBuilder clearIp() {
                this.ip_ = DiffLogin.getDefaultInstance().getIp();
                onChanged();
                return this;
            }

            @Override
            public String getPlace() {
                Object ref = this.place_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.place_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getPlaceBytes() {
                Object ref = this.place_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.place_ = b;
                return b;
            }

            public DiffLoginBuilder setPlace(String value) {
                Objects.requireNonNull(value);
                this.place_ = value;
                onChanged();
                return this;
            }

            public DiffLoginBuilder setPlaceBytes(ByteString value) {
                Objects.requireNonNull(value);
                DiffLogin.checkByteStringIsUtf8(value);
                this.place_ = value;
                onChanged();
                return this;
            }

            public DiffLoginBuilder clearPlace() {
                this.place_ = DiffLogin.getDefaultInstance().getPlace();
                onChanged();
                return this;
            }

            @Override
            public String getUrl() {
                Object ref = this.url_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.url_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getUrlBytes() {
                Object ref = this.url_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.url_ = b;
                return b;
            }

            public DiffLoginBuilder setUrl(String value) {
                Objects.requireNonNull(value);
                this.url_ = value;
                onChanged();
                return this;
            }

            public DiffLoginBuilder setUrlBytes(ByteString value) {
                Objects.requireNonNull(value);
                DiffLogin.checkByteStringIsUtf8(value);
                this.url_ = value;
                onChanged();
                return this;
            }

            public DiffLoginBuilder clearUrl() {
                this.url_ = DiffLogin.getDefaultInstance().getUrl();
                onChanged();
                return this;
            }
        }
    }

    public interface DiffLoginOrBuilder extends MessageOrBuilder {
        String getClient();

        ByteString getClientBytes();

        String getDateTime();

        ByteString getDateTimeBytes();

        String getIp();

        ByteString getIpBytes();

        String getPlace();

        ByteString getPlaceBytes();

        String getUrl();

        ByteString getUrlBytes();
    }
}
