package oray.sunlogin.smartplug.service.entity;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class SwStatusOuterClass {
  private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(new String[] {
        "\n" +
        "\u000fsw_status.proto\u0012&oray.sunlogin.smartplug.service.entity\"H\n" +
        "\bSwStatus\u0012\r\n" +
        "\u0005index\u0018\u0001 \u0001(\u0005\u0012\u000e\n" +
        "\u0006status\u0018\u0002 \u0001(\u0005\u0012\u000e\n" +
        "\u0006action\u0018\u0003 \u0001(\u0005\u0012\r\n" +
        "\u0005power\u0018\u0004 \u0001(\u0005BBZ@repo.acme.example/sunlogin/microservice/smartplug/service/entityb\u0006proto3"
      }, new Descriptors.FileDescriptor[0]);
  
  private static final Descriptors.Descriptor internal_static_oray_sunlogin_smartplug_service_entity_SwStatus_descriptor = getDescriptor()
    .getMessageTypes().get(0);
  
  private static final GeneratedMessageV3.FieldAccessorTable internal_static_oray_sunlogin_smartplug_service_entity_SwStatus_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_oray_sunlogin_smartplug_service_entity_SwStatus_descriptor, new String[] { "Index", "Status", "Action", "Power" });
  
  private SwStatusOuterClass() {}
  
  public static void registerAllExtensions(ExtensionRegistry registry) {
    registerAllExtensions((ExtensionRegistryLite)registry);
  }
  
  public static void registerAllExtensions(ExtensionRegistryLite registry) {}
  
  public static Descriptors.FileDescriptor getDescriptor() { return descriptor; }
  
  public static final class SwStatus extends GeneratedMessageV3 implements SwStatusOuterClass.SwStatusOrBuilder { public static Parser<SwStatus> parser() { return PARSER; }
    
    private static final long serialVersionUID = 0L;
    public static final int INDEX_FIELD_NUMBER = 1;
    private int index_;
    public static final int STATUS_FIELD_NUMBER = 2;
    private int status_;
    public static final int ACTION_FIELD_NUMBER = 3;
    private int action_;
    public static final int POWER_FIELD_NUMBER = 4;
    private int power_;
    private byte memoizedIsInitialized = -1;
    private SwStatus(GeneratedMessageV3.Builder<?> builder) { super(builder); }
    private SwStatus() { index_ = 0;status_ = 0;action_ = 0;power_ = 0;
    }
    
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) { return new SwStatus();
    }
    
    public final UnknownFieldSet getUnknownFields()
    {
      return unknownFields;
    }
    
    private SwStatus(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
    {
      this();
      if (extensionRegistry == null) throw new NullPointerException();
      UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
          case 0: 
            done = true;
            break;
          case 8: 
            index_ = input.readInt32();
            break;
          case 16: 
            status_ = input.readInt32();
            break;
          case 24: 
            action_ = input.readInt32();
            break;
          case 32: 
            power_ = input.readInt32();
            break;
          default: 
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
            {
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
    
    public static final Descriptors.Descriptor getDescriptor() { return SwStatusOuterClass.internal_static_oray_sunlogin_smartplug_service_entity_SwStatus_descriptor; }
    
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable()
    {
      return SwStatusOuterClass.internal_static_oray_sunlogin_smartplug_service_entity_SwStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(SwStatus.class, SwStatus.Builder.class);
    }
    
    public int getIndex()
    {
      return index_;
    }
    
    public int getStatus()
    {
      return status_;
    }
    
    public int getAction()
    {
      return action_;
    }
    
    public int getPower()
    {
      return power_;
    }
    
    public final boolean isInitialized()
    {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) { return true;
      }
      if (isInitialized == 0) { return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    public void writeTo(CodedOutputStream output) throws IOException
    {
      if (index_ != 0) {
        output.writeInt32(1, index_);
      }
      if (status_ != 0) {
        output.writeInt32(2, status_);
      }
      if (action_ != 0) {
        output.writeInt32(3, action_);
      }
      if (power_ != 0) {
        output.writeInt32(4, power_);
      }
      unknownFields.writeTo(output);
    }
    
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) { return size;
      }
      size = 0;
      if (index_ != 0) {
        size += CodedOutputStream.computeInt32Size(1, index_);
      }
      if (status_ != 0) {
        size += CodedOutputStream.computeInt32Size(2, status_);
      }
      if (action_ != 0) {
        size += CodedOutputStream.computeInt32Size(3, action_);
      }
      if (power_ != 0) {
        size += CodedOutputStream.computeInt32Size(4, power_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }
    
    public boolean equals(Object obj)
    {
      if (obj == this) {
        return true;
      }
      if (!(obj instanceof SwStatus)) {
        return super.equals(obj);
      }
      SwStatus other = (SwStatus)obj;
      if (getIndex() != other.getIndex()) return false;
      if (getStatus() != other.getStatus()) return false;
      if (getAction() != other.getAction()) return false;
      if (getPower() != other.getPower()) return false;
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }
    
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = 19 * hash + getDescriptor().hashCode();
      hash = 37 * hash + 1;
      hash = 53 * hash + getIndex();
      hash = 37 * hash + 2;
      hash = 53 * hash + getStatus();
      hash = 37 * hash + 3;
      hash = 53 * hash + getAction();
      hash = 37 * hash + 4;
      hash = 53 * hash + getPower();
      hash = 29 * hash + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }
    
    public static SwStatus parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException
    {
      return PARSER.parseFrom(data);
    }
    
    public static SwStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
    {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    
    public static SwStatus parseFrom(ByteString data)
      throws InvalidProtocolBufferException
    {
      return PARSER.parseFrom(data);
    }
    
    public static SwStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
    {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    
    public static SwStatus parseFrom(byte[] data) throws InvalidProtocolBufferException
    {
      return PARSER.parseFrom(data);
    }
    
    public static SwStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
    {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    
    public static SwStatus parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    
    public static SwStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
    {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    
    public static SwStatus parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    
    public static SwStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
    {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    
    public static SwStatus parseFrom(CodedInputStream input) throws IOException
    {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    
    public static SwStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
    {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    
    public Builder newBuilderForType() {
      return newBuilder(); }
    
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder(); }
    
    public static Builder newBuilder(SwStatus prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    
    public Builder toBuilder() { return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this); }
    
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent)
    {
      return new Builder(parent);
    }
    
    public static SwStatus getDefaultInstance() { return DEFAULT_INSTANCE; }
    
    private static final SwStatus DEFAULT_INSTANCE = new SwStatus();
    private static final Parser<SwStatus> PARSER;
    
    public Parser<SwStatus> getParserForType() {
      return PARSER;
    }
    
    public SwStatus getDefaultInstanceForType()
    {
      return DEFAULT_INSTANCE;
    }
    
    static {
      PARSER = new AbstractParser<SwStatus>() {
        public SwStatusOuterClass.SwStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
        {
          return new SwStatusOuterClass.SwStatus(input, extensionRegistry);
        }
      };
    }
    
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SwStatusOuterClass.SwStatusOrBuilder {
      private int index_;
      private int status_;
      private int action_;
      private int power_;
      public static final Descriptors.Descriptor getDescriptor() { return SwStatusOuterClass.internal_static_oray_sunlogin_smartplug_service_entity_SwStatus_descriptor; }
      
      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable()
      {
        return SwStatusOuterClass.internal_static_oray_sunlogin_smartplug_service_entity_SwStatus_fieldAccessorTable
          .ensureFieldAccessorsInitialized(SwStatusOuterClass.SwStatus.class, Builder.class);
      }
      
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      
      private void maybeForceBuilderInitialization() {
        if (SwStatusOuterClass.SwStatus.alwaysUseFieldBuilders) {}
      }
      
      public Builder clear()
      {
        super.clear();
        index_ = 0;
        status_ = 0;
        action_ = 0;
        power_ = 0;
        return this;
      }
      
      public Descriptors.Descriptor getDescriptorForType()
      {
        return SwStatusOuterClass.internal_static_oray_sunlogin_smartplug_service_entity_SwStatus_descriptor;
      }
      
      public SwStatusOuterClass.SwStatus getDefaultInstanceForType() {
        return SwStatusOuterClass.SwStatus.getDefaultInstance(); }
      
      public SwStatusOuterClass.SwStatus build() {
        SwStatusOuterClass.SwStatus result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      public SwStatusOuterClass.SwStatus buildPartial() {
        SwStatusOuterClass.SwStatus result = new SwStatusOuterClass.SwStatus(this);
        result.index_ = index_;
        result.status_ = status_;
        result.action_ = action_;
        result.power_ = power_;
        onBuilt();
        return result;
      }
      
      public Builder clone() {
        return super.clone();
      }
      
      public Builder setField(Descriptors.FieldDescriptor field, Object value) { return super.setField(field, value);
      }
      
      public Builder clearField(Descriptors.FieldDescriptor field) { return super.clearField(field); }
      
      public Builder clearOneof(Descriptors.OneofDescriptor oneof)
      {
        return super.clearOneof(oneof);
      }
      
      public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      
      public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) { return super.addRepeatedField(field, value);
      }
      
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if ((other instanceof SwStatusOuterClass.SwStatus)) {
          return mergeFrom((SwStatusOuterClass.SwStatus)other);
        }
        super.mergeFrom(other);
        return this;
      }
      
      public Builder mergeFrom(SwStatusOuterClass.SwStatus other) {
        if (other == SwStatusOuterClass.SwStatus.getDefaultInstance()) { return this;
        }
        if (other.getIndex() != 0) {
          setIndex(other.getIndex());
        }
        if (other.getStatus() != 0) {
          setStatus(other.getStatus());
        }
        if (other.getAction() != 0) {
          setAction(other.getAction());
        }
        if (other.getPower() != 0) {
          setPower(other.getPower());
        }
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }
      
      public final boolean isInitialized()
      {
        return true;
      }
      
      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
      {
        SwStatusOuterClass.SwStatus parsedMessage = null;
        try {
          parsedMessage = SwStatusOuterClass.SwStatus.PARSER.parsePartialFrom(input, extensionRegistry);
        }
        catch (InvalidProtocolBufferException e) {
          parsedMessage = (SwStatusOuterClass.SwStatus)e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      
      public int getIndex() {
        return index_;
      }
      
      public Builder setIndex(int value) {
        index_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearIndex() {
        index_ = 0;
        onChanged();
        return this;
      }
      
      public int getStatus() {
        return status_;
      }
      
      public Builder setStatus(int value) {
        status_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearStatus() {
        status_ = 0;
        onChanged();
        return this;
      }
      
      public int getAction() {
        return action_;
      }
      
      public Builder setAction(int value) {
        action_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearAction() {
        action_ = 0;
        onChanged();
        return this;
      }
      
      public int getPower() {
        return power_;
      }
      
      public Builder setPower(int value) {
        power_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearPower() {
        power_ = 0;
        onChanged();
        return this;
      }
      
      public final Builder setUnknownFields(UnknownFieldSet unknownFields)
      {
        return super.setUnknownFields(unknownFields);
      }
      
      public final Builder mergeUnknownFields(UnknownFieldSet unknownFields)
      {
        return super.mergeUnknownFields(unknownFields);
      }
    }
  }
  
  public static abstract interface SwStatusOrBuilder extends MessageOrBuilder
  {
    public abstract int getIndex();
    
    public abstract int getStatus();
    
    public abstract int getAction();
    
    public abstract int getPower();
  }
}
