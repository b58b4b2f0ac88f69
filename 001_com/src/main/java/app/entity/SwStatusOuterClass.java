package app.entity;

import com.google.protobuf.AbstractMessage;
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

public final class SwStatusOuterClass {
    public static Descriptors.FileDescriptor fileDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;
    public static final Descriptors.Descriptor swStatusDescriptor;

    public static Descriptors.Descriptor getSwStatusDescriptor() {
        return swStatusDescriptor;
    }

    static {
        String[] strArr = {"\n\u000fsw_status.proto\u0012&oray.sunlogin.smartplug.service.entity\"H\n\bSwStatus\u0012\r\n\u0005index\u0018\u0001 \u0001(\u0005\u0012\u000e\n\u0006status\u0018\u0002 \u0001(\u0005\u0012\u000e\n\u0006action\u0018\u0003 \u0001(\u0005\u0012\r\n\u0005power\u0018\u0004 \u0001(\u0005B&Z$git.example/smartplug/service/entityb\u0006proto3"};
        fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(strArr, new Descriptors.FileDescriptor[0]);
        Descriptors.Descriptor descriptor = getFileDescriptor().getMessageTypes().get(0);
        swStatusDescriptor = descriptor;
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor, new String[]{"Index", "Status", "Action", "Power"});
    }

    public static GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return fieldAccessorTable;
    }

    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensionsLite(registry);
    }

    public static void registerAllExtensionsLite(ExtensionRegistryLite registry) {
    }

    public static final class SwStatus extends GeneratedMessageV3 implements SwStatusOrBuilder {
        public static final SwStatus DEFAULT_INSTANCE = new SwStatus();
        public static final Parser<SwStatus> PARSER = new AbstractParser<SwStatus>() {
            @Override
            public SwStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
                return new SwStatus(input, registry, null);
            }
        };
        public static final int INDEX_FIELD_NUMBER = 1;
        public static final int STATUS_FIELD_NUMBER = 2;
        public static final int ACTION_FIELD_NUMBER = 3;
        public static final int POWER_FIELD_NUMBER = 4;
        private static final long serialVersionUID = 0;
        private int action_;
        private int index_;
        private byte memoizedIsInitialized;
        private int power_;
        private int status_;

        // The marker argument is always null; it only tells this constructor apart from the others.
        public SwStatus(CodedInputStream input, ExtensionRegistryLite registry, MessageConstructorMarker marker) throws InvalidProtocolBufferException {
            this(input, registry);
        }

        public static Builder newBuilder(SwStatus swStatus) {
            return DEFAULT_INSTANCE.toBuilder().mergeFromStatus(swStatus);
        }

        public static SwStatus parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, registry);
        }

        public static boolean isAlwaysUseFieldBuilders() {
            return GeneratedMessageV3.alwaysUseFieldBuilders;
        }

        public static void setAction(SwStatus swStatus, int value) {
            swStatus.action_ = value;
        }

        public static void setIndex(SwStatus swStatus, int value) {
            swStatus.index_ = value;
        }

        public static void setPower(SwStatus swStatus, int value) {
            swStatus.power_ = value;
        }

        public static void setStatus(SwStatus swStatus, int value) {
            swStatus.status_ = value;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SwStatusOuterClass.getSwStatusDescriptor();
        }

        public static Parser rawParser() {
            return PARSER;
        }

        public static UnknownFieldSet unknownFieldsOf(SwStatus swStatus) {
            return swStatus.unknownFields;
        }

        public static SwStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder((BuilderConstructorMarker) null) : new Builder((BuilderConstructorMarker) null).mergeFromStatus(this);
        }

        @Override
        public boolean equals(Object object) {
            if (object == this)
                return true;
            if (object instanceof SwStatus) {
                SwStatus swStatus = (SwStatus) object;
                if (getIndex() != swStatus.getIndex())
                    return false;
                if (getStatus() != swStatus.getStatus())
                    return false;
                if (getAction() != swStatus.getAction())
                    return false;
                boolean bool = getPower() == swStatus.getPower();
                return (!bool || !this.unknownFields.equals(swStatus.unknownFields)) ? false : true;
            }
            return super.equals(object);
        }

        public static SwStatus parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        @Override
        public Parser<SwStatus> getParserForType() {
            return PARSER;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SwStatusOuterClass.SwStatusOrBuilder {
            public int action_;
            public int index_;
            public int power_;
            public int status_;

            public Builder(BuilderConstructorMarker marker) {
                this();
            }

            public static Descriptors.Descriptor getDescriptor() {
                return SwStatusOuterClass.getSwStatusDescriptor();
            }

            private void maybeForceBuilderInitialization() {
                SwStatus.isAlwaysUseFieldBuilders();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor descriptor, Object value) {
                return super.setField(descriptor, value);
            }

            public Builder setIndex(int value) {
                this.index_ = value;
                onChanged();
                return this;
            }

            public Builder setPower(int value) {
                this.power_ = value;
                onChanged();
                return this;
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor descriptor, int index, Object value) {
                return super.setRepeatedField(descriptor, index, value);
            }

            public Builder setStatus(int value) {
                this.status_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor descriptor, Object value) {
                return super.addRepeatedField(descriptor, value);
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SwStatusOuterClass.getSwStatusDescriptor();
            }

            @Override
            public int getIndex() {
                return this.index_;
            }

            @Override
            public int getStatus() {
                return this.status_;
            }

            @Override
            public int getAction() {
                return this.action_;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SwStatusOuterClass.internalGetFieldAccessorTable().ensureFieldAccessorsInitialized(SwStatus.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public int getPower() {
                return this.power_;
            }

            @Override
            public SwStatus buildPartial() {
                SwStatus swStatus = new SwStatus(this, null);
                SwStatus.setIndex(swStatus, this.index_);
                SwStatus.setStatus(swStatus, this.status_);
                SwStatus.setAction(swStatus, this.action_);
                SwStatus.setPower(swStatus, this.power_);
                onBuilt();
                return swStatus;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.index_ = 0;
                this.status_ = 0;
                this.action_ = 0;
                this.power_ = 0;
                return this;
            }

            public Builder clearAction() {
                this.action_ = 0;
                onChanged();
                return this;
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor descriptor) {
                return super.clearField(descriptor);
            }

            public Builder clearIndex() {
                this.index_ = 0;
                onChanged();
                return this;
            }

            @Override
            public SwStatus build() {
                SwStatus swStatus = buildPartial();
                if (swStatus.isInitialized())
                    return swStatus;
                throw AbstractMessage.Builder.newUninitializedMessageException(swStatus);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor descriptor) {
                return super.clearOneof(descriptor);
            }

            public Builder clearPower() {
                this.power_ = 0;
                onChanged();
                return this;
            }

            public Builder clearStatus() {
                this.status_ = 0;
                onChanged();
                return this;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public SwStatus getDefaultInstanceForType() {
                return SwStatus.getDefaultInstance();
            }

            public Builder mergeFromStatus(SwStatus swStatus) {
                if (swStatus == SwStatus.getDefaultInstance())
                    return this;
                if (swStatus.getIndex() != 0)
                    setIndex(swStatus.getIndex());
                if (swStatus.getStatus() != 0)
                    setStatus(swStatus.getStatus());
                if (swStatus.getAction() != 0)
                    setAction(swStatus.getAction());
                if (swStatus.getPower() != 0)
                    setPower(swStatus.getPower());
                mergeUnknownFields(SwStatus.unknownFieldsOf(swStatus));
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                SwStatus swStatus = null;
                try {
                    swStatus = (SwStatus) SwStatus.rawParser().parsePartialFrom(input, registry);
                } catch (InvalidProtocolBufferException e) {
                    // Keep whatever was read before the failure.
                    swStatus = (SwStatus) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (swStatus != null)
                        mergeFromStatus(swStatus);
                }
                return this;
            }

            @Override
            public Builder mergeFrom(Message message) {
                return (message instanceof SwStatus) ? mergeFromStatus((SwStatus) message) : super.mergeFrom(message);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public Builder setAction(int value) {
                this.action_ = value;
                onChanged();
                return this;
            }

            public Builder(GeneratedMessageV3.BuilderParent parent, BuilderConstructorMarker marker) {
                this(parent);
            }

            public Builder() {
                maybeForceBuilderInitialization();
            }

            public Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
        }

        public SwStatus(GeneratedMessageV3.Builder builder, MessageConstructorMarker marker) {
            this(builder);
        }

        public SwStatus(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        public SwStatus() {
            this.memoizedIsInitialized = -1;
            this.index_ = 0;
            this.status_ = 0;
            this.action_ = 0;
            this.power_ = 0;
        }

        public static SwStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Parser<SwStatus> parser() {
            return PARSER;
        }

        public static SwStatus parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static SwStatus parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SwStatus parseFrom(ByteString data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, registry);
        }

        public static SwStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent, null);
        }

        public static SwStatus parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, registry);
        }

        public static SwStatus parseFrom(ByteBuffer data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, registry);
        }

        public static SwStatus parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SwStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, registry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new SwStatus();
        }

        @Override
        public int getIndex() {
            return this.index_;
        }

        @Override
        public int getStatus() {
            return this.status_;
        }

        @Override
        public int getAction() {
            return this.action_;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0)
                return i;
            i = 779 + getDescriptor().hashCode();
            i = i * 37 + 1;
            i = i * 53 + getIndex();
            i = i * 37 + 2;
            i = i * 53 + getStatus();
            i = i * 37 + 3;
            i = i * 53 + getAction();
            i = i * 37 + 4;
            i = i * 53 + getPower();
            i = i * 29 + this.unknownFields.hashCode();
            this.memoizedHashCode = i;
            return i;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SwStatusOuterClass.internalGetFieldAccessorTable().ensureFieldAccessorsInitialized(SwStatus.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1)
                return true;
            if (b == 0)
                return false;
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public int getPower() {
            return this.power_;
        }

        @Override
        public SwStatus getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            int i = this.index_;
            if (i != 0)
                output.writeInt32(1, i);
            i = this.status_;
            if (i != 0)
                output.writeInt32(2, i);
            i = this.action_;
            if (i != 0)
                output.writeInt32(3, i);
            i = this.power_;
            if (i != 0)
                output.writeInt32(4, i);
            this.unknownFields.writeTo(output);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public int getSerializedSize() {
            int i1 = this.memoizedSize;
            if (i1 != -1)
                return i1;
            int i = 0;
            i1 = this.index_;
            if (i1 != 0)
                i += CodedOutputStream.computeInt32Size(1, i1);
            i1 = this.status_;
            if (i1 != 0)
                i += CodedOutputStream.computeInt32Size(2, i1);
            i1 = this.action_;
            if (i1 != 0)
                i += CodedOutputStream.computeInt32Size(3, i1);
            i1 = this.power_;
            if (i1 != 0)
                i += CodedOutputStream.computeInt32Size(4, i1);
            i += this.unknownFields.getSerializedSize();
            this.memoizedSize = i;
            return i;
        }

        public SwStatus(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            this();
            if (registry == null)
                throw new NullPointerException();
            UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 8) {
                        this.index_ = input.readInt32();
                    } else if (tag == 16) {
                        this.status_ = input.readInt32();
                    } else if (tag == 24) {
                        this.action_ = input.readInt32();
                    } else if (tag == 32) {
                        this.power_ = input.readInt32();
                    } else if (!parseUnknownField(input, builder, registry, tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = builder.build();
                makeExtensionsImmutable();
            }
        }
    }

    public static interface SwStatusOrBuilder extends MessageOrBuilder {
        int getAction();

        int getIndex();

        int getPower();

        int getStatus();
    }

    /**
     * Tags that tell the generated private constructors apart; always passed as null.
     */
    static final class BuilderConstructorMarker {
    }

    static final class MessageConstructorMarker {
    }
}
