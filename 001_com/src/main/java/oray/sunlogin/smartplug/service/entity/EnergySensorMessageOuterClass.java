package oray.sunlogin.smartplug.service.entity;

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

public final class EnergySensorMessageOuterClass {
    private static final Descriptors.Descriptor internal_static_oray_sunlogin_smartplug_service_entity_EnergySensorMessage_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_oray_sunlogin_smartplug_service_entity_EnergySensorMessage_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u001benergy_sensor_message.proto\u0012&oray.sunlogin.smartplug.service.entity\"\u008a\u0001\n\u0013EnergySensorMessage\u0012\n\n\u0002sn\u0018\u0001 \u0001(\t\u0012\r\n\u0005model\u0018\u0002 \u0001(\t\u0012\u0013\n\u000btemperature\u0018\u0003 \u0001(\t\u0012\u0010\n\bhumidity\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007sum_vol\u0018\u0005 \u0001(\u0005\u0012\u000f\n\u0007sum_cur\u0018\u0006 \u0001(\u0003\u0012\u000f\n\u0007sum_pwr\u0018\u0007 \u0001(\u0005BBZ@gitlab.co.example/sunlogin/microservice/smartplug/service/entityb\u0006proto3"}, new Descriptors.FileDescriptor[0]);

    static {
        internal_static_oray_sunlogin_smartplug_service_entity_EnergySensorMessage_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_oray_sunlogin_smartplug_service_entity_EnergySensorMessage_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_oray_sunlogin_smartplug_service_entity_EnergySensorMessage_descriptor, new String[]{"Sn", "Model", "Temperature", "Humidity", "SumVol", "SumCur", "SumPwr"});
    }

    private EnergySensorMessageOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public interface EnergySensorMessageOrBuilder extends MessageOrBuilder {
        String getHumidity();

        ByteString getHumidityBytes();

        String getModel();

        ByteString getModelBytes();

        String getSn();

        ByteString getSnBytes();

        long getSumCur();

        int getSumPwr();

        int getSumVol();

        String getTemperature();

        ByteString getTemperatureBytes();
    }

    public static final class EnergySensorMessage extends GeneratedMessageV3 implements EnergySensorMessageOrBuilder {
        public static final int HUMIDITY_FIELD_NUMBER = 4;
        public static final int MODEL_FIELD_NUMBER = 2;
        public static final int SN_FIELD_NUMBER = 1;
        public static final int SUM_CUR_FIELD_NUMBER = 6;
        public static final int SUM_PWR_FIELD_NUMBER = 7;
        public static final int SUM_VOL_FIELD_NUMBER = 5;
        public static final int TEMPERATURE_FIELD_NUMBER = 3;
        private static final long serialVersionUID = 0;
        private static final EnergySensorMessage DEFAULT_INSTANCE = new EnergySensorMessage();
        private static final Parser<EnergySensorMessage> PARSER = new AbstractParser<EnergySensorMessage>() {
            @Override 
            public EnergySensorMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new EnergySensorMessage(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized;
        private volatile Object humidity_;
        private volatile Object model_;
        private volatile Object sn_;
        private long sumCur_;
        private int sumPwr_;
        private int sumVol_;
        private volatile Object temperature_;

        private EnergySensorMessage(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        @Override 
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new EnergySensorMessage();
        }

        @Override 
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private EnergySensorMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            boolean done = false;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                this.sn_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                this.model_ = input.readStringRequireUtf8();
                            } else if (tag == 26) {
                                this.temperature_ = input.readStringRequireUtf8();
                            } else if (tag == 34) {
                                this.humidity_ = input.readStringRequireUtf8();
                            } else if (tag == 40) {
                                this.sumVol_ = input.readInt32();
                            } else if (tag == 48) {
                                this.sumCur_ = input.readInt64();
                            } else if (tag == 56) {
                                this.sumPwr_ = input.readInt32();
                            } else if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        private EnergySensorMessage() {
            this.memoizedIsInitialized = -1;
            this.sn_ = "";
            this.model_ = "";
            this.temperature_ = "";
            this.humidity_ = "";
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return EnergySensorMessageOuterClass.internal_static_oray_sunlogin_smartplug_service_entity_EnergySensorMessage_descriptor;
        }

        @Override 
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return EnergySensorMessageOuterClass.internal_static_oray_sunlogin_smartplug_service_entity_EnergySensorMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(EnergySensorMessage.class, Builder.class);
        }

        @Override 
        public String getSn() {
            Object ref = this.sn_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.sn_ = s;
            return s;
        }

        @Override 
        public ByteString getSnBytes() {
            Object ref = this.sn_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.sn_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override 
        public String getModel() {
            Object ref = this.model_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.model_ = s;
            return s;
        }

        @Override 
        public ByteString getModelBytes() {
            Object ref = this.model_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.model_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override 
        public String getTemperature() {
            Object ref = this.temperature_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.temperature_ = s;
            return s;
        }

        @Override 
        public ByteString getTemperatureBytes() {
            Object ref = this.temperature_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.temperature_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override 
        public String getHumidity() {
            Object ref = this.humidity_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.humidity_ = s;
            return s;
        }

        @Override 
        public ByteString getHumidityBytes() {
            Object ref = this.humidity_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.humidity_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override 
        public int getSumVol() {
            return this.sumVol_;
        }

        @Override 
        public long getSumCur() {
            return this.sumCur_;
        }

        @Override 
        public int getSumPwr() {
            return this.sumPwr_;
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
            if (!GeneratedMessageV3.isStringEmpty(this.sn_)) {
                GeneratedMessageV3.writeString(output, 1, this.sn_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.model_)) {
                GeneratedMessageV3.writeString(output, 2, this.model_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.temperature_)) {
                GeneratedMessageV3.writeString(output, 3, this.temperature_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.humidity_)) {
                GeneratedMessageV3.writeString(output, 4, this.humidity_);
            }
            int sumVol = this.sumVol_;
            if (sumVol != 0) {
                output.writeInt32(5, sumVol);
            }
            long sumCur = this.sumCur_;
            if (sumCur != 0) {
                output.writeInt64(6, sumCur);
            }
            int sumPwr = this.sumPwr_;
            if (sumPwr != 0) {
                output.writeInt32(7, sumPwr);
            }
            this.unknownFields.writeTo(output);
        }

        @Override 
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!GeneratedMessageV3.isStringEmpty(this.sn_)) {
                size2 = 0 + GeneratedMessageV3.computeStringSize(1, this.sn_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.model_)) {
                size2 += GeneratedMessageV3.computeStringSize(2, this.model_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.temperature_)) {
                size2 += GeneratedMessageV3.computeStringSize(3, this.temperature_);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.humidity_)) {
                size2 += GeneratedMessageV3.computeStringSize(4, this.humidity_);
            }
            int sumVol = this.sumVol_;
            if (sumVol != 0) {
                size2 += CodedOutputStream.computeInt32Size(5, sumVol);
            }
            long sumCur = this.sumCur_;
            if (sumCur != 0) {
                size2 += CodedOutputStream.computeInt64Size(6, sumCur);
            }
            int sumPwr = this.sumPwr_;
            if (sumPwr != 0) {
                size2 += CodedOutputStream.computeInt32Size(7, sumPwr);
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override 
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof EnergySensorMessage)) {
                return super.equals(obj);
            }
            EnergySensorMessage other = (EnergySensorMessage) obj;
            if (!getSn().equals(other.getSn()) || !getModel().equals(other.getModel()) || !getTemperature().equals(other.getTemperature()) || !getHumidity().equals(other.getHumidity()) || getSumVol() != other.getSumVol() || getSumCur() != other.getSumCur() || getSumPwr() != other.getSumPwr() || !this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override 
        public int hashCode() {
            int cached = this.memoizedHashCode;
            if (cached != 0) {
                return cached;
            }
            int hash = (((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getSn().hashCode()) * 37) + 2) * 53) + getModel().hashCode()) * 37) + 3) * 53) + getTemperature().hashCode()) * 37) + 4) * 53) + getHumidity().hashCode()) * 37;
            hash = (hash + 5) * 53 + getSumVol();
            hash = (hash * 37 + 6) * 53 + Internal.hashLong(getSumCur());
            hash = (hash * 37 + 7) * 53 + getSumPwr();
            int hash2 = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash2;
            return hash2;
        }

        public static EnergySensorMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static EnergySensorMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static EnergySensorMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static EnergySensorMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static EnergySensorMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static EnergySensorMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static EnergySensorMessage parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static EnergySensorMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static EnergySensorMessage parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static EnergySensorMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static EnergySensorMessage parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static EnergySensorMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override 
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(EnergySensorMessage prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override 
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override 
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static EnergySensorMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<EnergySensorMessage> parser() {
            return PARSER;
        }

        @Override 
        public Parser<EnergySensorMessage> getParserForType() {
            return PARSER;
        }

        @Override 
        public EnergySensorMessage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements EnergySensorMessageOrBuilder {
            private Object humidity_;
            private Object model_;
            private Object sn_;
            private long sumCur_;
            private int sumPwr_;
            private int sumVol_;
            private Object temperature_;

            public static final Descriptors.Descriptor getDescriptor() {
                return EnergySensorMessageOuterClass.internal_static_oray_sunlogin_smartplug_service_entity_EnergySensorMessage_descriptor;
            }

            @Override 
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return EnergySensorMessageOuterClass.internal_static_oray_sunlogin_smartplug_service_entity_EnergySensorMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(EnergySensorMessage.class, Builder.class);
            }

            private Builder() {
                this.sn_ = "";
                this.model_ = "";
                this.temperature_ = "";
                this.humidity_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.sn_ = "";
                this.model_ = "";
                this.temperature_ = "";
                this.humidity_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = EnergySensorMessage.alwaysUseFieldBuilders;
            }

            @Override 
            public Builder clear() {
                super.clear();
                this.sn_ = "";
                this.model_ = "";
                this.temperature_ = "";
                this.humidity_ = "";
                this.sumVol_ = 0;
                this.sumCur_ = 0L;
                this.sumPwr_ = 0;
                return this;
            }

            @Override 
            public Descriptors.Descriptor getDescriptorForType() {
                return EnergySensorMessageOuterClass.internal_static_oray_sunlogin_smartplug_service_entity_EnergySensorMessage_descriptor;
            }

            @Override 
            public EnergySensorMessage getDefaultInstanceForType() {
                return EnergySensorMessage.getDefaultInstance();
            }

            @Override 
            public EnergySensorMessage build() {
                EnergySensorMessage result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            @Override 
            public EnergySensorMessage buildPartial() {
                EnergySensorMessage result = new EnergySensorMessage(this);
                result.sn_ = this.sn_;
                result.model_ = this.model_;
                result.temperature_ = this.temperature_;
                result.humidity_ = this.humidity_;
                result.sumVol_ = this.sumVol_;
                result.sumCur_ = this.sumCur_;
                result.sumPwr_ = this.sumPwr_;
                onBuilt();
                return result;
            }

            @Override 
            public Builder clone() {
                return super.clone();
            }

            @Override 
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override 
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override 
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override 
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override 
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override 
            public Builder mergeFrom(Message other) {
                if (other instanceof EnergySensorMessage) {
                    return mergeFrom((EnergySensorMessage) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(EnergySensorMessage other) {
                if (other == EnergySensorMessage.getDefaultInstance()) {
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
                if (!other.getTemperature().isEmpty()) {
                    this.temperature_ = other.temperature_;
                    onChanged();
                }
                if (!other.getHumidity().isEmpty()) {
                    this.humidity_ = other.humidity_;
                    onChanged();
                }
                if (other.getSumVol() != 0) {
                    setSumVol(other.getSumVol());
                }
                if (other.getSumCur() != 0) {
                    setSumCur(other.getSumCur());
                }
                if (other.getSumPwr() != 0) {
                    setSumPwr(other.getSumPwr());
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
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                EnergySensorMessage parsedMessage = null;
                try {
                    parsedMessage = EnergySensorMessage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // keep whatever was read before the failure
                    parsedMessage = (EnergySensorMessage) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override 
            public String getSn() {
                Object ref = this.sn_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.sn_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override 
            public ByteString getSnBytes() {
                Object ref = this.sn_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.sn_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setSn(String value) {
                Objects.requireNonNull(value);
                this.sn_ = value;
                onChanged();
                return this;
            }

            public Builder clearSn() {
                this.sn_ = EnergySensorMessage.getDefaultInstance().getSn();
                onChanged();
                return this;
            }

            public Builder setSnBytes(ByteString value) {
                Objects.requireNonNull(value);
                EnergySensorMessage.checkByteStringIsUtf8(value);
                this.sn_ = value;
                onChanged();
                return this;
            }

            @Override 
            public String getModel() {
                Object ref = this.model_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.model_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override 
            public ByteString getModelBytes() {
                Object ref = this.model_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.model_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setModel(String value) {
                Objects.requireNonNull(value);
                this.model_ = value;
                onChanged();
                return this;
            }

            public Builder clearModel() {
                this.model_ = EnergySensorMessage.getDefaultInstance().getModel();
                onChanged();
                return this;
            }

            public Builder setModelBytes(ByteString value) {
                Objects.requireNonNull(value);
                EnergySensorMessage.checkByteStringIsUtf8(value);
                this.model_ = value;
                onChanged();
                return this;
            }

            @Override 
            public String getTemperature() {
                Object ref = this.temperature_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.temperature_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override 
            public ByteString getTemperatureBytes() {
                Object ref = this.temperature_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.temperature_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setTemperature(String value) {
                Objects.requireNonNull(value);
                this.temperature_ = value;
                onChanged();
                return this;
            }

            public Builder clearTemperature() {
                this.temperature_ = EnergySensorMessage.getDefaultInstance().getTemperature();
                onChanged();
                return this;
            }

            public Builder setTemperatureBytes(ByteString value) {
                Objects.requireNonNull(value);
                EnergySensorMessage.checkByteStringIsUtf8(value);
                this.temperature_ = value;
                onChanged();
                return this;
            }

            @Override 
            public String getHumidity() {
                Object ref = this.humidity_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.humidity_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override 
            public ByteString getHumidityBytes() {
                Object ref = this.humidity_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.humidity_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setHumidity(String value) {
                Objects.requireNonNull(value);
                this.humidity_ = value;
                onChanged();
                return this;
            }

            public Builder clearHumidity() {
                this.humidity_ = EnergySensorMessage.getDefaultInstance().getHumidity();
                onChanged();
                return this;
            }

            public Builder setHumidityBytes(ByteString value) {
                Objects.requireNonNull(value);
                EnergySensorMessage.checkByteStringIsUtf8(value);
                this.humidity_ = value;
                onChanged();
                return this;
            }

            @Override 
            public int getSumVol() {
                return this.sumVol_;
            }

            public Builder setSumVol(int value) {
                this.sumVol_ = value;
                onChanged();
                return this;
            }

            public Builder clearSumVol() {
                this.sumVol_ = 0;
                onChanged();
                return this;
            }

            @Override 
            public long getSumCur() {
                return this.sumCur_;
            }

            public Builder setSumCur(long value) {
                this.sumCur_ = value;
                onChanged();
                return this;
            }

            public Builder clearSumCur() {
                this.sumCur_ = 0;
                onChanged();
                return this;
            }

            @Override 
            public int getSumPwr() {
                return this.sumPwr_;
            }

            public Builder setSumPwr(int value) {
                this.sumPwr_ = value;
                onChanged();
                return this;
            }

            public Builder clearSumPwr() {
                this.sumPwr_ = 0;
                onChanged();
                return this;
            }

            @Override 
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override 
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }
}
