package app.smartplug;

import app.entity.SwStatusOuterClass;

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
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SmartplugOuterClass {

    public static final Descriptors.Descriptor onlineStatusDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable onlineStatusFieldAccessorTable;
    public static final Descriptors.Descriptor outletStatusDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable outletStatusFieldAccessorTable;
    public static Descriptors.FileDescriptor descriptor;

    static {
        // Serialized descriptor of smartplug.proto
        String[] descriptorArray = {"\n\u000fsmartplug.proto\u0012\"oray.sunlogin.smartplug.service.vo\u001a\u000fsw_status.proto\"R\n\u0015SmartplugOnlineStatus\u0012\n\n\u0002sn\u0018\u0001 \u0001(\t\u0012\r\n\u0005model\u0018\u0002 \u0001(\t\u0012\u000e\n\u0006outlet\u0018\u0003 \u0001(\u0005\u0012\u000e\n\u0006online\u0018\u0004 \u0001(\b\"\u0084\u0001\n\u0015SmartplugOutletStatus\u0012\n\n\u0002sn\u0018\u0001 \u0001(\t\u0012\r\n\u0005model\u0018\u0002 \u0001(\t\u0012\u000e\n\u0006outlet\u0018\u0003 \u0001(\u0005\u0012@\n\u0006status\u0018\u0004 \u0003(\u000b20.oray.sunlogin.smartplug.service.entity.SwStatusB>Z<git.company.example/remote/microservice/smartplug/service/vob\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{descriptorArray[0]}, new Descriptors.FileDescriptor[]{SwStatusOuterClass.getFileDescriptor()});

        onlineStatusDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        String[] textArrayList = {"Sn", "Model", "Outlet", "Online"};
        onlineStatusFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(onlineStatusDescriptor, textArrayList);
        outletStatusDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        String[] outletArrayList = {"Sn", "Model", "Outlet", "Status"};
        outletStatusFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(outletStatusDescriptor, outletArrayList);
        SwStatusOuterClass.getFileDescriptor();
    }

    public static Descriptors.Descriptor getOnlineStatusDescriptor() {
        return onlineStatusDescriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getOnlineStatusFieldAccessorTable() {
        return onlineStatusFieldAccessorTable;
    }

    public static Descriptors.Descriptor getOutletStatusDescriptor() {
        return outletStatusDescriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getOutletStatusFieldAccessorTable() {
        return outletStatusFieldAccessorTable;
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class SmartplugOutletStatus extends GeneratedMessageV3 implements SmartplugOutletStatusOrBuilder {
        public static final int SN_FIELD_NUMBER = 1;
        public static final int MODEL_FIELD_NUMBER = 2;
        public static final int OUTLET_FIELD_NUMBER = 3;
        public static final int STATUS_FIELD_NUMBER = 4;
        private static final long serialVersionUID = 0L;
        public static final SmartplugOutletStatus DEFAULT_INSTANCE = new SmartplugOutletStatus();
        public static final Parser<SmartplugOutletStatus> PARSER = new AbstractParser<SmartplugOutletStatus>() {
            @Override
            public SmartplugOutletStatus parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SmartplugOutletStatus(codedInputStream, extensionRegistry, (OutletStatusAccess) null);
            }
        };
        private byte memoizedIsInitialized;
        private volatile Object sn_;
        private volatile Object model_;
        private List<SwStatusOuterClass.SwStatus> status_;
        private int outlet_;

        public SmartplugOutletStatus(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry, OutletStatusAccess access) throws InvalidProtocolBufferException {
            this(codedInputStream, extensionRegistry);
        }

        public static SmartplugOutletStatus parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (SmartplugOutletStatus) PARSER.parseFrom(byteString);
        }

        public static SmartplugOutletStatus parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SmartplugOutletStatus) PARSER.parseFrom(byteString, extensionRegistry);
        }

        public static SmartplugOutletStatus parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (SmartplugOutletStatus) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static SmartplugOutletStatus parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (SmartplugOutletStatus) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistry);
        }

        public static SmartplugOutletStatus parseFrom(InputStream inputStream) throws IOException {
            return (SmartplugOutletStatus) GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static SmartplugOutletStatus parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (SmartplugOutletStatus) GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistry);
        }

        public static SmartplugOutletStatus parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (SmartplugOutletStatus) PARSER.parseFrom(byteBuffer);
        }

        public static SmartplugOutletStatus parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SmartplugOutletStatus) PARSER.parseFrom(byteBuffer, extensionRegistry);
        }

        public static SmartplugOutletStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (SmartplugOutletStatus) PARSER.parseFrom(data);
        }

        public static SmartplugOutletStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SmartplugOutletStatus) PARSER.parseFrom(data, extensionRegistry);
        }

        // Field accessors used by the builder.
        public static Object getModelObject(SmartplugOutletStatus message) {
            return message.model_;
        }

        public static Object getSnObject(SmartplugOutletStatus message) {
            return message.sn_;
        }

        public static List getStatusList(SmartplugOutletStatus message) {
            List t = message.status_;
            return t;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SmartplugOuterClass.getOutletStatusDescriptor();
        }

        public static void setModelObject(SmartplugOutletStatus message, Object value) {
            message.model_ = value;
        }

        public static void setOutlet(SmartplugOutletStatus message, int value) {
            message.outlet_ = value;
        }

        public static void setSnObject(SmartplugOutletStatus message, Object value) {
            message.sn_ = value;
        }

        public static void setStatusList(SmartplugOutletStatus message, List list) {
            message.status_ = list;
        }

        public static Parser parserRef() {
            return PARSER;
        }

        public static Parser<SmartplugOutletStatus> parser() {
            return PARSER;
        }

        public static boolean isAlwaysUseFieldBuilders() {
            return GeneratedMessageV3.alwaysUseFieldBuilders;
        }

        public static UnknownFieldSet getUnknownFieldSet(SmartplugOutletStatus message) {
            UnknownFieldSet fieldSet = message.unknownFields;
            return fieldSet;
        }

        public static SmartplugOutletStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static SmartplugOutletStatus.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static SmartplugOutletStatus.Builder newBuilderFrom(SmartplugOutletStatus message) {
            return DEFAULT_INSTANCE.toBuilder().mergeFromOutletStatus(message);
        }

        public static SmartplugOutletStatus parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (SmartplugOutletStatus) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static SmartplugOutletStatus parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (SmartplugOutletStatus) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistry);
        }

        @Override
        public List<SwStatusOuterClass.SwStatus> getStatusList() {
            return this.status_;
        }

        @Override
        public SmartplugOutletStatus.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new SmartplugOutletStatus.Builder((OutletBuilderMarker) null) : new SmartplugOutletStatus.Builder((OutletBuilderMarker) null).mergeFromOutletStatus(this);
        }

        @Override
        public int getOutlet() {
            return this.outlet_;
        }

        @Override
        public int getStatusCount() {
            return this.status_.size();
        }

        @Override
        public SwStatusOuterClass.SwStatus getStatus(int index) {
            return (SwStatusOuterClass.SwStatus) this.status_.get(index);
        }

        @Override
        public SwStatusOuterClass.SwStatusOrBuilder getStatusOrBuilder(int index) {
            return (SwStatusOuterClass.SwStatusOrBuilder) this.status_.get(index);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof SmartplugOutletStatus)) {
                return super.equals(obj);
            } else {
                SmartplugOutletStatus smartplugOutletStatus = (SmartplugOutletStatus) obj;
                if (!this.getSn().equals(smartplugOutletStatus.getSn())) {
                    return false;
                } else if (!this.getModel().equals(smartplugOutletStatus.getModel())) {
                    return false;
                } else if (this.getOutlet() != smartplugOutletStatus.getOutlet()) {
                    return false;
                } else if (!this.getStatusList().equals(smartplugOutletStatus.getStatusList())) {
                    return false;
                } else if (!this.unknownFields.equals(smartplugOutletStatus.unknownFields)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public Parser<SmartplugOutletStatus> getParserForType() {
            return PARSER;
        }

        @Override
        public int getSerializedSize() {
            int t = this.memoizedSize;
            if (t != -1) {
                return t;
            } else {
                t = 0;
                if (!GeneratedMessageV3.isStringEmpty(this.sn_)) {
                    t = GeneratedMessageV3.computeStringSize(1, this.sn_);
                }

                if (!GeneratedMessageV3.isStringEmpty(this.model_)) {
                    t += GeneratedMessageV3.computeStringSize(2, this.model_);
                }

                int outlet_ = this.outlet_;
                if (outlet_ != 0) {
                    t += CodedOutputStream.computeInt32Size(3, outlet_);
                }

                for (int i = 0; i < this.status_.size(); ++i) {
                    t += CodedOutputStream.computeMessageSize(4, this.status_.get(i));
                }

                t += this.unknownFields.getSerializedSize();
                this.memoizedSize = t;
                return t;
            }
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public int hashCode() {
            int t = this.memoizedHashCode;
            if (t != 0) {
                return t;
            } else {
                t = 779 + getDescriptor().hashCode();
                t = 53 * (37 * (53 * (37 * (53 * (37 * t + 1) + this.getSn().hashCode()) + 2) + this.getModel().hashCode()) + 3) + this.getOutlet();
                int hash = t;
                if (this.getStatusCount() > 0) {
                    hash = 53 * (37 * t + 4) + this.getStatusList().hashCode();
                }

                t = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = t;
                return t;
            }
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SmartplugOuterClass.getOutletStatusFieldAccessorTable().ensureFieldAccessorsInitialized(SmartplugOutletStatus.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            byte t = this.memoizedIsInitialized;
            if (t == 1) {
                return true;
            } else if (t == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        @Override
        public String getModel() {
            Object value = this.model_;
            String text;
            if (value instanceof String) {
                text = (String) value;
                return text;
            } else {
                ByteString bytes = (ByteString) value;
                String decoded = bytes.toStringUtf8();
                this.model_ = decoded;
                return decoded;
            }
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new SmartplugOutletStatus();
        }

        @Override
        public String getSn() {
            Object value = this.sn_;
            String text;
            if (value instanceof String) {
                text = (String) value;
                return text;
            } else {
                ByteString bytes = (ByteString) value;
                String decoded = bytes.toStringUtf8();
                this.sn_ = decoded;
                return decoded;
            }
        }

        @Override
        public SmartplugOutletStatus getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public ByteString getSnBytes() {
            Object value = this.sn_;
            if (value instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) value);
                this.sn_ = bytes;
                return bytes;
            } else {
                return (ByteString) value;
            }
        }

        @Override
        public SmartplugOutletStatus.Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public ByteString getModelBytes() {
            Object value = this.model_;
            if (value instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) value);
                this.model_ = bytes;
                return bytes;
            } else {
                return (ByteString) value;
            }
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!GeneratedMessageV3.isStringEmpty(this.sn_)) {
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.sn_);
            }

            if (!GeneratedMessageV3.isStringEmpty(this.model_)) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.model_);
            }

            int outlet_ = this.outlet_;
            if (outlet_ != 0) {
                codedOutputStream.writeInt32(3, this.outlet_);
            }

            for (int i = 0; i < this.status_.size(); ++i) {
                codedOutputStream.writeMessage(4, this.status_.get(i));
            }

            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public SmartplugOutletStatus.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new SmartplugOutletStatus.Builder(parent, (OutletBuilderMarker) null);
        }

        @Override
        public List<? extends SwStatusOuterClass.SwStatusOrBuilder> getStatusOrBuilderList() {
            return this.status_;
        }

        public SmartplugOutletStatus(GeneratedMessageV3.Builder<?> builder, OutletStatusAccess access) {
            this(builder);
        }

        public SmartplugOutletStatus(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        public SmartplugOutletStatus() {
            this.memoizedIsInitialized = -1;
            this.sn_ = "";
            this.model_ = "";
            this.status_ = Collections.emptyList();
        }

        public SmartplugOutletStatus(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            extensionRegistry.getClass();
            UnknownFieldSet.Builder fieldSetBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            boolean mutableStatus = false;

            try {
                while (!done) {
                    int tag = codedInputStream.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 10) {
                        this.sn_ = codedInputStream.readStringRequireUtf8();
                    } else if (tag == 18) {
                        this.model_ = codedInputStream.readStringRequireUtf8();
                    } else if (tag == 24) {
                        this.outlet_ = codedInputStream.readInt32();
                    } else if (tag == 34) {
                        if (!mutableStatus) {
                            this.status_ = new ArrayList<>();
                            mutableStatus = true;
                        }

                        this.status_.add(codedInputStream.readMessage(SwStatusOuterClass.SwStatus.parser(), extensionRegistry));
                    } else if (!this.parseUnknownField(codedInputStream, fieldSetBuilder, extensionRegistry, tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                if (mutableStatus) {
                    this.status_ = Collections.unmodifiableList(this.status_);
                }

                this.unknownFields = fieldSetBuilder.build();
                this.makeExtensionsImmutable();
            }
        }

        public static final class Builder extends GeneratedMessageV3.Builder<SmartplugOutletStatus.Builder> implements SmartplugOutletStatusOrBuilder {
            public Object sn_ = "";
            public Object model_ = "";
            public List<SwStatusOuterClass.SwStatus> status_ = Collections.emptyList();
            public int outlet_;
            public int bitField0_;
            public RepeatedFieldBuilderV3<SwStatusOuterClass.SwStatus, SwStatusOuterClass.SwStatus.Builder, SwStatusOuterClass.SwStatusOrBuilder> statusBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return SmartplugOuterClass.getOutletStatusDescriptor();
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SmartplugOuterClass.getOutletStatusFieldAccessorTable().ensureFieldAccessorsInitialized(SmartplugOutletStatus.class, Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    this.getStatusFieldBuilder();
                }

            }

            @Override
            public List<SwStatusOuterClass.SwStatus> getStatusList() {
                return this.statusBuilder_ == null ? Collections.unmodifiableList(this.status_) : this.statusBuilder_.getMessageList();
            }

            public SwStatusOuterClass.SwStatus.Builder getStatusBuilder(int index) {
                SwStatusOuterClass.SwStatus.Builder t = (SwStatusOuterClass.SwStatus.Builder) this.getStatusFieldBuilder().getBuilder(index);
                return t;
            }

            public List<SwStatusOuterClass.SwStatus.Builder> getStatusBuilderList() {
                List t = this.getStatusFieldBuilder().getBuilderList();
                return t;
            }

            public final RepeatedFieldBuilderV3<SwStatusOuterClass.SwStatus, SwStatusOuterClass.SwStatus.Builder, SwStatusOuterClass.SwStatusOrBuilder> getStatusFieldBuilder() {
                if (this.statusBuilder_ == null) {
                    this.statusBuilder_ = new RepeatedFieldBuilderV3(this.status_, (this.bitField0_ & 1) != 0, this.getParentForChildren(), this.isClean());
                    this.status_ = null;
                }

                return this.statusBuilder_;
            }

            public SmartplugOutletStatus.Builder mergeFromOutletStatus(SmartplugOutletStatus other) {
                if (other == SmartplugOutletStatus.getDefaultInstance()) {
                    return this;
                } else {
                    if (!other.getSn().isEmpty()) {
                        this.sn_ = SmartplugOutletStatus.getSnObject(other);
                        this.onChanged();
                    }

                    if (!other.getModel().isEmpty()) {
                        this.model_ = SmartplugOutletStatus.getModelObject(other);
                        this.onChanged();
                    }

                    if (other.getOutlet() != 0) {
                        this.setOutlet(other.getOutlet());
                    }

                    if (this.statusBuilder_ == null) {
                        if (!SmartplugOutletStatus.getStatusList(other).isEmpty()) {
                            if (this.status_.isEmpty()) {
                                this.status_ = SmartplugOutletStatus.getStatusList(other);
                                this.bitField0_ &= -2;
                            } else {
                                this.ensureStatusIsMutable();
                                this.status_.addAll(SmartplugOutletStatus.getStatusList(other));
                            }

                            this.onChanged();
                        }
                    } else if (!SmartplugOutletStatus.getStatusList(other).isEmpty()) {
                        if (this.statusBuilder_.isEmpty()) {
                            this.statusBuilder_.dispose();
                            this.statusBuilder_ = null;
                            this.status_ = SmartplugOutletStatus.getStatusList(other);
                            this.bitField0_ &= -2;
                            this.statusBuilder_ = SmartplugOutletStatus.isAlwaysUseFieldBuilders() ? this.getStatusFieldBuilder() : null;
                        } else {
                            this.statusBuilder_.addAllMessages(SmartplugOutletStatus.getStatusList(other));
                        }
                    }

                    this.mergeUnknownFields(SmartplugOutletStatus.getUnknownFieldSet(other));
                    this.onChanged();
                    return this;
                }
            }

            @Override
            public SmartplugOutletStatus.Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                SmartplugOutletStatus unfinished = null;

                SmartplugOutletStatus parsed;
                try {
                    parsed = (SmartplugOutletStatus) SmartplugOutletStatus.parserRef().parsePartialFrom(codedInputStream, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    unfinished = (SmartplugOutletStatus) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (unfinished != null) {
                        this.mergeFromOutletStatus(unfinished);
                    }

                }

                if (parsed != null) {
                    this.mergeFromOutletStatus(parsed);
                }

                return this;
            }

            @Override
            public SmartplugOutletStatus.Builder mergeFrom(Message message) {
                if (message instanceof SmartplugOutletStatus) {
                    return this.mergeFromOutletStatus((SmartplugOutletStatus) message);
                } else {
                    super.mergeFrom(message);
                    return this;
                }
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public final SmartplugOutletStatus.Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                SmartplugOutletStatus.Builder t = (SmartplugOutletStatus.Builder) super.mergeUnknownFields(unknownFieldSet);
                return t;
            }

            public SmartplugOutletStatus.Builder removeStatus(int index) {
                if (this.statusBuilder_ == null) {
                    this.ensureStatusIsMutable();
                    this.status_.remove(index);
                    this.onChanged();
                } else {
                    this.statusBuilder_.remove(index);
                }

                return this;
            }

            @Override
            public SmartplugOutletStatus.Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
                SmartplugOutletStatus.Builder t = (SmartplugOutletStatus.Builder) super.setField(fieldDescriptor, value);
                return t;
            }

            public SmartplugOutletStatus.Builder setModel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.model_ = value;
                this.onChanged();
                return this;
            }

            public SmartplugOutletStatus.Builder setModelBytes(ByteString byteString) {
                if (byteString == null) {
                    throw new NullPointerException();
                }

                checkByteStringIsUtf8(byteString);
                this.model_ = byteString;
                this.onChanged();
                return this;
            }

            public SmartplugOutletStatus.Builder setOutlet(int value) {
                this.outlet_ = value;
                this.onChanged();
                return this;
            }

            @Override
            public SmartplugOutletStatus.Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
                SmartplugOutletStatus.Builder t = (SmartplugOutletStatus.Builder) super.setRepeatedField(fieldDescriptor, index, value);
                return t;
            }

            public SmartplugOutletStatus.Builder setSn(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.sn_ = value;
                this.onChanged();
                return this;
            }

            public SmartplugOutletStatus.Builder setSnBytes(ByteString byteString) {
                if (byteString == null) {
                    throw new NullPointerException();
                }

                checkByteStringIsUtf8(byteString);
                this.sn_ = byteString;
                this.onChanged();
                return this;
            }

            public SmartplugOutletStatus.Builder setStatus(int index, SwStatusOuterClass.SwStatus.Builder builderForValue) {
                if (this.statusBuilder_ == null) {
                    this.ensureStatusIsMutable();
                    this.status_.set(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.statusBuilder_.setMessage(index, builderForValue.build());
                }

                return this;
            }

            public SmartplugOutletStatus.Builder setStatus(int index, SwStatusOuterClass.SwStatus value) {
                if (this.statusBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureStatusIsMutable();
                    this.status_.set(index, value);
                    this.onChanged();
                } else {
                    this.statusBuilder_.setMessage(index, value);
                }

                return this;
            }

            @Override
            public final SmartplugOutletStatus.Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                SmartplugOutletStatus.Builder t = (SmartplugOutletStatus.Builder) super.setUnknownFields(unknownFieldSet);
                return t;
            }

            @Override
            public int getOutlet() {
                return this.outlet_;
            }

            @Override
            public int getStatusCount() {
                return this.statusBuilder_ == null ? this.status_.size() : this.statusBuilder_.getCount();
            }

            @Override
            public SwStatusOuterClass.SwStatus getStatus(int index) {
                return this.statusBuilder_ == null ? (SwStatusOuterClass.SwStatus) this.status_.get(index) : (SwStatusOuterClass.SwStatus) this.statusBuilder_.getMessage(index);
            }

            public SmartplugOutletStatus.Builder addAllStatus(Iterable<? extends SwStatusOuterClass.SwStatus> values) {
                if (this.statusBuilder_ == null) {
                    this.ensureStatusIsMutable();
                    addAll(values, this.status_);
                    this.onChanged();
                } else {
                    this.statusBuilder_.addAllMessages(values);
                }

                return this;
            }

            @Override
            public SwStatusOuterClass.SwStatusOrBuilder getStatusOrBuilder(int index) {
                SwStatusOuterClass.SwStatusOrBuilder result = this.statusBuilder_ == null ? (SwStatusOuterClass.SwStatusOrBuilder) this.status_.get(index) : (SwStatusOuterClass.SwStatusOrBuilder) this.statusBuilder_.getMessageOrBuilder(index);
                return result;
            }

            @Override
            public SmartplugOutletStatus.Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
                SmartplugOutletStatus.Builder t = (SmartplugOutletStatus.Builder) super.addRepeatedField(fieldDescriptor, value);
                return t;
            }

            public SmartplugOutletStatus.Builder addStatus(int index, SwStatusOuterClass.SwStatus.Builder builderForValue) {
                if (this.statusBuilder_ == null) {
                    this.ensureStatusIsMutable();
                    this.status_.add(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.statusBuilder_.addMessage(index, builderForValue.build());
                }

                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SmartplugOuterClass.getOutletStatusDescriptor();
            }

            public SmartplugOutletStatus.Builder addStatus(SwStatusOuterClass.SwStatus value) {
                if (this.statusBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureStatusIsMutable();
                    this.status_.add(value);
                    this.onChanged();
                } else {
                    this.statusBuilder_.addMessage(value);
                }

                return this;
            }

            @Override
            public String getModel() {
                Object value = this.model_;
                String text;
                if (!(value instanceof String)) {
                    ByteString bytes = (ByteString) value;
                    String decoded = bytes.toStringUtf8();
                    this.model_ = decoded;
                    return decoded;
                } else {
                    text = (String) value;
                    return text;
                }
            }

            public SwStatusOuterClass.SwStatus.Builder addStatusBuilder() {
                SwStatusOuterClass.SwStatus.Builder t = (SwStatusOuterClass.SwStatus.Builder) this.getStatusFieldBuilder().addBuilder(SwStatusOuterClass.SwStatus.getDefaultInstance());
                return t;
            }

            public SmartplugOutletStatus.Builder addStatus(int index, SwStatusOuterClass.SwStatus value) {
                if (this.statusBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureStatusIsMutable();
                    this.status_.add(index, value);
                    this.onChanged();
                } else {
                    this.statusBuilder_.addMessage(index, value);
                }

                return this;
            }

            public SwStatusOuterClass.SwStatus.Builder addStatusBuilder(int index) {
                SwStatusOuterClass.SwStatus.Builder t = (SwStatusOuterClass.SwStatus.Builder) this.getStatusFieldBuilder().addBuilder(index, SwStatusOuterClass.SwStatus.getDefaultInstance());
                return t;
            }

            @Override
            public SmartplugOutletStatus build() {
                SmartplugOutletStatus smartplugOutletStatus = this.buildPartial();
                if (smartplugOutletStatus.isInitialized()) {
                    return smartplugOutletStatus;
                } else {
                    throw newUninitializedMessageException(smartplugOutletStatus);
                }
            }

            @Override
            public SmartplugOutletStatus buildPartial() {
                SmartplugOutletStatus smartplugOutletStatus = new SmartplugOutletStatus(this, (OutletStatusAccess) null);
                SmartplugOutletStatus.setSnObject(smartplugOutletStatus, this.sn_);
                SmartplugOutletStatus.setModelObject(smartplugOutletStatus, this.model_);
                SmartplugOutletStatus.setOutlet(smartplugOutletStatus, this.outlet_);
                if (this.statusBuilder_ == null) {
                    if ((this.bitField0_ & 1) != 0) {
                        this.status_ = Collections.unmodifiableList(this.status_);
                        this.bitField0_ &= -2;
                    }

                    SmartplugOutletStatus.setStatusList(smartplugOutletStatus, this.status_);
                } else {
                    SmartplugOutletStatus.setStatusList(smartplugOutletStatus, this.statusBuilder_.build());
                }

                this.onBuilt();
                return smartplugOutletStatus;
            }

            public SmartplugOutletStatus.Builder addStatus(SwStatusOuterClass.SwStatus.Builder builderForValue) {
                if (this.statusBuilder_ == null) {
                    this.ensureStatusIsMutable();
                    this.status_.add(builderForValue.build());
                    this.onChanged();
                } else {
                    this.statusBuilder_.addMessage(builderForValue.build());
                }

                return this;
            }

            @Override
            public SmartplugOutletStatus.Builder clear() {
                super.clear();
                this.sn_ = "";
                this.model_ = "";
                this.outlet_ = 0;
                if (this.statusBuilder_ == null) {
                    this.status_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                } else {
                    this.statusBuilder_.clear();
                }

                return this;
            }

            @Override
            public String getSn() {
                Object value = this.sn_;
                String text;
                if (!(value instanceof String)) {
                    ByteString bytes = (ByteString) value;
                    String decoded = bytes.toStringUtf8();
                    this.sn_ = decoded;
                    return decoded;
                } else {
                    text = (String) value;
                    return text;
                }
            }

            @Override
            public SmartplugOutletStatus.Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                SmartplugOutletStatus.Builder t = (SmartplugOutletStatus.Builder) super.clearField(fieldDescriptor);
                return t;
            }

            public SmartplugOutletStatus.Builder clearModel() {
                Object object = SmartplugOutletStatus.getDefaultInstance().getModel();
                this.model_ = object;
                this.onChanged();
                return this;
            }

            @Override
            public ByteString getSnBytes() {
                Object value = this.sn_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.sn_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }

            @Override
            public SmartplugOutletStatus.Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                SmartplugOutletStatus.Builder t = (SmartplugOutletStatus.Builder) super.clearOneof(oneofDescriptor);
                return t;
            }

            public SmartplugOutletStatus.Builder clearOutlet() {
                this.outlet_ = 0;
                this.onChanged();
                return this;
            }

            @Override
            public ByteString getModelBytes() {
                Object value = this.model_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.model_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }

            public SmartplugOutletStatus.Builder clearSn() {
                Object object = SmartplugOutletStatus.getDefaultInstance().getSn();
                this.sn_ = object;
                this.onChanged();
                return this;
            }

            public SmartplugOutletStatus.Builder clearStatus() {
                if (this.statusBuilder_ == null) {
                    this.status_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                    this.onChanged();
                } else {
                    this.statusBuilder_.clear();
                }

                return this;
            }

            @Override
            public SmartplugOutletStatus.Builder clone() {
                SmartplugOutletStatus.Builder t = (SmartplugOutletStatus.Builder) super.clone();
                return t;
            }

            // Copies the shared status list before the first local change.
            public final void ensureStatusIsMutable() {
                if ((this.bitField0_ & 1) == 0) {
                    this.status_ = new ArrayList<>(this.status_);
                    this.bitField0_ |= 1;
                }

            }

            @Override
            public List<? extends SwStatusOuterClass.SwStatusOrBuilder> getStatusOrBuilderList() {
                List t = this.statusBuilder_ != null ? this.statusBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.status_);
                return t;
            }

            @Override
            public SmartplugOutletStatus getDefaultInstanceForType() {
                return SmartplugOutletStatus.getDefaultInstance();
            }

            public Builder(OutletBuilderMarker downloadManager) {
                this();
            }

            public Builder(GeneratedMessageV3.BuilderParent parent, OutletBuilderMarker downloadManager) {
                this(parent);
            }

            public Builder() {
                this.status_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            public Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.status_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }
        }

    }

    public interface SmartplugOnlineStatusOrBuilder extends MessageOrBuilder {

        boolean getOnline();

        int getOutlet();

        String getModel();

        String getSn();

        ByteString getSnBytes();

        ByteString getModelBytes();
    }

    public interface SmartplugOutletStatusOrBuilder extends MessageOrBuilder {

        List<SwStatusOuterClass.SwStatus> getStatusList();

        int getOutlet();

        int getStatusCount();

        SwStatusOuterClass.SwStatus getStatus(int index);

        SwStatusOuterClass.SwStatusOrBuilder getStatusOrBuilder(int index);

        String getModel();

        String getSn();

        ByteString getSnBytes();

        ByteString getModelBytes();

        List<? extends SwStatusOuterClass.SwStatusOrBuilder> getStatusOrBuilderList();
    }

    public static final class SmartplugOnlineStatus extends GeneratedMessageV3 implements SmartplugOuterClass.SmartplugOnlineStatusOrBuilder {
        public static final int SN_FIELD_NUMBER = 1;
        public static final int MODEL_FIELD_NUMBER = 2;
        public static final int OUTLET_FIELD_NUMBER = 3;
        public static final int ONLINE_FIELD_NUMBER = 4;
        private static final long serialVersionUID = 0L;
        public static final SmartplugOnlineStatus DEFAULT_INSTANCE = new SmartplugOnlineStatus();
        public static final Parser<SmartplugOnlineStatus> PARSER = new AbstractParser<SmartplugOnlineStatus>() {
            @Override
            public SmartplugOnlineStatus parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SmartplugOnlineStatus(codedInputStream, extensionRegistry, (OnlineStatusAccess) null);
            }
        };
        private volatile Object sn_;
        private volatile Object model_;
        private boolean online_;
        private int outlet_;
        private byte memoizedIsInitialized;

        public SmartplugOnlineStatus() {
            this.memoizedIsInitialized = -1;
            this.sn_ = "";
            this.model_ = "";
        }

        public SmartplugOnlineStatus(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        public SmartplugOnlineStatus(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry, OnlineStatusAccess access) throws InvalidProtocolBufferException {
            this(codedInputStream, extensionRegistry);
        }

        public static SmartplugOnlineStatus parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (SmartplugOnlineStatus) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static SmartplugOnlineStatus parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (SmartplugOnlineStatus) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistry);
        }

        public static SmartplugOnlineStatus parseFrom(InputStream inputStream) throws IOException {
            return (SmartplugOnlineStatus) GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static SmartplugOnlineStatus parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (SmartplugOnlineStatus) GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistry);
        }

        public static SmartplugOnlineStatus parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (SmartplugOnlineStatus) PARSER.parseFrom(byteBuffer);
        }

        public static SmartplugOnlineStatus parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SmartplugOnlineStatus) PARSER.parseFrom(byteBuffer, extensionRegistry);
        }

        public static SmartplugOnlineStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (SmartplugOnlineStatus) PARSER.parseFrom(data);
        }

        public static SmartplugOnlineStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SmartplugOnlineStatus) PARSER.parseFrom(data, extensionRegistry);
        }

        // Field accessors used by the builder.
        public static Object getModelObject(SmartplugOnlineStatus message) {
            return message.model_;
        }

        public static Object getSnObject(SmartplugOnlineStatus message) {
            return message.sn_;
        }

        public static void setModelObject(SmartplugOnlineStatus message, Object value) {
            message.model_ = value;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SmartplugOuterClass.getOnlineStatusDescriptor();
        }

        public static void setOnline(SmartplugOnlineStatus message, boolean value) {
            message.online_ = value;
        }

        public static void setOutlet(SmartplugOnlineStatus message, int value) {
            message.outlet_ = value;
        }

        public static void setSnObject(SmartplugOnlineStatus message, Object value) {
            message.sn_ = value;
        }

        public static Parser parserRef() {
            return PARSER;
        }

        public static UnknownFieldSet getUnknownFieldSet(SmartplugOnlineStatus message) {
            UnknownFieldSet fieldSet = message.unknownFields;
            return fieldSet;
        }

        public static Parser<SmartplugOnlineStatus> parser() {
            return PARSER;
        }

        public static SmartplugOnlineStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static SmartplugOnlineStatus.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static SmartplugOnlineStatus.Builder newBuilderFrom(SmartplugOnlineStatus message) {
            return DEFAULT_INSTANCE.toBuilder().mergeFromOnlineStatus(message);
        }

        public static SmartplugOnlineStatus parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (SmartplugOnlineStatus) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static SmartplugOnlineStatus parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (SmartplugOnlineStatus) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistry);
        }

        public static SmartplugOnlineStatus parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (SmartplugOnlineStatus) PARSER.parseFrom(byteString);
        }

        public static SmartplugOnlineStatus parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SmartplugOnlineStatus) PARSER.parseFrom(byteString, extensionRegistry);
        }

        @Override
        public SmartplugOnlineStatus.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new SmartplugOnlineStatus.Builder((OnlineBuilderMarker) null) : new SmartplugOnlineStatus.Builder((OnlineBuilderMarker) null).mergeFromOnlineStatus(this);
        }

        @Override
        public boolean getOnline() {
            return this.online_;
        }

        @Override
        public int getOutlet() {
            return this.outlet_;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof SmartplugOnlineStatus)) {
                return super.equals(obj);
            } else {
                SmartplugOnlineStatus smartplugOnlineStatus = (SmartplugOnlineStatus) obj;
                if (!this.getSn().equals(smartplugOnlineStatus.getSn())) {
                    return false;
                } else if (!this.getModel().equals(smartplugOnlineStatus.getModel())) {
                    return false;
                } else if (this.getOutlet() != smartplugOnlineStatus.getOutlet()) {
                    return false;
                } else if (this.getOnline() != smartplugOnlineStatus.getOnline()) {
                    return false;
                } else if (!this.unknownFields.equals(smartplugOnlineStatus.unknownFields)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public Parser<SmartplugOnlineStatus> getParserForType() {
            return PARSER;
        }

        @Override
        public int getSerializedSize() {
            int t = this.memoizedSize;
            if (t != -1) {
                return t;
            } else {
                t = 0;
                if (!GeneratedMessageV3.isStringEmpty(this.sn_)) {
                    t = GeneratedMessageV3.computeStringSize(1, this.sn_);
                }

                if (!GeneratedMessageV3.isStringEmpty(this.model_)) {
                    t += GeneratedMessageV3.computeStringSize(2, this.model_);
                }

                int outlet_ = this.outlet_;
                if (outlet_ != 0) {
                    t += CodedOutputStream.computeInt32Size(3, outlet_);
                }

                boolean online_ = this.online_;
                if (online_) {
                    t += CodedOutputStream.computeBoolSize(4, online_);
                }

                t = t + this.unknownFields.getSerializedSize();
                this.memoizedSize = t;
                return t;
            }
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public int hashCode() {
            int t = this.memoizedHashCode;
            if (t != 0) {
                return t;
            } else {
                t = 779 + getDescriptor().hashCode();
                t = 29 * (53 * (37 * (53 * (37 * (53 * (37 * (53 * (37 * t + 1) + this.getSn().hashCode()) + 2) + this.getModel().hashCode()) + 3) + this.getOutlet()) + 4) + Internal.hashBoolean(this.getOnline())) + this.unknownFields.hashCode();
                this.memoizedHashCode = t;
                return t;
            }
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SmartplugOuterClass.getOnlineStatusFieldAccessorTable().ensureFieldAccessorsInitialized(SmartplugOnlineStatus.class, SmartplugOnlineStatus.Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            byte t = this.memoizedIsInitialized;
            if (t == 1) {
                return true;
            } else if (t == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        @Override
        public String getModel() {
            Object value = this.model_;
            String text;
            if (value instanceof String) {
                text = (String) value;
                return text;
            } else {
                ByteString bytes = (ByteString) value;
                String decoded = bytes.toStringUtf8();
                this.model_ = decoded;
                return decoded;
            }
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new SmartplugOnlineStatus();
        }

        @Override
        public String getSn() {
            Object value = this.sn_;
            String text;
            if (value instanceof String) {
                text = (String) value;
                return text;
            } else {
                ByteString bytes = (ByteString) value;
                String decoded = bytes.toStringUtf8();
                this.sn_ = decoded;
                return decoded;
            }
        }

        @Override
        public SmartplugOnlineStatus getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public ByteString getSnBytes() {
            Object value = this.sn_;
            if (value instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) value);
                this.sn_ = bytes;
                return bytes;
            } else {
                return (ByteString) value;
            }
        }

        @Override
        public SmartplugOnlineStatus.Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public ByteString getModelBytes() {
            Object value = this.model_;
            if (value instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) value);
                this.model_ = bytes;
                return bytes;
            } else {
                return (ByteString) value;
            }
        }

        @Override
        public SmartplugOnlineStatus.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new SmartplugOnlineStatus.Builder(parent, (OnlineBuilderMarker) null);
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!GeneratedMessageV3.isStringEmpty(this.sn_)) {
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.sn_);
            }

            if (!GeneratedMessageV3.isStringEmpty(this.model_)) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.model_);
            }

            int outlet_ = this.outlet_;
            if (outlet_ != 0) {
                codedOutputStream.writeInt32(3, this.outlet_);
            }

            boolean online_ = this.online_;
            if (online_) {
                codedOutputStream.writeBool(4, this.online_);
            }

            this.unknownFields.writeTo(codedOutputStream);
        }

        public SmartplugOnlineStatus(GeneratedMessageV3.Builder<?> builder, OnlineStatusAccess access) {
            this(builder);
        }

        public SmartplugOnlineStatus(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            extensionRegistry.getClass();
            UnknownFieldSet.Builder fieldSetBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while (!done) {
                    int tag = codedInputStream.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 10) {
                        this.sn_ = codedInputStream.readStringRequireUtf8();
                    } else if (tag == 18) {
                        this.model_ = codedInputStream.readStringRequireUtf8();
                    } else if (tag == 24) {
                        this.outlet_ = codedInputStream.readInt32();
                    } else if (tag == 32) {
                        this.online_ = codedInputStream.readBool();
                    } else if (!this.parseUnknownField(codedInputStream, fieldSetBuilder, extensionRegistry, tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = fieldSetBuilder.build();
                this.makeExtensionsImmutable();
            }
        }

        public static final class Builder extends GeneratedMessageV3.Builder<SmartplugOnlineStatus.Builder> implements SmartplugOuterClass.SmartplugOnlineStatusOrBuilder {
            public Object sn_;
            public Object model_;
            public boolean online_;
            public int outlet_;

            public static final Descriptors.Descriptor getDescriptor() {
                return SmartplugOuterClass.getOnlineStatusDescriptor();
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SmartplugOuterClass.getOnlineStatusFieldAccessorTable().ensureFieldAccessorsInitialized(SmartplugOnlineStatus.class, SmartplugOnlineStatus.Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }

            }

            @Override
            public SmartplugOnlineStatus buildPartial() {
                SmartplugOnlineStatus smartplugOnlineStatus = new SmartplugOnlineStatus(this, (OnlineStatusAccess) null);
                SmartplugOnlineStatus.setSnObject(smartplugOnlineStatus, this.sn_);
                SmartplugOnlineStatus.setModelObject(smartplugOnlineStatus, this.model_);
                SmartplugOnlineStatus.setOutlet(smartplugOnlineStatus, this.outlet_);
                SmartplugOnlineStatus.setOnline(smartplugOnlineStatus, this.online_);
                this.onBuilt();
                return smartplugOnlineStatus;
            }

            public SmartplugOnlineStatus.Builder clearOnline() {
                this.online_ = false;
                this.onChanged();
                return this;
            }

            @Override
            public String getModel() {
                Object value = this.model_;
                String text;
                if (!(value instanceof String)) {
                    ByteString bytes = (ByteString) value;
                    String decoded = bytes.toStringUtf8();
                    this.model_ = decoded;
                    return decoded;
                } else {
                    text = (String) value;
                    return text;
                }
            }

            @Override
            public SmartplugOnlineStatus.Builder clone() {
                SmartplugOnlineStatus.Builder t = (SmartplugOnlineStatus.Builder) super.clone();
                return t;
            }

            @Override
            public SmartplugOnlineStatus.Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                SmartplugOnlineStatus.Builder t = (SmartplugOnlineStatus.Builder) super.clearField(fieldDescriptor);
                return t;
            }

            public SmartplugOnlineStatus.Builder clearModel() {
                Object object = SmartplugOnlineStatus.getDefaultInstance().getModel();
                this.model_ = object;
                this.onChanged();
                return this;
            }

            @Override
            public SmartplugOnlineStatus.Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                SmartplugOnlineStatus.Builder t = (SmartplugOnlineStatus.Builder) super.clearOneof(oneofDescriptor);
                return t;
            }

            @Override
            public SmartplugOnlineStatus build() {
                SmartplugOnlineStatus smartplugOnlineStatus = this.buildPartial();
                if (smartplugOnlineStatus.isInitialized()) {
                    return smartplugOnlineStatus;
                } else {
                    throw newUninitializedMessageException(smartplugOnlineStatus);
                }
            }

            @Override
            public SmartplugOnlineStatus getDefaultInstanceForType() {
                return SmartplugOnlineStatus.getDefaultInstance();
            }

            public Builder(OnlineBuilderMarker downloadRequest) {
                this();
            }

            public Builder(GeneratedMessageV3.BuilderParent parent, OnlineBuilderMarker downloadRequest) {
                this(parent);
            }

            public Builder() {
                this.sn_ = "";
                this.model_ = "";
                this.maybeForceBuilderInitialization();
            }

            public Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.sn_ = "";
                this.model_ = "";
                this.maybeForceBuilderInitialization();
            }

            @Override
            public SmartplugOnlineStatus.Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
                SmartplugOnlineStatus.Builder t = (SmartplugOnlineStatus.Builder) super.setField(fieldDescriptor, value);
                return t;
            }

            @Override
            public boolean getOnline() {
                return this.online_;
            }

            @Override
            public int getOutlet() {
                return this.outlet_;
            }

            public SmartplugOnlineStatus.Builder mergeFromOnlineStatus(SmartplugOnlineStatus other) {
                if (other == SmartplugOnlineStatus.getDefaultInstance()) {
                    return this;
                } else {
                    if (!other.getSn().isEmpty()) {
                        this.sn_ = SmartplugOnlineStatus.getSnObject(other);
                        this.onChanged();
                    }

                    if (!other.getModel().isEmpty()) {
                        this.model_ = SmartplugOnlineStatus.getModelObject(other);
                        this.onChanged();
                    }

                    if (other.getOutlet() != 0) {
                        this.setOutlet(other.getOutlet());
                    }

                    if (other.getOnline()) {
                        this.setOnline(other.getOnline());
                    }

                    this.mergeUnknownFields(SmartplugOnlineStatus.getUnknownFieldSet(other));
                    this.onChanged();
                    return this;
                }
            }

            @Override
            public SmartplugOnlineStatus.Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                SmartplugOnlineStatus unfinished = null;

                SmartplugOnlineStatus parsed;
                try {
                    parsed = (SmartplugOnlineStatus) SmartplugOnlineStatus.parserRef().parsePartialFrom(codedInputStream, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    unfinished = (SmartplugOnlineStatus) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (unfinished != null) {
                        this.mergeFromOnlineStatus(unfinished);
                    }

                }

                if (parsed != null) {
                    this.mergeFromOnlineStatus(parsed);
                }

                return this;
            }

            @Override
            public SmartplugOnlineStatus.Builder mergeFrom(Message message) {
                if (message instanceof SmartplugOnlineStatus) {
                    return this.mergeFromOnlineStatus((SmartplugOnlineStatus) message);
                } else {
                    super.mergeFrom(message);
                    return this;
                }
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public final SmartplugOnlineStatus.Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                SmartplugOnlineStatus.Builder t = (SmartplugOnlineStatus.Builder) super.mergeUnknownFields(unknownFieldSet);
                return t;
            }

            public SmartplugOnlineStatus.Builder setModel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.model_ = value;
                this.onChanged();
                return this;
            }

            public SmartplugOnlineStatus.Builder setModelBytes(ByteString byteString) {
                if (byteString == null) {
                    throw new NullPointerException();
                }

                checkByteStringIsUtf8(byteString);
                this.model_ = byteString;
                this.onChanged();
                return this;
            }

            public SmartplugOnlineStatus.Builder setOnline(boolean value) {
                this.online_ = value;
                this.onChanged();
                return this;
            }

            public SmartplugOnlineStatus.Builder setOutlet(int value) {
                this.outlet_ = value;
                this.onChanged();
                return this;
            }

            @Override
            public SmartplugOnlineStatus.Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
                SmartplugOnlineStatus.Builder t = (SmartplugOnlineStatus.Builder) super.setRepeatedField(fieldDescriptor, index, value);
                return t;
            }

            public SmartplugOnlineStatus.Builder setSn(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.sn_ = value;
                this.onChanged();
                return this;
            }

            public SmartplugOnlineStatus.Builder setSnBytes(ByteString byteString) {
                if (byteString == null) {
                    throw new NullPointerException();
                }

                checkByteStringIsUtf8(byteString);
                this.sn_ = byteString;
                this.onChanged();
                return this;
            }

            @Override
            public final SmartplugOnlineStatus.Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                SmartplugOnlineStatus.Builder t = (SmartplugOnlineStatus.Builder) super.setUnknownFields(unknownFieldSet);
                return t;
            }

            @Override
            public SmartplugOnlineStatus.Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
                SmartplugOnlineStatus.Builder t = (SmartplugOnlineStatus.Builder) super.addRepeatedField(fieldDescriptor, value);
                return t;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SmartplugOuterClass.getOnlineStatusDescriptor();
            }

            @Override
            public SmartplugOnlineStatus.Builder clear() {
                super.clear();
                this.sn_ = "";
                this.model_ = "";
                this.outlet_ = 0;
                this.online_ = false;
                return this;
            }

            @Override
            public String getSn() {
                Object value = this.sn_;
                String text;
                if (!(value instanceof String)) {
                    ByteString bytes = (ByteString) value;
                    String decoded = bytes.toStringUtf8();
                    this.sn_ = decoded;
                    return decoded;
                } else {
                    text = (String) value;
                    return text;
                }
            }

            public SmartplugOnlineStatus.Builder clearOutlet() {
                this.outlet_ = 0;
                this.onChanged();
                return this;
            }

            public SmartplugOnlineStatus.Builder clearSn() {
                Object object = SmartplugOnlineStatus.getDefaultInstance().getSn();
                this.sn_ = object;
                this.onChanged();
                return this;
            }

            @Override
            public ByteString getSnBytes() {
                Object value = this.sn_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.sn_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }

            @Override
            public ByteString getModelBytes() {
                Object value = this.model_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.model_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }
        }

    }

    /**
     * Tags that tell the generated private constructors apart; always passed as null.
     */
    static final class OutletStatusAccess {
    }

    static final class OutletBuilderMarker {
    }

    static final class OnlineStatusAccess {
    }

    static final class OnlineBuilderMarker {
    }
}
