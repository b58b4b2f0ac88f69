package oray.sunlogin.smartplug.service.vo;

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
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oray.sunlogin.smartplug.service.entity.SwStatusOuterClass;

public final class Smartplug {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOnlineStatus_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOnlineStatus_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOutletStatus_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOutletStatus_fieldAccessorTable;

    static {
        String[] strArr = new String[]{"\n\u000fsmartplug.proto\u0012\"oray.sunlogin.smartplug.service.vo\u001a\u000fsw_status.proto\"R\n\u0015SmartplugOnlineStatus\u0012\n\n\u0002sn\u0018\u0001 \u0001(\t\u0012\r\n\u0005model\u0018\u0002 \u0001(\t\u0012\u000e\n\u0006outlet\u0018\u0003 \u0001(\u0005\u0012\u000e\n\u0006online\u0018\u0004 \u0001(\b\"\u0084\u0001\n\u0015SmartplugOutletStatus\u0012\n\n\u0002sn\u0018\u0001 \u0001(\t\u0012\r\n\u0005model\u0018\u0002 \u0001(\t\u0012\u000e\n\u0006outlet\u0018\u0003 \u0001(\u0005\u0012@\n\u0006status\u0018\u0004 \u0003(\u000b20.oray.sunlogin.smartplug.service.entity.SwStatusB>Z<vcs.corp1.example/sunlogin/microservice/smartplug/service/vob\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(strArr, new Descriptors.FileDescriptor[]{SwStatusOuterClass.getDescriptor()});
        internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOnlineStatus_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOnlineStatus_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOnlineStatus_descriptor, new String[]{"Sn", "Model", "Outlet", "Online"});
        internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOutletStatus_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOutletStatus_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOutletStatus_descriptor, new String[]{"Sn", "Model", "Outlet", "Status"});
        SwStatusOuterClass.getDescriptor();
    }

    private Smartplug() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface SmartplugOnlineStatusOrBuilder extends MessageOrBuilder {
        String getModel();

        ByteString getModelBytes();

        boolean getOnline();

        int getOutlet();

        String getSn();

        ByteString getSnBytes();
    }

    public interface SmartplugOutletStatusOrBuilder extends MessageOrBuilder {
        String getModel();

        ByteString getModelBytes();

        int getOutlet();

        String getSn();

        ByteString getSnBytes();

        SwStatusOuterClass.SwStatus getStatus(int index);

        int getStatusCount();

        List<SwStatusOuterClass.SwStatus> getStatusList();

        SwStatusOuterClass.SwStatusOrBuilder getStatusOrBuilder(int index);

        List<? extends SwStatusOuterClass.SwStatusOrBuilder> getStatusOrBuilderList();
    }

    public static final class SmartplugOnlineStatus extends GeneratedMessageV3 implements SmartplugOnlineStatusOrBuilder {
        public static final int MODEL_FIELD_NUMBER = 2;
        public static final int ONLINE_FIELD_NUMBER = 4;
        public static final int OUTLET_FIELD_NUMBER = 3;
        public static final int SN_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private static final SmartplugOnlineStatus DEFAULT_INSTANCE = new SmartplugOnlineStatus();
        private static final Parser<SmartplugOnlineStatus> PARSER = new AbstractParser<SmartplugOnlineStatus>() {
            @Override
            public SmartplugOnlineStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SmartplugOnlineStatus(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized;
        private volatile Object model_;
        private boolean online_;
        private int outlet_;
        private volatile Object sn_;

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SmartplugOnlineStatusOrBuilder {
            private boolean online_;
            private int outlet_;
            private Object sn_;
            private Object model_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Smartplug.internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOnlineStatus_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Smartplug.internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOnlineStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(SmartplugOnlineStatus.class, Builder.class);
            }

            private Builder() {
                this.sn_ = "";
                this.model_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.sn_ = "";
                this.model_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUse = SmartplugOnlineStatus.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                this.sn_ = "";
                this.model_ = "";
                this.outlet_ = 0;
                this.online_ = false;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Smartplug.internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOnlineStatus_descriptor;
            }

            public SmartplugOnlineStatus getDefaultInstanceForType() {
                return SmartplugOnlineStatus.getDefaultInstance();
            }

            public SmartplugOnlineStatus build() {
                SmartplugOnlineStatus result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public SmartplugOnlineStatus buildPartial() {
                SmartplugOnlineStatus result = new SmartplugOnlineStatus(this);
                result.sn_ = this.sn_;
                result.model_ = this.model_;
                result.outlet_ = this.outlet_;
                result.online_ = this.online_;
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

            public Builder mergeFrom(Message other) {
                if (other instanceof SmartplugOnlineStatus) {
                    return mergeFrom((SmartplugOnlineStatus) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(SmartplugOnlineStatus other) {
                if (other == SmartplugOnlineStatus.getDefaultInstance()) {
                    return this;
                }
                if (!other.getSn().isEmpty()) {
                    this.sn_ = other.sn_;
                    onChanged();
                }
                if (!other.getModel().isEmpty()) {
                    this.model_ = other.model_;
                    onChanged();
                }
                if (other.getOutlet() != 0) {
                    setOutlet(other.getOutlet());
                }
                if (other.getOnline()) {
                    setOnline(other.getOnline());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SmartplugOnlineStatus parsedMessage = null;
                try {
                    parsedMessage = SmartplugOnlineStatus.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SmartplugOnlineStatus) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    // merge whatever was read, also a partial message on failure
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public String getSn() {
                Object ref = this.sn_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.sn_ = s;
                return s;
            }

            public ByteString getSnBytes() {
                Object ref = this.sn_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.sn_ = b;
                return b;
            }

            public Builder setSn(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.sn_ = value;
                onChanged();
                return this;
            }

            public Builder clearSn() {
                this.sn_ = SmartplugOnlineStatus.getDefaultInstance().getSn();
                onChanged();
                return this;
            }

            public Builder setSnBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                SmartplugOnlineStatus.checkByteStringIsUtf8(value);
                this.sn_ = value;
                onChanged();
                return this;
            }

            public String getModel() {
                Object ref = this.model_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.model_ = s;
                return s;
            }

            public ByteString getModelBytes() {
                Object ref = this.model_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.model_ = b;
                return b;
            }

            public Builder setModel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.model_ = value;
                onChanged();
                return this;
            }

            public Builder clearModel() {
                this.model_ = SmartplugOnlineStatus.getDefaultInstance().getModel();
                onChanged();
                return this;
            }

            public Builder setModelBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                SmartplugOnlineStatus.checkByteStringIsUtf8(value);
                this.model_ = value;
                onChanged();
                return this;
            }

            public int getOutlet() {
                return this.outlet_;
            }

            public Builder setOutlet(int value) {
                this.outlet_ = value;
                onChanged();
                return this;
            }

            public Builder clearOutlet() {
                this.outlet_ = 0;
                onChanged();
                return this;
            }

            public boolean getOnline() {
                return this.online_;
            }

            public Builder setOnline(boolean value) {
                this.online_ = value;
                onChanged();
                return this;
            }

            public Builder clearOnline() {
                this.online_ = false;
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

        private SmartplugOnlineStatus(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        private SmartplugOnlineStatus() {
            this.memoizedIsInitialized = (byte) -1;
            this.sn_ = "";
            this.model_ = "";
        }

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new SmartplugOnlineStatus();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private SmartplugOnlineStatus(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.sn_ = input.readStringRequireUtf8();
                            break;
                        case 18:
                            this.model_ = input.readStringRequireUtf8();
                            break;
                        case 24:
                            this.outlet_ = input.readInt32();
                            break;
                        case 32:
                            this.online_ = input.readBool();
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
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
            return Smartplug.internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOnlineStatus_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Smartplug.internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOnlineStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(SmartplugOnlineStatus.class, Builder.class);
        }

        public String getSn() {
            Object ref = this.sn_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.sn_ = s;
            return s;
        }

        public ByteString getSnBytes() {
            Object ref = this.sn_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.sn_ = b;
            return b;
        }

        public String getModel() {
            Object ref = this.model_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.model_ = s;
            return s;
        }

        public ByteString getModelBytes() {
            Object ref = this.model_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.model_ = b;
            return b;
        }

        public int getOutlet() {
            return this.outlet_;
        }

        public boolean getOnline() {
            return this.online_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == (byte) 1) {
                return true;
            }
            if (isInitialized == (byte) 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!isStringEmpty(this.sn_)) {
                GeneratedMessageV3.writeString(output, 1, this.sn_);
            }
            if (!isStringEmpty(this.model_)) {
                GeneratedMessageV3.writeString(output, 2, this.model_);
            }
            if (this.outlet_ != 0) {
                output.writeInt32(3, this.outlet_);
            }
            if (this.online_) {
                output.writeBool(4, this.online_);
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!isStringEmpty(this.sn_)) {
                size = 0 + GeneratedMessageV3.computeStringSize(1, this.sn_);
            }
            if (!isStringEmpty(this.model_)) {
                size += GeneratedMessageV3.computeStringSize(2, this.model_);
            }
            if (this.outlet_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, this.outlet_);
            }
            if (this.online_) {
                size += CodedOutputStream.computeBoolSize(4, this.online_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SmartplugOnlineStatus)) {
                return super.equals(obj);
            }
            SmartplugOnlineStatus other = (SmartplugOnlineStatus) obj;
            if (getSn().equals(other.getSn()) && getModel().equals(other.getModel()) && getOutlet() == other.getOutlet() && getOnline() == other.getOnline()) {
                if (this.unknownFields.equals(other.unknownFields)) {
                    return true;
                }
            }
            return false;
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }
            int hash = ((((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getSn().hashCode()) * 37) + 2) * 53) + getModel().hashCode()) * 37) + 3) * 53) + getOutlet()) * 37) + 4) * 53) + Internal.hashBoolean(getOnline())) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static SmartplugOnlineStatus parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SmartplugOnlineStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SmartplugOnlineStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SmartplugOnlineStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SmartplugOnlineStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SmartplugOnlineStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SmartplugOnlineStatus parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SmartplugOnlineStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static SmartplugOnlineStatus parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static SmartplugOnlineStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static SmartplugOnlineStatus parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SmartplugOnlineStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SmartplugOnlineStatus prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static SmartplugOnlineStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SmartplugOnlineStatus> parser() {
            return PARSER;
        }

        public Parser<SmartplugOnlineStatus> getParserForType() {
            return PARSER;
        }

        public SmartplugOnlineStatus getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    public static final class SmartplugOutletStatus extends GeneratedMessageV3 implements SmartplugOutletStatusOrBuilder {
        public static final int MODEL_FIELD_NUMBER = 2;
        public static final int OUTLET_FIELD_NUMBER = 3;
        public static final int SN_FIELD_NUMBER = 1;
        public static final int STATUS_FIELD_NUMBER = 4;
        private static final long serialVersionUID = 0;
        private static final SmartplugOutletStatus DEFAULT_INSTANCE = new SmartplugOutletStatus();
        private static final Parser<SmartplugOutletStatus> PARSER = new AbstractParser<SmartplugOutletStatus>() {
            @Override
            public SmartplugOutletStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SmartplugOutletStatus(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized;
        private volatile Object model_;
        private int outlet_;
        private volatile Object sn_;
        private List<SwStatusOuterClass.SwStatus> status_;

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SmartplugOutletStatusOrBuilder {
            private int bitField0_;
            private int outlet_;
            private Object sn_;
            private Object model_;
            private RepeatedFieldBuilderV3<SwStatusOuterClass.SwStatus, SwStatusOuterClass.SwStatus.Builder, SwStatusOuterClass.SwStatusOrBuilder> statusBuilder_;
            private List<SwStatusOuterClass.SwStatus> status_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Smartplug.internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOutletStatus_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Smartplug.internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOutletStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(SmartplugOutletStatus.class, Builder.class);
            }

            private Builder() {
                this.sn_ = "";
                this.model_ = "";
                this.status_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.sn_ = "";
                this.model_ = "";
                this.status_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (SmartplugOutletStatus.alwaysUseFieldBuilders) {
                    getStatusFieldBuilder();
                }
            }

            public Builder clear() {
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

            public Descriptors.Descriptor getDescriptorForType() {
                return Smartplug.internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOutletStatus_descriptor;
            }

            public SmartplugOutletStatus getDefaultInstanceForType() {
                return SmartplugOutletStatus.getDefaultInstance();
            }

            public SmartplugOutletStatus build() {
                SmartplugOutletStatus result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public SmartplugOutletStatus buildPartial() {
                SmartplugOutletStatus result = new SmartplugOutletStatus(this);
                result.sn_ = this.sn_;
                result.model_ = this.model_;
                result.outlet_ = this.outlet_;
                if (this.statusBuilder_ == null) {
                    if ((this.bitField0_ & 1) == 1) {
                        this.status_ = Collections.unmodifiableList(this.status_);
                        this.bitField0_ &= -2;
                    }
                    result.status_ = this.status_;
                } else {
                    result.status_ = this.statusBuilder_.build();
                }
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

            public Builder mergeFrom(Message other) {
                if (other instanceof SmartplugOutletStatus) {
                    return mergeFrom((SmartplugOutletStatus) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(SmartplugOutletStatus other) {
                if (other == SmartplugOutletStatus.getDefaultInstance()) {
                    return this;
                }
                if (!other.getSn().isEmpty()) {
                    this.sn_ = other.sn_;
                    onChanged();
                }
                if (!other.getModel().isEmpty()) {
                    this.model_ = other.model_;
                    onChanged();
                }
                if (other.getOutlet() != 0) {
                    setOutlet(other.getOutlet());
                }
                if (this.statusBuilder_ == null) {
                    if (!other.status_.isEmpty()) {
                        if (this.status_.isEmpty()) {
                            this.status_ = other.status_;
                            this.bitField0_ &= -2;
                        } else {
                            ensureStatusIsMutable();
                            this.status_.addAll(other.status_);
                        }
                        onChanged();
                    }
                } else if (!other.status_.isEmpty()) {
                    if (this.statusBuilder_.isEmpty()) {
                        this.statusBuilder_.dispose();
                        this.statusBuilder_ = null;
                        this.status_ = other.status_;
                        this.bitField0_ &= -2;
                        this.statusBuilder_ = SmartplugOutletStatus.alwaysUseFieldBuilders ? getStatusFieldBuilder() : null;
                    } else {
                        this.statusBuilder_.addAllMessages(other.status_);
                    }
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SmartplugOutletStatus parsedMessage = null;
                try {
                    parsedMessage = SmartplugOutletStatus.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SmartplugOutletStatus) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    // merge whatever was read, also a partial message on failure
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public String getSn() {
                Object ref = this.sn_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.sn_ = s;
                return s;
            }

            public ByteString getSnBytes() {
                Object ref = this.sn_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.sn_ = b;
                return b;
            }

            public Builder setSn(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.sn_ = value;
                onChanged();
                return this;
            }

            public Builder clearSn() {
                this.sn_ = SmartplugOutletStatus.getDefaultInstance().getSn();
                onChanged();
                return this;
            }

            public Builder setSnBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                SmartplugOutletStatus.checkByteStringIsUtf8(value);
                this.sn_ = value;
                onChanged();
                return this;
            }

            public String getModel() {
                Object ref = this.model_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.model_ = s;
                return s;
            }

            public ByteString getModelBytes() {
                Object ref = this.model_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.model_ = b;
                return b;
            }

            public Builder setModel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.model_ = value;
                onChanged();
                return this;
            }

            public Builder clearModel() {
                this.model_ = SmartplugOutletStatus.getDefaultInstance().getModel();
                onChanged();
                return this;
            }

            public Builder setModelBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                SmartplugOutletStatus.checkByteStringIsUtf8(value);
                this.model_ = value;
                onChanged();
                return this;
            }

            public int getOutlet() {
                return this.outlet_;
            }

            public Builder setOutlet(int value) {
                this.outlet_ = value;
                onChanged();
                return this;
            }

            public Builder clearOutlet() {
                this.outlet_ = 0;
                onChanged();
                return this;
            }

            private void ensureStatusIsMutable() {
                if ((this.bitField0_ & 1) != 1) {
                    this.status_ = new ArrayList<>(this.status_);
                    this.bitField0_ |= 1;
                }
            }

            public List<SwStatusOuterClass.SwStatus> getStatusList() {
                if (this.statusBuilder_ == null) {
                    return Collections.unmodifiableList(this.status_);
                }
                return this.statusBuilder_.getMessageList();
            }

            public int getStatusCount() {
                if (this.statusBuilder_ == null) {
                    return this.status_.size();
                }
                return this.statusBuilder_.getCount();
            }

            public SwStatusOuterClass.SwStatus getStatus(int index) {
                if (this.statusBuilder_ == null) {
                    return this.status_.get(index);
                }
                return this.statusBuilder_.getMessage(index);
            }

            public Builder setStatus(int index, SwStatusOuterClass.SwStatus value) {
                if (this.statusBuilder_ != null) {
                    this.statusBuilder_.setMessage(index, value);
                } else {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureStatusIsMutable();
                    this.status_.set(index, value);
                    onChanged();
                }
                return this;
            }

            public Builder setStatus(int index, SwStatusOuterClass.SwStatus.Builder builderForValue) {
                if (this.statusBuilder_ == null) {
                    ensureStatusIsMutable();
                    this.status_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.statusBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addStatus(SwStatusOuterClass.SwStatus value) {
                if (this.statusBuilder_ != null) {
                    this.statusBuilder_.addMessage(value);
                } else {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureStatusIsMutable();
                    this.status_.add(value);
                    onChanged();
                }
                return this;
            }

            public Builder addStatus(int index, SwStatusOuterClass.SwStatus value) {
                if (this.statusBuilder_ != null) {
                    this.statusBuilder_.addMessage(index, value);
                } else {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureStatusIsMutable();
                    this.status_.add(index, value);
                    onChanged();
                }
                return this;
            }

            public Builder addStatus(SwStatusOuterClass.SwStatus.Builder builderForValue) {
                if (this.statusBuilder_ == null) {
                    ensureStatusIsMutable();
                    this.status_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.statusBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addStatus(int index, SwStatusOuterClass.SwStatus.Builder builderForValue) {
                if (this.statusBuilder_ == null) {
                    ensureStatusIsMutable();
                    this.status_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.statusBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addAllStatus(Iterable<? extends SwStatusOuterClass.SwStatus> values) {
                if (this.statusBuilder_ == null) {
                    ensureStatusIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.status_);
                    onChanged();
                } else {
                    this.statusBuilder_.addAllMessages(values);
                }
                return this;
            }

            public Builder clearStatus() {
                if (this.statusBuilder_ == null) {
                    this.status_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                    onChanged();
                } else {
                    this.statusBuilder_.clear();
                }
                return this;
            }

            public Builder removeStatus(int index) {
                if (this.statusBuilder_ == null) {
                    ensureStatusIsMutable();
                    this.status_.remove(index);
                    onChanged();
                } else {
                    this.statusBuilder_.remove(index);
                }
                return this;
            }

            public SwStatusOuterClass.SwStatus.Builder getStatusBuilder(int index) {
                return getStatusFieldBuilder().getBuilder(index);
            }

            public SwStatusOuterClass.SwStatusOrBuilder getStatusOrBuilder(int index) {
                if (this.statusBuilder_ == null) {
                    return this.status_.get(index);
                }
                return this.statusBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends SwStatusOuterClass.SwStatusOrBuilder> getStatusOrBuilderList() {
                if (this.statusBuilder_ != null) {
                    return this.statusBuilder_.getMessageOrBuilderList();
                }
                return Collections.unmodifiableList(this.status_);
            }

            public SwStatusOuterClass.SwStatus.Builder addStatusBuilder() {
                return getStatusFieldBuilder().addBuilder(SwStatusOuterClass.SwStatus.getDefaultInstance());
            }

            public SwStatusOuterClass.SwStatus.Builder addStatusBuilder(int index) {
                return getStatusFieldBuilder().addBuilder(index, SwStatusOuterClass.SwStatus.getDefaultInstance());
            }

            public List<SwStatusOuterClass.SwStatus.Builder> getStatusBuilderList() {
                return getStatusFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<SwStatusOuterClass.SwStatus, SwStatusOuterClass.SwStatus.Builder, SwStatusOuterClass.SwStatusOrBuilder> getStatusFieldBuilder() {
                if (this.statusBuilder_ == null) {
                    this.statusBuilder_ = new RepeatedFieldBuilderV3<>(this.status_, (this.bitField0_ & 1) == 1, getParentForChildren(), isClean());
                    this.status_ = null;
                }
                return this.statusBuilder_;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        private SmartplugOutletStatus(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        private SmartplugOutletStatus() {
            this.memoizedIsInitialized = (byte) -1;
            this.sn_ = "";
            this.model_ = "";
            this.status_ = Collections.emptyList();
        }

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new SmartplugOutletStatus();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private SmartplugOutletStatus(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutableBitField0 = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.sn_ = input.readStringRequireUtf8();
                            break;
                        case 18:
                            this.model_ = input.readStringRequireUtf8();
                            break;
                        case 24:
                            this.outlet_ = input.readInt32();
                            break;
                        case 34:
                            if ((mutableBitField0 & 1) != 1) {
                                this.status_ = new ArrayList<>();
                                mutableBitField0 |= 1;
                            }
                            this.status_.add(input.readMessage(SwStatusOuterClass.SwStatus.parser(), extensionRegistry));
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                if ((mutableBitField0 & 1) == 1) {
                    this.status_ = Collections.unmodifiableList(this.status_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Smartplug.internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOutletStatus_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Smartplug.internal_static_oray_sunlogin_smartplug_service_vo_SmartplugOutletStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(SmartplugOutletStatus.class, Builder.class);
        }

        public String getSn() {
            Object ref = this.sn_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.sn_ = s;
            return s;
        }

        public ByteString getSnBytes() {
            Object ref = this.sn_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.sn_ = b;
            return b;
        }

        public String getModel() {
            Object ref = this.model_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.model_ = s;
            return s;
        }

        public ByteString getModelBytes() {
            Object ref = this.model_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.model_ = b;
            return b;
        }

        public int getOutlet() {
            return this.outlet_;
        }

        public List<SwStatusOuterClass.SwStatus> getStatusList() {
            return this.status_;
        }

        public List<? extends SwStatusOuterClass.SwStatusOrBuilder> getStatusOrBuilderList() {
            return this.status_;
        }

        public int getStatusCount() {
            return this.status_.size();
        }

        public SwStatusOuterClass.SwStatus getStatus(int index) {
            return this.status_.get(index);
        }

        public SwStatusOuterClass.SwStatusOrBuilder getStatusOrBuilder(int index) {
            return this.status_.get(index);
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == (byte) 1) {
                return true;
            }
            if (isInitialized == (byte) 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!isStringEmpty(this.sn_)) {
                GeneratedMessageV3.writeString(output, 1, this.sn_);
            }
            if (!isStringEmpty(this.model_)) {
                GeneratedMessageV3.writeString(output, 2, this.model_);
            }
            if (this.outlet_ != 0) {
                output.writeInt32(3, this.outlet_);
            }
            for (int i = 0; i < this.status_.size(); i++) {
                output.writeMessage(4, this.status_.get(i));
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!isStringEmpty(this.sn_)) {
                size = 0 + GeneratedMessageV3.computeStringSize(1, this.sn_);
            }
            if (!isStringEmpty(this.model_)) {
                size += GeneratedMessageV3.computeStringSize(2, this.model_);
            }
            if (this.outlet_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, this.outlet_);
            }
            for (int i = 0; i < this.status_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(4, this.status_.get(i));
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SmartplugOutletStatus)) {
                return super.equals(obj);
            }
            SmartplugOutletStatus other = (SmartplugOutletStatus) obj;
            if (getSn().equals(other.getSn()) && getModel().equals(other.getModel()) && getOutlet() == other.getOutlet() && getStatusList().equals(other.getStatusList())) {
                if (this.unknownFields.equals(other.unknownFields)) {
                    return true;
                }
            }
            return false;
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }
            int hash = ((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getSn().hashCode()) * 37) + 2) * 53) + getModel().hashCode()) * 37) + 3) * 53) + getOutlet();
            if (getStatusCount() > 0) {
                hash = ((hash * 37) + 4) * 53 + getStatusList().hashCode();
            }
            hash = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static SmartplugOutletStatus parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SmartplugOutletStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SmartplugOutletStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SmartplugOutletStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SmartplugOutletStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SmartplugOutletStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SmartplugOutletStatus parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SmartplugOutletStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static SmartplugOutletStatus parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static SmartplugOutletStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static SmartplugOutletStatus parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SmartplugOutletStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SmartplugOutletStatus prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static SmartplugOutletStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SmartplugOutletStatus> parser() {
            return PARSER;
        }

        public Parser<SmartplugOutletStatus> getParserForType() {
            return PARSER;
        }

        public SmartplugOutletStatus getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }
}
