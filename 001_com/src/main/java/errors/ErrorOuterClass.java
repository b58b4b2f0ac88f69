package errors;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ErrorOuterClass {
    // Serialized descriptor of error.proto
    public static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u000berror.proto\u0012\u0006errors\";\n\bStdError\u0012\f\n\u0004code\u0018\u0001 \u0001(\t\u0012\u0010\n\bstd_code\u0018\u0002 \u0001(\u0005\u0012\u000f\n\u0007message\u0018\u0003 \u0001(\tB\u000bZ\tproto/dtob\u0006proto3"},
            new Descriptors.FileDescriptor[0]);
    public static final Descriptors.Descriptor stdErrorDescriptor = getDescriptor().getMessageTypes().get(0);
    public static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;

    static {
        String[] fieldNames = {"Code", "StdCode", "Message"};
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(stdErrorDescriptor, fieldNames);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public static final class StdError extends GeneratedMessageV3 implements StdErrorOrBuilder {
        public static final int CODE_FIELD_NUMBER = 1;
        public static final int STD_CODE_FIELD_NUMBER = 2;
        public static final int MESSAGE_FIELD_NUMBER = 3;
        private static final long serialVersionUID = 0L;
        public static final StdError DEFAULT_INSTANCE = new StdError();
        public static final Parser<StdError> PARSER = new AbstractParser<StdError>() {
            @Override
            public StdError parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new StdError(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized;
        private volatile Object code_;
        private int stdCode_;
        private volatile Object message_;

        public StdError(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        public StdError() {
            this.memoizedIsInitialized = -1;
            this.code_ = "";
            this.stdCode_ = 0;
            this.message_ = "";
        }

        public StdError(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            extensionRegistry.getClass();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                try {
                    while(!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.code_ = input.readStringRequireUtf8();
                        } else if (tag == 16) {
                            this.stdCode_ = input.readInt32();
                        } else if (tag == 26) {
                            this.message_ = input.readStringRequireUtf8();
                        } else if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException ex) {
                    throw ex.setUnfinishedMessage(this);
                } catch (IOException ex) {
                    throw (new InvalidProtocolBufferException(ex)).setUnfinishedMessage(this);
                }
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ErrorOuterClass.stdErrorDescriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ErrorOuterClass.fieldAccessorTable.ensureFieldAccessorsInitialized(ErrorOuterClass.StdError.class, ErrorOuterClass.StdError.Builder.class);
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new StdError();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public String getCode() {
            Object ref = this.code_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.code_ = s;
                return s;
            }
        }

        @Override
        public ByteString getCodeBytes() {
            Object ref = this.code_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.code_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        @Override
        public int getStdCode() {
            return this.stdCode_;
        }

        @Override
        public String getMessage() {
            Object ref = this.message_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.message_ = s;
                return s;
            }
        }

        @Override
        public ByteString getMessageBytes() {
            Object ref = this.message_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.message_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!isStringEmpty(this.code_)) {
                GeneratedMessageV3.writeString(output, 1, this.code_);
            }

            if (this.stdCode_ != 0) {
                output.writeInt32(2, this.stdCode_);
            }

            if (!isStringEmpty(this.message_)) {
                GeneratedMessageV3.writeString(output, 3, this.message_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (!isStringEmpty(this.code_)) {
                    size += GeneratedMessageV3.computeStringSize(1, this.code_);
                }

                if (this.stdCode_ != 0) {
                    size += CodedOutputStream.computeInt32Size(2, this.stdCode_);
                }

                if (!isStringEmpty(this.message_)) {
                    size += GeneratedMessageV3.computeStringSize(3, this.message_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof ErrorOuterClass.StdError)) {
                return super.equals(obj);
            } else {
                ErrorOuterClass.StdError other = (ErrorOuterClass.StdError)obj;
                if (!this.getCode().equals(other.getCode())) {
                    return false;
                } else if (this.getStdCode() != other.getStdCode()) {
                    return false;
                } else if (!this.getMessage().equals(other.getMessage())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 41;
                hash = 19 * hash + getDescriptor().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getCode().hashCode();
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getStdCode();
                hash = 37 * hash + 3;
                hash = 53 * hash + this.getMessage().hashCode();
                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static ErrorOuterClass.StdError parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ErrorOuterClass.StdError parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ErrorOuterClass.StdError parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ErrorOuterClass.StdError parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ErrorOuterClass.StdError parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ErrorOuterClass.StdError parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ErrorOuterClass.StdError parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ErrorOuterClass.StdError parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ErrorOuterClass.StdError parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ErrorOuterClass.StdError parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ErrorOuterClass.StdError parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ErrorOuterClass.StdError parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public ErrorOuterClass.StdError.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ErrorOuterClass.StdError.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ErrorOuterClass.StdError.Builder newBuilder(ErrorOuterClass.StdError prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeStdError(prototype);
        }

        public ErrorOuterClass.StdError.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new ErrorOuterClass.StdError.Builder() : (new ErrorOuterClass.StdError.Builder()).mergeStdError(this);
        }

        public ErrorOuterClass.StdError.Builder newBuilderForType(BuilderParent parent) {
            return new ErrorOuterClass.StdError.Builder(parent);
        }

        public static ErrorOuterClass.StdError getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ErrorOuterClass.StdError> parser() {
            return PARSER;
        }

        public Parser<ErrorOuterClass.StdError> getParserForType() {
            return PARSER;
        }

        public ErrorOuterClass.StdError getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<ErrorOuterClass.StdError.Builder> implements StdErrorOrBuilder {
            public Object code_;
            public int stdCode_;
            public Object message_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ErrorOuterClass.stdErrorDescriptor;
            }

            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ErrorOuterClass.fieldAccessorTable.ensureFieldAccessorsInitialized(ErrorOuterClass.StdError.class, ErrorOuterClass.StdError.Builder.class);
            }

            public Builder() {
                this.code_ = "";
                this.message_ = "";
                this.maybeForceBuilderInitialization();
            }

            public Builder(BuilderParent parent) {
                super(parent);
                this.code_ = "";
                this.message_ = "";
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }

            }

            public ErrorOuterClass.StdError.Builder clear() {
                super.clear();
                this.code_ = "";
                this.stdCode_ = 0;
                this.message_ = "";
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ErrorOuterClass.stdErrorDescriptor;
            }

            public ErrorOuterClass.StdError getDefaultInstanceForType() {
                return ErrorOuterClass.StdError.getDefaultInstance();
            }

            public ErrorOuterClass.StdError build() {
                ErrorOuterClass.StdError result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ErrorOuterClass.StdError buildPartial() {
                ErrorOuterClass.StdError result = new ErrorOuterClass.StdError(this);
                result.code_ = this.code_;
                result.stdCode_ = this.stdCode_;
                result.message_ = this.message_;
                this.onBuilt();
                return result;
            }

            public ErrorOuterClass.StdError.Builder clone() {
                return super.clone();
            }

            public ErrorOuterClass.StdError.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public ErrorOuterClass.StdError.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public ErrorOuterClass.StdError.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public ErrorOuterClass.StdError.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public ErrorOuterClass.StdError.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public ErrorOuterClass.StdError.Builder mergeFrom(Message other) {
                if (other instanceof ErrorOuterClass.StdError) {
                    return this.mergeStdError((ErrorOuterClass.StdError)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ErrorOuterClass.StdError.Builder mergeStdError(ErrorOuterClass.StdError other) {
                if (other == ErrorOuterClass.StdError.getDefaultInstance()) {
                    return this;
                } else {
                    if (!other.getCode().isEmpty()) {
                        this.code_ = other.code_;
                        this.onChanged();
                    }

                    if (other.getStdCode() != 0) {
                        this.setStdCode(other.getStdCode());
                    }

                    if (!other.getMessage().isEmpty()) {
                        this.message_ = other.message_;
                        this.onChanged();
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ErrorOuterClass.StdError.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ErrorOuterClass.StdError parsedMessage = null;
                try {
                    parsedMessage = ErrorOuterClass.StdError.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException ex) {
                    parsedMessage = (ErrorOuterClass.StdError)ex.getUnfinishedMessage();
                    throw ex.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeStdError(parsedMessage);
                    }
                }
                return this;
            }

            public String getCode() {
                Object ref = this.code_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.code_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getCodeBytes() {
                Object ref = this.code_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.code_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public ErrorOuterClass.StdError.Builder setCode(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.code_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public ErrorOuterClass.StdError.Builder clearCode() {
                this.code_ = StdError.getDefaultInstance().getCode();
                this.onChanged();
                return this;
            }

            public ErrorOuterClass.StdError.Builder setCodeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.code_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public int getStdCode() {
                return this.stdCode_;
            }

            public ErrorOuterClass.StdError.Builder setStdCode(int value) {
                this.stdCode_ = value;
                this.onChanged();
                return this;
            }

            public ErrorOuterClass.StdError.Builder clearStdCode() {
                this.stdCode_ = 0;
                this.onChanged();
                return this;
            }

            public String getMessage() {
                Object ref = this.message_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.message_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getMessageBytes() {
                Object ref = this.message_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.message_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public ErrorOuterClass.StdError.Builder setMessage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.message_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public ErrorOuterClass.StdError.Builder clearMessage() {
                this.message_ = StdError.getDefaultInstance().getMessage();
                this.onChanged();
                return this;
            }

            public ErrorOuterClass.StdError.Builder setMessageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.message_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final ErrorOuterClass.StdError.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final ErrorOuterClass.StdError.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface StdErrorOrBuilder extends MessageOrBuilder {
        String getCode();

        ByteString getCodeBytes();

        int getStdCode();

        String getMessage();

        ByteString getMessageBytes();
    }
}
