package app.entity;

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

public final class EnergySensorMessageOuterClass {
   public static final Descriptors.Descriptor internal_static_EnergySensorMessage_descriptor;
   public static final GeneratedMessageV3.FieldAccessorTable internal_static_EnergySensorMessage_fieldAccessorTable;
   public static final Descriptors.Descriptor internal_static_SmartplugSubEnergy_descriptor;
   public static final GeneratedMessageV3.FieldAccessorTable internal_static_SmartplugSubEnergy_fieldAccessorTable;
   public static Descriptors.FileDescriptor descriptor;

   public static Descriptors.Descriptor getEnergySensorMessageDescriptor() {
      return internal_static_EnergySensorMessage_descriptor;
   }

   public static GeneratedMessageV3.FieldAccessorTable getEnergySensorMessageFieldAccessorTable() {
      return internal_static_EnergySensorMessage_fieldAccessorTable;
   }

   public static Descriptors.Descriptor getSmartplugSubEnergyDescriptor() {
      return internal_static_SmartplugSubEnergy_descriptor;
   }

   public static GeneratedMessageV3.FieldAccessorTable getSmartplugSubEnergyFieldAccessorTable() {
      return internal_static_SmartplugSubEnergy_fieldAccessorTable;
   }

   public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
      registerAllExtensions((ExtensionRegistryLite)registry);
   }

   // Builds the file descriptor from the serialized proto definition.
   static {
      String[] descriptorData = new String[]{"\n\u001benergy_sensor_message.proto\u0012&oray.sunlogin.smartplug.service.entity\"\u00eb\u0001\n\u0013EnergySensorMessage\u0012\n\n\u0002sn\u0018\u0001 \u0001(\t\u0012\r\n\u0005model\u0018\u0002 \u0001(\t\u0012\u0013\n\u000btemperature\u0018\u0003 \u0001(\t\u0012\u0010\n\bhumidity\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007sum_vol\u0018\u0005 \u0001(\u0005\u0012\u000f\n\u0007sum_cur\u0018\u0006 \u0001(\u0003\u0012\u000f\n\u0007sum_pwr\u0018\u0007 \u0001(\u0005\u0012K\n\u0007sub_cur\u0018\b \u0003(\u000b2:.oray.sunlogin.smartplug.service.entity.SmartplugSubEnergy\u0012\u0012\n\nsum_cur_ma\u0018\t \u0001(\u0003\"Y\n\u0012SmartplugSubEnergy\u0012\r\n\u0005index\u0018\u0001 \u0001(\u0005\u0012\u000b\n\u0003cur\u0018\u0002 \u0001(\u0003\u0012\u000b\n\u0003pwr\u0018\u0003 \u0001(\u0005\u0012\n\n\u0002sw\u0018\u0004 \u0001(\u0005\u0012\u000e\n\u0006cur_ma\u0018\u0005 \u0001(\u0003BBZ@git.vendor.example/product/microservice/smartplug/service/entityb\u0006proto3"};
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
      internal_static_EnergySensorMessage_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
      internal_static_EnergySensorMessage_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_EnergySensorMessage_descriptor, new String[]{"Sn", "Model", "Temperature", "Humidity", "SumVol", "SumCur", "SumPwr", "SubCur", "SumCurMa"});
      internal_static_SmartplugSubEnergy_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
      internal_static_SmartplugSubEnergy_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_SmartplugSubEnergy_descriptor, new String[]{"Index", "Cur", "Pwr", "Sw", "CurMa"});
   }

   public interface EnergySensorMessageOrBuilder extends MessageOrBuilder {
      String getSn();

      ByteString getSnBytes();

      String getModel();

      ByteString getModelBytes();

      String getTemperature();

      ByteString getTemperatureBytes();

      String getHumidity();

      ByteString getHumidityBytes();

      int getSumVol();

      long getSumCur();

      int getSumPwr();

      List<EnergySensorMessageOuterClass.SmartplugSubEnergy> getSubCurList();

      EnergySensorMessageOuterClass.SmartplugSubEnergy getSubCur(int index);

      int getSubCurCount();

      List<? extends EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder> getSubCurOrBuilderList();

      EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder getSubCurOrBuilder(int index);

      long getSumCurMa();
   }

   public interface SmartplugSubEnergyOrBuilder extends MessageOrBuilder {
      int getIndex();

      long getCur();

      int getPwr();

      int getSw();

      long getCurMa();
   }

   public static final class EnergySensorMessage extends GeneratedMessageV3 implements EnergySensorMessageOuterClass.EnergySensorMessageOrBuilder {
      private static final long serialVersionUID = 0L;
      public static final int SN_FIELD_NUMBER = 1;
      private volatile Object sn;
      public static final int MODEL_FIELD_NUMBER = 2;
      private volatile Object model;
      public static final int TEMPERATURE_FIELD_NUMBER = 3;
      private volatile Object temperature;
      public static final int HUMIDITY_FIELD_NUMBER = 4;
      private volatile Object humidity;
      public static final int SUM_VOL_FIELD_NUMBER = 5;
      private int sumVol;
      public static final int SUM_CUR_FIELD_NUMBER = 6;
      private long sumCur;
      public static final int SUM_PWR_FIELD_NUMBER = 7;
      private int sumPwr;
      public static final int SUB_CUR_FIELD_NUMBER = 8;
      private List<EnergySensorMessageOuterClass.SmartplugSubEnergy> subCur;
      public static final int SUM_CUR_MA_FIELD_NUMBER = 9;
      private long sumCurMa;
      private byte memoizedIsInitialized;
      public static final EnergySensorMessageOuterClass.EnergySensorMessage DEFAULT_INSTANCE = new EnergySensorMessageOuterClass.EnergySensorMessage();
      public static final Parser<EnergySensorMessageOuterClass.EnergySensorMessage> PARSER = new AbstractParser<EnergySensorMessageOuterClass.EnergySensorMessage>() {
         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new EnergySensorMessageOuterClass.EnergySensorMessage(input, extensionRegistry, null);
         }
      };

      public static void setSn(EnergySensorMessageOuterClass.EnergySensorMessage message, Object value) {
         message.sn = value;
      }

      public static Object getSnRaw(EnergySensorMessageOuterClass.EnergySensorMessage message) {
         return message.sn;
      }

      public static void setModel(EnergySensorMessageOuterClass.EnergySensorMessage message, Object value) {
         message.model = value;
      }

      public static Object getModelRaw(EnergySensorMessageOuterClass.EnergySensorMessage message) {
         return message.model;
      }

      public static void setTemperature(EnergySensorMessageOuterClass.EnergySensorMessage message, Object value) {
         message.temperature = value;
      }

      public static Object getTemperatureRaw(EnergySensorMessageOuterClass.EnergySensorMessage message) {
         return message.temperature;
      }

      public static void setHumidity(EnergySensorMessageOuterClass.EnergySensorMessage message, Object value) {
         message.humidity = value;
      }

      public static Object getHumidityRaw(EnergySensorMessageOuterClass.EnergySensorMessage message) {
         return message.humidity;
      }

      public static void setSumVol(EnergySensorMessageOuterClass.EnergySensorMessage message, int value) {
         message.sumVol = value;
      }

      public static void setSumCur(EnergySensorMessageOuterClass.EnergySensorMessage message, long value) {
         message.sumCur = value;
      }

      public static void setSumPwr(EnergySensorMessageOuterClass.EnergySensorMessage message, int value) {
         message.sumPwr = value;
      }

      public static void setSubCur(EnergySensorMessageOuterClass.EnergySensorMessage message, List value) {
         message.subCur = value;
      }

      public static void setSumCurMa(EnergySensorMessageOuterClass.EnergySensorMessage message, long value) {
         message.sumCurMa = value;
      }

      public static List getSubCurList(EnergySensorMessageOuterClass.EnergySensorMessage message) {
         return message.subCur;
      }

      public EnergySensorMessage(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      public EnergySensorMessage() {
         this.memoizedIsInitialized = -1;
         this.sn = "";
         this.model = "";
         this.temperature = "";
         this.humidity = "";
         this.subCur = Collections.emptyList();
      }

      @Override
      public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new EnergySensorMessageOuterClass.EnergySensorMessage();
      }

      @Override
      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      public EnergySensorMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            boolean mutable_subCur = false;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch(tag) {
                  case 0:
                     done = true;
                     break;
                  case 10:
                     this.sn = input.readStringRequireUtf8();
                     break;
                  case 18:
                     this.model = input.readStringRequireUtf8();
                     break;
                  case 26:
                     this.temperature = input.readStringRequireUtf8();
                     break;
                  case 34:
                     this.humidity = input.readStringRequireUtf8();
                     break;
                  case 40:
                     this.sumVol = input.readInt32();
                     break;
                  case 48:
                     this.sumCur = input.readInt64();
                     break;
                  case 56:
                     this.sumPwr = input.readInt32();
                     break;
                  case 66:
                     if (!mutable_subCur) {
                        this.subCur = new ArrayList();
                        mutable_subCur = true;
                     }

                     this.subCur.add(input.readMessage(EnergySensorMessageOuterClass.SmartplugSubEnergy.parser(), extensionRegistry));
                     break;
                  case 72:
                     this.sumCurMa = input.readInt64();
                     break;
                  default:
                     if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
               if (mutable_subCur) {
                  this.subCur = Collections.unmodifiableList(this.subCur);
               }

               this.unknownFields = unknownFields.build();
               this.makeExtensionsImmutable();
            }

         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return EnergySensorMessageOuterClass.getEnergySensorMessageDescriptor();
      }

      @Override
      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return EnergySensorMessageOuterClass.getEnergySensorMessageFieldAccessorTable().ensureFieldAccessorsInitialized(EnergySensorMessageOuterClass.EnergySensorMessage.class, EnergySensorMessageOuterClass.EnergySensorMessage.Builder.class);
      }

      @Override
      public String getSn() {
         Object ref = this.sn;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.sn = s;
            return s;
         }
      }

      @Override
      public ByteString getSnBytes() {
         Object ref = this.sn;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.sn = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      @Override
      public String getModel() {
         Object ref = this.model;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.model = s;
            return s;
         }
      }

      @Override
      public ByteString getModelBytes() {
         Object ref = this.model;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.model = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      @Override
      public String getTemperature() {
         Object ref = this.temperature;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.temperature = s;
            return s;
         }
      }

      @Override
      public ByteString getTemperatureBytes() {
         Object ref = this.temperature;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.temperature = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      @Override
      public String getHumidity() {
         Object ref = this.humidity;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.humidity = s;
            return s;
         }
      }

      @Override
      public ByteString getHumidityBytes() {
         Object ref = this.humidity;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.humidity = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      @Override
      public int getSumVol() {
         return this.sumVol;
      }

      @Override
      public long getSumCur() {
         return this.sumCur;
      }

      @Override
      public int getSumPwr() {
         return this.sumPwr;
      }

      @Override
      public List<EnergySensorMessageOuterClass.SmartplugSubEnergy> getSubCurList() {
         return this.subCur;
      }

      @Override
      public List<? extends EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder> getSubCurOrBuilderList() {
         return this.subCur;
      }

      @Override
      public int getSubCurCount() {
         return this.subCur.size();
      }

      @Override
      public EnergySensorMessageOuterClass.SmartplugSubEnergy getSubCur(int index) {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)this.subCur.get(index);
      }

      @Override
      public EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder getSubCurOrBuilder(int index) {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder)this.subCur.get(index);
      }

      @Override
      public long getSumCurMa() {
         return this.sumCurMa;
      }

      @Override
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

      @Override
      public void writeTo(CodedOutputStream output) throws IOException {
         if (!GeneratedMessageV3.isStringEmpty(this.sn)) {
            GeneratedMessageV3.writeString(output, 1, this.sn);
         }

         if (!GeneratedMessageV3.isStringEmpty(this.model)) {
            GeneratedMessageV3.writeString(output, 2, this.model);
         }

         if (!GeneratedMessageV3.isStringEmpty(this.temperature)) {
            GeneratedMessageV3.writeString(output, 3, this.temperature);
         }

         if (!GeneratedMessageV3.isStringEmpty(this.humidity)) {
            GeneratedMessageV3.writeString(output, 4, this.humidity);
         }

         if (this.sumVol != 0) {
            output.writeInt32(5, this.sumVol);
         }

         if (this.sumCur != 0L) {
            output.writeInt64(6, this.sumCur);
         }

         if (this.sumPwr != 0) {
            output.writeInt32(7, this.sumPwr);
         }

         for(int i = 0; i < this.subCur.size(); ++i) {
            output.writeMessage(8, this.subCur.get(i));
         }

         if (this.sumCurMa != 0L) {
            output.writeInt64(9, this.sumCurMa);
         }

         this.unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (!GeneratedMessageV3.isStringEmpty(this.sn)) {
               size += GeneratedMessageV3.computeStringSize(1, this.sn);
            }

            if (!GeneratedMessageV3.isStringEmpty(this.model)) {
               size += GeneratedMessageV3.computeStringSize(2, this.model);
            }

            if (!GeneratedMessageV3.isStringEmpty(this.temperature)) {
               size += GeneratedMessageV3.computeStringSize(3, this.temperature);
            }

            if (!GeneratedMessageV3.isStringEmpty(this.humidity)) {
               size += GeneratedMessageV3.computeStringSize(4, this.humidity);
            }

            if (this.sumVol != 0) {
               size += CodedOutputStream.computeInt32Size(5, this.sumVol);
            }

            if (this.sumCur != 0L) {
               size += CodedOutputStream.computeInt64Size(6, this.sumCur);
            }

            if (this.sumPwr != 0) {
               size += CodedOutputStream.computeInt32Size(7, this.sumPwr);
            }

            for(int i = 0; i < this.subCur.size(); ++i) {
               size += CodedOutputStream.computeMessageSize(8, this.subCur.get(i));
            }

            if (this.sumCurMa != 0L) {
               size += CodedOutputStream.computeInt64Size(9, this.sumCurMa);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof EnergySensorMessageOuterClass.EnergySensorMessage)) {
            return super.equals(obj);
         } else {
            EnergySensorMessageOuterClass.EnergySensorMessage other = (EnergySensorMessageOuterClass.EnergySensorMessage)obj;
            if (!this.getSn().equals(other.getSn())) {
               return false;
            } else if (!this.getModel().equals(other.getModel())) {
               return false;
            } else if (!this.getTemperature().equals(other.getTemperature())) {
               return false;
            } else if (!this.getHumidity().equals(other.getHumidity())) {
               return false;
            } else if (this.getSumVol() != other.getSumVol()) {
               return false;
            } else if (this.getSumCur() != other.getSumCur()) {
               return false;
            } else if (this.getSumPwr() != other.getSumPwr()) {
               return false;
            } else if (!this.getSubCurList().equals(other.getSubCurList())) {
               return false;
            } else if (this.getSumCurMa() != other.getSumCurMa()) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      @Override
      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getSn().hashCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getModel().hashCode();
            hash = 37 * hash + 3;
            hash = 53 * hash + this.getTemperature().hashCode();
            hash = 37 * hash + 4;
            hash = 53 * hash + this.getHumidity().hashCode();
            hash = 37 * hash + 5;
            hash = 53 * hash + this.getSumVol();
            hash = 37 * hash + 6;
            hash = 53 * hash + Internal.hashLong(this.getSumCur());
            hash = 37 * hash + 7;
            hash = 53 * hash + this.getSumPwr();
            if (this.getSubCurCount() > 0) {
               hash = 37 * hash + 8;
               hash = 53 * hash + this.getSubCurList().hashCode();
            }

            hash = 37 * hash + 9;
            hash = 53 * hash + Internal.hashLong(this.getSumCurMa());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)PARSER.parseFrom(data);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)PARSER.parseFrom(data, extensionRegistry);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)PARSER.parseFrom(data);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)PARSER.parseFrom(data, extensionRegistry);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)PARSER.parseFrom(data);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)PARSER.parseFrom(data, extensionRegistry);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseFrom(InputStream input) throws IOException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseDelimitedFrom(InputStream input) throws IOException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseFrom(CodedInputStream input) throws IOException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (EnergySensorMessageOuterClass.EnergySensorMessage)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public EnergySensorMessageOuterClass.EnergySensorMessage.Builder newBuilderForType() {
         return newBuilder();
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage.Builder newBuilder(EnergySensorMessageOuterClass.EnergySensorMessage prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      @Override
      public EnergySensorMessageOuterClass.EnergySensorMessage.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new EnergySensorMessageOuterClass.EnergySensorMessage.Builder((SensorBuilderMarker)null) : (new EnergySensorMessageOuterClass.EnergySensorMessage.Builder((SensorBuilderMarker)null)).mergeFrom(this);
      }

      @Override
      public EnergySensorMessageOuterClass.EnergySensorMessage.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         return new EnergySensorMessageOuterClass.EnergySensorMessage.Builder(parent, null);
      }

      public static EnergySensorMessageOuterClass.EnergySensorMessage getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<EnergySensorMessageOuterClass.EnergySensorMessage> parser() {
         return PARSER;
      }

      @Override
      public Parser<EnergySensorMessageOuterClass.EnergySensorMessage> getParserForType() {
         return PARSER;
      }

      @Override
      public EnergySensorMessageOuterClass.EnergySensorMessage getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static UnknownFieldSet getUnknownFieldsOf(EnergySensorMessageOuterClass.EnergySensorMessage message) {
         return message.unknownFields;
      }

      public static boolean isAlwaysUseFieldBuilders() {
         return GeneratedMessageV3.alwaysUseFieldBuilders;
      }

      public static boolean useFieldBuilders() {
         return GeneratedMessageV3.alwaysUseFieldBuilders;
      }

      public static Parser defaultParser() {
         return PARSER;
      }

      public static void checkSnUtf8(ByteString value) throws IllegalArgumentException {
         AbstractMessageLite.checkByteStringIsUtf8(value);
      }

      public static void checkModelUtf8(ByteString value) throws IllegalArgumentException {
         AbstractMessageLite.checkByteStringIsUtf8(value);
      }

      public static void checkTemperatureUtf8(ByteString value) throws IllegalArgumentException {
         AbstractMessageLite.checkByteStringIsUtf8(value);
      }

      public static void checkHumidityUtf8(ByteString value) throws IllegalArgumentException {
         AbstractMessageLite.checkByteStringIsUtf8(value);
      }

      // Overloads taking an unused marker argument.
      public EnergySensorMessage(GeneratedMessageV3.Builder builder, SubEnergyMarker marker) {
         this(builder);
      }

      public EnergySensorMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, SubEnergyMarker marker) throws InvalidProtocolBufferException {
         this(input, extensionRegistry);
      }

      public static final class Builder extends GeneratedMessageV3.Builder<EnergySensorMessageOuterClass.EnergySensorMessage.Builder> implements EnergySensorMessageOuterClass.EnergySensorMessageOrBuilder {
         public int bitField;
         public Object sn;
         public Object model;
         public Object temperature;
         public Object humidity;
         public int sumVol;
         public long sumCur;
         public int sumPwr;
         public List<EnergySensorMessageOuterClass.SmartplugSubEnergy> subCur;
         public RepeatedFieldBuilderV3<EnergySensorMessageOuterClass.SmartplugSubEnergy, EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder, EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder> subCurBuilder;
         public long sumCurMa;

         public static final Descriptors.Descriptor getDescriptor() {
            return EnergySensorMessageOuterClass.getEnergySensorMessageDescriptor();
         }

         @Override
         public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return EnergySensorMessageOuterClass.getEnergySensorMessageFieldAccessorTable().ensureFieldAccessorsInitialized(EnergySensorMessageOuterClass.EnergySensorMessage.class, EnergySensorMessageOuterClass.EnergySensorMessage.Builder.class);
         }

         public Builder() {
            this.sn = "";
            this.model = "";
            this.temperature = "";
            this.humidity = "";
            this.subCur = Collections.emptyList();
            this.maybeForceBuilderInitialization();
         }

         public Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.sn = "";
            this.model = "";
            this.temperature = "";
            this.humidity = "";
            this.subCur = Collections.emptyList();
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (EnergySensorMessageOuterClass.EnergySensorMessage.isAlwaysUseFieldBuilders()) {
               this.getSubCurFieldBuilder();
            }

         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clear() {
            super.clear();
            this.sn = "";
            this.model = "";
            this.temperature = "";
            this.humidity = "";
            this.sumVol = 0;
            this.sumCur = 0L;
            this.sumPwr = 0;
            if (this.subCurBuilder == null) {
               this.subCur = Collections.emptyList();
               this.bitField &= -2;
            } else {
               this.subCurBuilder.clear();
            }

            this.sumCurMa = 0L;
            return this;
         }

         @Override
         public Descriptors.Descriptor getDescriptorForType() {
            return EnergySensorMessageOuterClass.getEnergySensorMessageDescriptor();
         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage getDefaultInstanceForType() {
            return EnergySensorMessageOuterClass.EnergySensorMessage.getDefaultInstance();
         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage build() {
            EnergySensorMessageOuterClass.EnergySensorMessage result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage buildPartial() {
            EnergySensorMessageOuterClass.EnergySensorMessage result = new EnergySensorMessageOuterClass.EnergySensorMessage(this, null);
            EnergySensorMessageOuterClass.EnergySensorMessage.setSn(result, this.sn);
            EnergySensorMessageOuterClass.EnergySensorMessage.setModel(result, this.model);
            EnergySensorMessageOuterClass.EnergySensorMessage.setTemperature(result, this.temperature);
            EnergySensorMessageOuterClass.EnergySensorMessage.setHumidity(result, this.humidity);
            EnergySensorMessageOuterClass.EnergySensorMessage.setSumVol(result, this.sumVol);
            EnergySensorMessageOuterClass.EnergySensorMessage.setSumCur(result, this.sumCur);
            EnergySensorMessageOuterClass.EnergySensorMessage.setSumPwr(result, this.sumPwr);
            if (this.subCurBuilder == null) {
               if ((this.bitField & 1) != 0) {
                  this.subCur = Collections.unmodifiableList(this.subCur);
                  this.bitField &= -2;
               }

               EnergySensorMessageOuterClass.EnergySensorMessage.setSubCur(result, this.subCur);
            } else {
               EnergySensorMessageOuterClass.EnergySensorMessage.setSubCur(result, this.subCurBuilder.build());
            }

            EnergySensorMessageOuterClass.EnergySensorMessage.setSumCurMa(result, this.sumCurMa);
            this.onBuilt();
            return result;
         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clone() {
            return (EnergySensorMessageOuterClass.EnergySensorMessage.Builder)super.clone();
         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (EnergySensorMessageOuterClass.EnergySensorMessage.Builder)super.setField(field, value);
         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clearField(Descriptors.FieldDescriptor field) {
            return (EnergySensorMessageOuterClass.EnergySensorMessage.Builder)super.clearField(field);
         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (EnergySensorMessageOuterClass.EnergySensorMessage.Builder)super.clearOneof(oneof);
         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (EnergySensorMessageOuterClass.EnergySensorMessage.Builder)super.setRepeatedField(field, index, value);
         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (EnergySensorMessageOuterClass.EnergySensorMessage.Builder)super.addRepeatedField(field, value);
         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder mergeFrom(Message other) {
            if (other instanceof EnergySensorMessageOuterClass.EnergySensorMessage) {
               return this.mergeFrom((EnergySensorMessageOuterClass.EnergySensorMessage)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder mergeFrom(EnergySensorMessageOuterClass.EnergySensorMessage other) {
            if (other == EnergySensorMessageOuterClass.EnergySensorMessage.getDefaultInstance()) {
               return this;
            } else {
               if (!other.getSn().isEmpty()) {
                  this.sn = EnergySensorMessageOuterClass.EnergySensorMessage.getSnRaw(other);
                  this.onChanged();
               }

               if (!other.getModel().isEmpty()) {
                  this.model = EnergySensorMessageOuterClass.EnergySensorMessage.getModelRaw(other);
                  this.onChanged();
               }

               if (!other.getTemperature().isEmpty()) {
                  this.temperature = EnergySensorMessageOuterClass.EnergySensorMessage.getTemperatureRaw(other);
                  this.onChanged();
               }

               if (!other.getHumidity().isEmpty()) {
                  this.humidity = EnergySensorMessageOuterClass.EnergySensorMessage.getHumidityRaw(other);
                  this.onChanged();
               }

               if (other.getSumVol() != 0) {
                  this.setSumVol(other.getSumVol());
               }

               if (other.getSumCur() != 0L) {
                  this.setSumCur(other.getSumCur());
               }

               if (other.getSumPwr() != 0) {
                  this.setSumPwr(other.getSumPwr());
               }

               if (this.subCurBuilder == null) {
                  if (!EnergySensorMessageOuterClass.EnergySensorMessage.getSubCurList(other).isEmpty()) {
                     if (this.subCur.isEmpty()) {
                        this.subCur = EnergySensorMessageOuterClass.EnergySensorMessage.getSubCurList(other);
                        this.bitField &= -2;
                     } else {
                        this.ensureSubCurIsMutable();
                        this.subCur.addAll(EnergySensorMessageOuterClass.EnergySensorMessage.getSubCurList(other));
                     }

                     this.onChanged();
                  }
               } else if (!EnergySensorMessageOuterClass.EnergySensorMessage.getSubCurList(other).isEmpty()) {
                  if (this.subCurBuilder.isEmpty()) {
                     this.subCurBuilder.dispose();
                     this.subCurBuilder = null;
                     this.subCur = EnergySensorMessageOuterClass.EnergySensorMessage.getSubCurList(other);
                     this.bitField &= -2;
                     this.subCurBuilder = EnergySensorMessageOuterClass.EnergySensorMessage.useFieldBuilders() ? this.getSubCurFieldBuilder() : null;
                  } else {
                     this.subCurBuilder.addAllMessages(EnergySensorMessageOuterClass.EnergySensorMessage.getSubCurList(other));
                  }
               }

               if (other.getSumCurMa() != 0L) {
                  this.setSumCurMa(other.getSumCurMa());
               }

               this.mergeUnknownFields(EnergySensorMessageOuterClass.EnergySensorMessage.getUnknownFieldsOf(other));
               this.onChanged();
               return this;
            }
         }

         @Override
         public final boolean isInitialized() {
            return true;
         }

         @Override
         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            EnergySensorMessageOuterClass.EnergySensorMessage parsedMessage = null;

            try {
               parsedMessage = (EnergySensorMessageOuterClass.EnergySensorMessage)EnergySensorMessageOuterClass.EnergySensorMessage.defaultParser().parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (EnergySensorMessageOuterClass.EnergySensorMessage)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         @Override
         public String getSn() {
            Object ref = this.sn;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.sn = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         @Override
         public ByteString getSnBytes() {
            Object ref = this.sn;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.sn = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setSn(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.sn = value;
               this.onChanged();
               return this;
            }
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clearSn() {
            this.sn = EnergySensorMessageOuterClass.EnergySensorMessage.getDefaultInstance().getSn();
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setSnBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               EnergySensorMessageOuterClass.EnergySensorMessage.checkSnUtf8(value);
               this.sn = value;
               this.onChanged();
               return this;
            }
         }

         @Override
         public String getModel() {
            Object ref = this.model;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.model = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         @Override
         public ByteString getModelBytes() {
            Object ref = this.model;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.model = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setModel(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.model = value;
               this.onChanged();
               return this;
            }
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clearModel() {
            this.model = EnergySensorMessageOuterClass.EnergySensorMessage.getDefaultInstance().getModel();
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setModelBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               EnergySensorMessageOuterClass.EnergySensorMessage.checkModelUtf8(value);
               this.model = value;
               this.onChanged();
               return this;
            }
         }

         @Override
         public String getTemperature() {
            Object ref = this.temperature;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.temperature = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         @Override
         public ByteString getTemperatureBytes() {
            Object ref = this.temperature;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.temperature = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setTemperature(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.temperature = value;
               this.onChanged();
               return this;
            }
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clearTemperature() {
            this.temperature = EnergySensorMessageOuterClass.EnergySensorMessage.getDefaultInstance().getTemperature();
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setTemperatureBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               EnergySensorMessageOuterClass.EnergySensorMessage.checkTemperatureUtf8(value);
               this.temperature = value;
               this.onChanged();
               return this;
            }
         }

         @Override
         public String getHumidity() {
            Object ref = this.humidity;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.humidity = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         @Override
         public ByteString getHumidityBytes() {
            Object ref = this.humidity;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.humidity = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setHumidity(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.humidity = value;
               this.onChanged();
               return this;
            }
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clearHumidity() {
            this.humidity = EnergySensorMessageOuterClass.EnergySensorMessage.getDefaultInstance().getHumidity();
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setHumidityBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               EnergySensorMessageOuterClass.EnergySensorMessage.checkHumidityUtf8(value);
               this.humidity = value;
               this.onChanged();
               return this;
            }
         }

         @Override
         public int getSumVol() {
            return this.sumVol;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setSumVol(int value) {
            this.sumVol = value;
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clearSumVol() {
            this.sumVol = 0;
            this.onChanged();
            return this;
         }

         @Override
         public long getSumCur() {
            return this.sumCur;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setSumCur(long value) {
            this.sumCur = value;
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clearSumCur() {
            this.sumCur = 0L;
            this.onChanged();
            return this;
         }

         @Override
         public int getSumPwr() {
            return this.sumPwr;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setSumPwr(int value) {
            this.sumPwr = value;
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clearSumPwr() {
            this.sumPwr = 0;
            this.onChanged();
            return this;
         }

         public final void ensureSubCurIsMutable() {
            if ((this.bitField & 1) == 0) {
               this.subCur = new ArrayList(this.subCur);
               this.bitField |= 1;
            }

         }

         @Override
         public List<EnergySensorMessageOuterClass.SmartplugSubEnergy> getSubCurList() {
            return this.subCurBuilder == null ? Collections.unmodifiableList(this.subCur) : this.subCurBuilder.getMessageList();
         }

         @Override
         public int getSubCurCount() {
            return this.subCurBuilder == null ? this.subCur.size() : this.subCurBuilder.getCount();
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy getSubCur(int index) {
            return this.subCurBuilder == null ? (EnergySensorMessageOuterClass.SmartplugSubEnergy)this.subCur.get(index) : (EnergySensorMessageOuterClass.SmartplugSubEnergy)this.subCurBuilder.getMessage(index);
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setSubCur(int index, EnergySensorMessageOuterClass.SmartplugSubEnergy value) {
            if (this.subCurBuilder == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.ensureSubCurIsMutable();
               this.subCur.set(index, value);
               this.onChanged();
            } else {
               this.subCurBuilder.setMessage(index, value);
            }

            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setSubCur(int index, EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder builderForValue) {
            if (this.subCurBuilder == null) {
               this.ensureSubCurIsMutable();
               this.subCur.set(index, builderForValue.build());
               this.onChanged();
            } else {
               this.subCurBuilder.setMessage(index, builderForValue.build());
            }

            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder addSubCur(EnergySensorMessageOuterClass.SmartplugSubEnergy value) {
            if (this.subCurBuilder == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.ensureSubCurIsMutable();
               this.subCur.add(value);
               this.onChanged();
            } else {
               this.subCurBuilder.addMessage(value);
            }

            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder addSubCur(int index, EnergySensorMessageOuterClass.SmartplugSubEnergy value) {
            if (this.subCurBuilder == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.ensureSubCurIsMutable();
               this.subCur.add(index, value);
               this.onChanged();
            } else {
               this.subCurBuilder.addMessage(index, value);
            }

            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder addSubCur(EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder builderForValue) {
            if (this.subCurBuilder == null) {
               this.ensureSubCurIsMutable();
               this.subCur.add(builderForValue.build());
               this.onChanged();
            } else {
               this.subCurBuilder.addMessage(builderForValue.build());
            }

            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder addSubCur(int index, EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder builderForValue) {
            if (this.subCurBuilder == null) {
               this.ensureSubCurIsMutable();
               this.subCur.add(index, builderForValue.build());
               this.onChanged();
            } else {
               this.subCurBuilder.addMessage(index, builderForValue.build());
            }

            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder addAllSubCur(Iterable<? extends EnergySensorMessageOuterClass.SmartplugSubEnergy> values) {
            if (this.subCurBuilder == null) {
               this.ensureSubCurIsMutable();
               AbstractMessageLite.Builder.addAll(values, this.subCur);
               this.onChanged();
            } else {
               this.subCurBuilder.addAllMessages(values);
            }

            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clearSubCur() {
            if (this.subCurBuilder == null) {
               this.subCur = Collections.emptyList();
               this.bitField &= -2;
               this.onChanged();
            } else {
               this.subCurBuilder.clear();
            }

            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder removeSubCur(int index) {
            if (this.subCurBuilder == null) {
               this.ensureSubCurIsMutable();
               this.subCur.remove(index);
               this.onChanged();
            } else {
               this.subCurBuilder.remove(index);
            }

            return this;
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder getSubCurBuilder(int index) {
            return (EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder)this.getSubCurFieldBuilder().getBuilder(index);
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder getSubCurOrBuilder(int index) {
            return this.subCurBuilder == null ? (EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder)this.subCur.get(index) : (EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder)this.subCurBuilder.getMessageOrBuilder(index);
         }

         @Override
         public List<? extends EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder> getSubCurOrBuilderList() {
            return this.subCurBuilder != null ? this.subCurBuilder.getMessageOrBuilderList() : Collections.unmodifiableList(this.subCur);
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder addSubCurBuilder() {
            return (EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder)this.getSubCurFieldBuilder().addBuilder(EnergySensorMessageOuterClass.SmartplugSubEnergy.getDefaultInstance());
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder addSubCurBuilder(int index) {
            return (EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder)this.getSubCurFieldBuilder().addBuilder(index, EnergySensorMessageOuterClass.SmartplugSubEnergy.getDefaultInstance());
         }

         public List<EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder> getSubCurBuilderList() {
            return this.getSubCurFieldBuilder().getBuilderList();
         }

         public final RepeatedFieldBuilderV3<EnergySensorMessageOuterClass.SmartplugSubEnergy, EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder, EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder> getSubCurFieldBuilder() {
            if (this.subCurBuilder == null) {
               this.subCurBuilder = new RepeatedFieldBuilderV3(this.subCur, (this.bitField & 1) != 0, this.getParentForChildren(), this.isClean());
               this.subCur = null;
            }

            return this.subCurBuilder;
         }

         @Override
         public long getSumCurMa() {
            return this.sumCurMa;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder setSumCurMa(long value) {
            this.sumCurMa = value;
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.EnergySensorMessage.Builder clearSumCurMa() {
            this.sumCurMa = 0L;
            this.onChanged();
            return this;
         }

         @Override
         public final EnergySensorMessageOuterClass.EnergySensorMessage.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (EnergySensorMessageOuterClass.EnergySensorMessage.Builder)super.setUnknownFields(unknownFields);
         }

         @Override
         public final EnergySensorMessageOuterClass.EnergySensorMessage.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (EnergySensorMessageOuterClass.EnergySensorMessage.Builder)super.mergeUnknownFields(unknownFields);
         }

         // Overloads taking an unused marker argument.
         public Builder(SensorBuilderMarker marker) {
            this();
         }

         public Builder(GeneratedMessageV3.BuilderParent parent, SensorBuilderMarker marker) {
            this(parent);
         }
      }
   }

   public static final class SmartplugSubEnergy extends GeneratedMessageV3 implements EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder {
      private static final long serialVersionUID = 0L;
      public static final int INDEX_FIELD_NUMBER = 1;
      private int index;
      public static final int CUR_FIELD_NUMBER = 2;
      private long cur;
      public static final int PWR_FIELD_NUMBER = 3;
      private int pwr;
      public static final int SW_FIELD_NUMBER = 4;
      private int sw;
      public static final int CUR_MA_FIELD_NUMBER = 5;
      private long curMa;
      private byte memoizedIsInitialized;
      public static final EnergySensorMessageOuterClass.SmartplugSubEnergy DEFAULT_INSTANCE = new EnergySensorMessageOuterClass.SmartplugSubEnergy();
      public static final Parser<EnergySensorMessageOuterClass.SmartplugSubEnergy> PARSER = new AbstractParser<EnergySensorMessageOuterClass.SmartplugSubEnergy>() {
         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new EnergySensorMessageOuterClass.SmartplugSubEnergy(input, extensionRegistry, null);
         }
      };

      public static void setIndex(EnergySensorMessageOuterClass.SmartplugSubEnergy message, int value) {
         message.index = value;
      }

      public static void setCur(EnergySensorMessageOuterClass.SmartplugSubEnergy message, long value) {
         message.cur = value;
      }

      public static void setPwr(EnergySensorMessageOuterClass.SmartplugSubEnergy message, int value) {
         message.pwr = value;
      }

      public static void setSw(EnergySensorMessageOuterClass.SmartplugSubEnergy message, int value) {
         message.sw = value;
      }

      public static void setCurMa(EnergySensorMessageOuterClass.SmartplugSubEnergy message, long value) {
         message.curMa = value;
      }

      public SmartplugSubEnergy(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      public SmartplugSubEnergy() {
         this.memoizedIsInitialized = -1;
      }

      @Override
      public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new EnergySensorMessageOuterClass.SmartplugSubEnergy();
      }

      @Override
      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      public SmartplugSubEnergy(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch(tag) {
                  case 0:
                     done = true;
                     break;
                  case 8:
                     this.index = input.readInt32();
                     break;
                  case 16:
                     this.cur = input.readInt64();
                     break;
                  case 24:
                     this.pwr = input.readInt32();
                     break;
                  case 32:
                     this.sw = input.readInt32();
                     break;
                  case 40:
                     this.curMa = input.readInt64();
                     break;
                  default:
                     if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
               this.unknownFields = unknownFields.build();
               this.makeExtensionsImmutable();
            }

         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return EnergySensorMessageOuterClass.getSmartplugSubEnergyDescriptor();
      }

      @Override
      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return EnergySensorMessageOuterClass.getSmartplugSubEnergyFieldAccessorTable().ensureFieldAccessorsInitialized(EnergySensorMessageOuterClass.SmartplugSubEnergy.class, EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder.class);
      }

      @Override
      public int getIndex() {
         return this.index;
      }

      @Override
      public long getCur() {
         return this.cur;
      }

      @Override
      public int getPwr() {
         return this.pwr;
      }

      @Override
      public int getSw() {
         return this.sw;
      }

      @Override
      public long getCurMa() {
         return this.curMa;
      }

      @Override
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

      @Override
      public void writeTo(CodedOutputStream output) throws IOException {
         if (this.index != 0) {
            output.writeInt32(1, this.index);
         }

         if (this.cur != 0L) {
            output.writeInt64(2, this.cur);
         }

         if (this.pwr != 0) {
            output.writeInt32(3, this.pwr);
         }

         if (this.sw != 0) {
            output.writeInt32(4, this.sw);
         }

         if (this.curMa != 0L) {
            output.writeInt64(5, this.curMa);
         }

         this.unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (this.index != 0) {
               size += CodedOutputStream.computeInt32Size(1, this.index);
            }

            if (this.cur != 0L) {
               size += CodedOutputStream.computeInt64Size(2, this.cur);
            }

            if (this.pwr != 0) {
               size += CodedOutputStream.computeInt32Size(3, this.pwr);
            }

            if (this.sw != 0) {
               size += CodedOutputStream.computeInt32Size(4, this.sw);
            }

            if (this.curMa != 0L) {
               size += CodedOutputStream.computeInt64Size(5, this.curMa);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof EnergySensorMessageOuterClass.SmartplugSubEnergy)) {
            return super.equals(obj);
         } else {
            EnergySensorMessageOuterClass.SmartplugSubEnergy other = (EnergySensorMessageOuterClass.SmartplugSubEnergy)obj;
            if (this.getIndex() != other.getIndex()) {
               return false;
            } else if (this.getCur() != other.getCur()) {
               return false;
            } else if (this.getPwr() != other.getPwr()) {
               return false;
            } else if (this.getSw() != other.getSw()) {
               return false;
            } else if (this.getCurMa() != other.getCurMa()) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      @Override
      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getIndex();
            hash = 37 * hash + 2;
            hash = 53 * hash + Internal.hashLong(this.getCur());
            hash = 37 * hash + 3;
            hash = 53 * hash + this.getPwr();
            hash = 37 * hash + 4;
            hash = 53 * hash + this.getSw();
            hash = 37 * hash + 5;
            hash = 53 * hash + Internal.hashLong(this.getCurMa());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)PARSER.parseFrom(data);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)PARSER.parseFrom(data, extensionRegistry);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)PARSER.parseFrom(data);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)PARSER.parseFrom(data, extensionRegistry);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)PARSER.parseFrom(data);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)PARSER.parseFrom(data, extensionRegistry);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseFrom(InputStream input) throws IOException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseDelimitedFrom(InputStream input) throws IOException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseFrom(CodedInputStream input) throws IOException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (EnergySensorMessageOuterClass.SmartplugSubEnergy)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder newBuilderForType() {
         return newBuilder();
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder newBuilder(EnergySensorMessageOuterClass.SmartplugSubEnergy prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      @Override
      public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder((SubEnergyBuilderMarker)null) : (new EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder((SubEnergyBuilderMarker)null)).mergeFrom(this);
      }

      @Override
      public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         return new EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder(parent, null);
      }

      public static EnergySensorMessageOuterClass.SmartplugSubEnergy getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<EnergySensorMessageOuterClass.SmartplugSubEnergy> parser() {
         return PARSER;
      }

      @Override
      public Parser<EnergySensorMessageOuterClass.SmartplugSubEnergy> getParserForType() {
         return PARSER;
      }

      @Override
      public EnergySensorMessageOuterClass.SmartplugSubEnergy getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static UnknownFieldSet getUnknownFieldsOf(EnergySensorMessageOuterClass.SmartplugSubEnergy message) {
         return message.unknownFields;
      }

      public static boolean isAlwaysUseFieldBuilders() {
         return GeneratedMessageV3.alwaysUseFieldBuilders;
      }

      public static Parser defaultParser() {
         return PARSER;
      }

      // Overloads taking an unused marker argument.
      public SmartplugSubEnergy(GeneratedMessageV3.Builder builder, SubEnergyMessageMarker marker) {
         this(builder);
      }

      public SmartplugSubEnergy(CodedInputStream input, ExtensionRegistryLite extensionRegistry, SubEnergyMessageMarker marker) throws InvalidProtocolBufferException {
         this(input, extensionRegistry);
      }

      public static final class Builder extends GeneratedMessageV3.Builder<EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder> implements EnergySensorMessageOuterClass.SmartplugSubEnergyOrBuilder {
         public int index;
         public long cur;
         public int pwr;
         public int sw;
         public long curMa;

         public static final Descriptors.Descriptor getDescriptor() {
            return EnergySensorMessageOuterClass.getSmartplugSubEnergyDescriptor();
         }

         @Override
         public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return EnergySensorMessageOuterClass.getSmartplugSubEnergyFieldAccessorTable().ensureFieldAccessorsInitialized(EnergySensorMessageOuterClass.SmartplugSubEnergy.class, EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder.class);
         }

         public Builder() {
            this.maybeForceBuilderInitialization();
         }

         public Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
         }

         // This message has no nested fields, so the flag is only read.
         private void maybeForceBuilderInitialization() {
            EnergySensorMessageOuterClass.SmartplugSubEnergy.isAlwaysUseFieldBuilders();
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder clear() {
            super.clear();
            this.index = 0;
            this.cur = 0L;
            this.pwr = 0;
            this.sw = 0;
            this.curMa = 0L;
            return this;
         }

         @Override
         public Descriptors.Descriptor getDescriptorForType() {
            return EnergySensorMessageOuterClass.getSmartplugSubEnergyDescriptor();
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy getDefaultInstanceForType() {
            return EnergySensorMessageOuterClass.SmartplugSubEnergy.getDefaultInstance();
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy build() {
            EnergySensorMessageOuterClass.SmartplugSubEnergy result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy buildPartial() {
            EnergySensorMessageOuterClass.SmartplugSubEnergy result = new EnergySensorMessageOuterClass.SmartplugSubEnergy(this, null);
            EnergySensorMessageOuterClass.SmartplugSubEnergy.setIndex(result, this.index);
            EnergySensorMessageOuterClass.SmartplugSubEnergy.setCur(result, this.cur);
            EnergySensorMessageOuterClass.SmartplugSubEnergy.setPwr(result, this.pwr);
            EnergySensorMessageOuterClass.SmartplugSubEnergy.setSw(result, this.sw);
            EnergySensorMessageOuterClass.SmartplugSubEnergy.setCurMa(result, this.curMa);
            this.onBuilt();
            return result;
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder clone() {
            return (EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder)super.clone();
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder)super.setField(field, value);
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder clearField(Descriptors.FieldDescriptor field) {
            return (EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder)super.clearField(field);
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder)super.clearOneof(oneof);
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder)super.setRepeatedField(field, index, value);
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder)super.addRepeatedField(field, value);
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder mergeFrom(Message other) {
            if (other instanceof EnergySensorMessageOuterClass.SmartplugSubEnergy) {
               return this.mergeFrom((EnergySensorMessageOuterClass.SmartplugSubEnergy)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder mergeFrom(EnergySensorMessageOuterClass.SmartplugSubEnergy other) {
            if (other == EnergySensorMessageOuterClass.SmartplugSubEnergy.getDefaultInstance()) {
               return this;
            } else {
               if (other.getIndex() != 0) {
                  this.setIndex(other.getIndex());
               }

               if (other.getCur() != 0L) {
                  this.setCur(other.getCur());
               }

               if (other.getPwr() != 0) {
                  this.setPwr(other.getPwr());
               }

               if (other.getSw() != 0) {
                  this.setSw(other.getSw());
               }

               if (other.getCurMa() != 0L) {
                  this.setCurMa(other.getCurMa());
               }

               this.mergeUnknownFields(EnergySensorMessageOuterClass.SmartplugSubEnergy.getUnknownFieldsOf(other));
               this.onChanged();
               return this;
            }
         }

         @Override
         public final boolean isInitialized() {
            return true;
         }

         @Override
         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            EnergySensorMessageOuterClass.SmartplugSubEnergy parsedMessage = null;

            try {
               parsedMessage = (EnergySensorMessageOuterClass.SmartplugSubEnergy)EnergySensorMessageOuterClass.SmartplugSubEnergy.defaultParser().parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (EnergySensorMessageOuterClass.SmartplugSubEnergy)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         @Override
         public int getIndex() {
            return this.index;
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder setIndex(int value) {
            this.index = value;
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder clearIndex() {
            this.index = 0;
            this.onChanged();
            return this;
         }

         @Override
         public long getCur() {
            return this.cur;
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder setCur(long value) {
            this.cur = value;
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder clearCur() {
            this.cur = 0L;
            this.onChanged();
            return this;
         }

         @Override
         public int getPwr() {
            return this.pwr;
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder setPwr(int value) {
            this.pwr = value;
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder clearPwr() {
            this.pwr = 0;
            this.onChanged();
            return this;
         }

         @Override
         public int getSw() {
            return this.sw;
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder setSw(int value) {
            this.sw = value;
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder clearSw() {
            this.sw = 0;
            this.onChanged();
            return this;
         }

         @Override
         public long getCurMa() {
            return this.curMa;
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder setCurMa(long value) {
            this.curMa = value;
            this.onChanged();
            return this;
         }

         public EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder clearCurMa() {
            this.curMa = 0L;
            this.onChanged();
            return this;
         }

         @Override
         public final EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder)super.setUnknownFields(unknownFields);
         }

         @Override
         public final EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (EnergySensorMessageOuterClass.SmartplugSubEnergy.Builder)super.mergeUnknownFields(unknownFields);
         }

         // Overloads taking an unused marker argument.
         public Builder(SubEnergyBuilderMarker marker) {
            this();
         }

         public Builder(GeneratedMessageV3.BuilderParent parent, SubEnergyBuilderMarker marker) {
            this(parent);
         }
      }
   }

    /**
     * Tags that tell the generated private constructors apart; always passed as null.
     */
    static final class SubEnergyMessageMarker {
    }

    static final class SubEnergyMarker {
    }

    static final class SubEnergyBuilderMarker {
    }

    static final class SensorBuilderMarker {
    }
}
