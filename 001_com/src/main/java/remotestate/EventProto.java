package remotestate;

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

public final class EventProto {
    public static void registerAllExtensions(ExtensionRegistry registry){
        EventProto.registerAllExtensionsLite(registry);
    }

    public static void registerAllExtensionsLite(ExtensionRegistryLite registry){
    }
    public interface RemoteStateOrBuilder extends MessageOrBuilder {
        long getRemoteId();
        String getMitebex();
        ByteString getMitebexBytes();
        int getState();
        String getAddr();
        ByteString getAddrBytes();
        String getVersion();
        ByteString getVersionBytes();
        String getOsName();
        ByteString getOsNameBytes();
        String getIp();
        ByteString getIpBytes();
        String getServerIp();
        ByteString getServerIpBytes();
    }
    public static final class RemoteState extends GeneratedMessageV3 implements RemoteStateOrBuilder {
        private static final long serialVersionUID=0L;
        public static final int remoteIdFieldNumber=1;
        private long remoteId;
        public static final int mitebexFieldNumber=2;
        private volatile Object mitebex;
        public static final int stateFieldNumber=3;
        private int state;
        public static final int addrFieldNumber=4;
        private volatile Object addr;
        public static final int versionFieldNumber=5;
        private volatile Object version;
        public static final int osNameFieldNumber=6;
        private volatile Object osName;
        public static final int ipFieldNumber=7;
        private volatile Object ip;
        public static final int serverIpFieldNumber=8;
        private volatile Object serverIp;
        private byte memoizedIsInitialized=-1;
        public RemoteState(GeneratedMessageV3.Builder<?> builder){
            super(builder);
        }
        public RemoteState(){
            mitebex="";
            addr="";
            version="";
            osName="";
            ip="";
            serverIp="";
        }
        @Override
        public final UnknownFieldSet getUnknownFields(){
            return this.unknownFields;
        }
        // Reads fields by wire tag until the end of input or an unparseable tag
        public RemoteState(CodedInputStream stream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            this();
            if(registry==null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder builder2=UnknownFieldSet.newBuilder();
            boolean flag=false;
            try {
                while(!flag) {
                    int i;
                    i = stream.readTag();
                    if (i == 0) {
                        flag = true;
                    } else if (i == 8) {
                        this.remoteId = stream.readInt64();
                    } else if (i == 18) {
                        this.mitebex = stream.readStringRequireUtf8();
                    } else if (i == 24) {
                        this.state = stream.readInt32();
                    } else if (i == 34) {
                        this.addr = stream.readStringRequireUtf8();
                    } else if (i == 42) {
                        this.version = stream.readStringRequireUtf8();
                    } else if (i == 50) {
                        this.osName = stream.readStringRequireUtf8();
                    } else if (i == 58) {
                        this.ip = stream.readStringRequireUtf8();
                    } else if (i == 66) {
                        this.serverIp = stream.readStringRequireUtf8();
                    } else if (!parseUnknownField(stream, builder2, registry, i)) {
                        flag = true;
                    }
                }
            }catch(InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }catch(IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            }finally {
                this.unknownFields=builder2.build();
                this.makeExtensionsImmutable();
            }
        }
        public static final Descriptors.Descriptor getDescriptor(){
            return EventProto.messageDescriptor;
        }
        @Override
        public FieldAccessorTable internalGetFieldAccessorTable(){
            return EventProto.fieldAccessorTable.ensureFieldAccessorsInitialized(RemoteState.class,EventProto.RemoteState.RemoteStateBuilder.class);
        }
        @Override
        public long getRemoteId(){
            return this.remoteId;
        }
        @Override
        public String getMitebex(){
            Object value;
            value=this.mitebex;
            if(value instanceof String){
                return (String)value;
            }
            ByteString bs;
            bs=(ByteString)value;
            String s;
            s=bs.toStringUtf8();
            this.mitebex=s;
            return s;
        }
        @Override
        public ByteString getMitebexBytes(){
            Object value;
            value=this.mitebex;
            if(value instanceof String){
                ByteString b;
                b= ByteString.copyFromUtf8((String)value);
                this.mitebex=b;
                return b;
            }
            return (ByteString)value;
        }
        @Override
        public int getState(){
            return this.state;
        }
        @Override
        public String getAddr(){
            Object value;
            value=this.addr;
            if(value instanceof String){
                return (String)value;
            }
            ByteString bs;
            bs=(ByteString)value;
            String s;
            s=bs.toStringUtf8();
            this.addr=s;
            return s;
        }
        @Override
        public ByteString getAddrBytes(){
            Object value;
            value=this.addr;
            if(value instanceof String){
                ByteString b;
                b=ByteString.copyFromUtf8((String)value);
                this.addr=b;
                return b;
            }
            return (ByteString)value;
        }
        @Override
        public String getVersion(){
            Object value;
            value=this.version;
            if(value instanceof String){
                return (String)value;
            }
            ByteString bs;
            bs=(ByteString)value;
            String s;
            s=bs.toStringUtf8();
            this.version=s;
            return s;
        }
        @Override
        public ByteString getVersionBytes(){
            Object value;
            value=this.version;
            if(value instanceof String){
                ByteString b;
                b=ByteString.copyFromUtf8((String) value);
                this.version=b;
                return b;
            }
            return (ByteString)value;
        }
        @Override
        public String getOsName(){
            Object value;
            value=this.osName;
            if(value instanceof String){
                return (String)value;
            }
            ByteString bs;
            bs=(ByteString)value;
            String s;
            s=bs.toStringUtf8();
            this.osName=s;
            return s;
        }
        @Override
        public ByteString getOsNameBytes(){
            Object value;
            value=this.osName;
            if(value instanceof String){
                ByteString b;
                b=ByteString.copyFromUtf8((String)value);
                this.osName=b;
                return b;
            }
            return (ByteString)value;
        }
        @Override
        public String getIp(){
            Object value;
            value=this.ip;
            if(value instanceof String){
                return (String)value;
            }
            ByteString bs;
            bs=(ByteString)value;
            String s;
            s=bs.toStringUtf8();
            this.ip=s;
            return s;
        }
        @Override
        public ByteString getIpBytes(){
            Object value;
            value=this.ip;
            if(value instanceof String){
                ByteString b;
                b=ByteString.copyFromUtf8((String)value);
                this.ip=b;
                return b;
            }
            return (ByteString)value;
        }
        @Override
        public String getServerIp(){
            Object value;
            value=this.serverIp;
            if( value instanceof String){
                return (String)value;
            }
            ByteString bs;
            bs=(ByteString)value;
            String s;
            s=bs.toStringUtf8();
            this.serverIp=s;
            return s;
        }
        @Override
        public ByteString getServerIpBytes(){
            Object value;
            value=this.serverIp;
            if(value instanceof String){
                ByteString b;
                b=ByteString.copyFromUtf8((String)value);
                this.serverIp=b;
                return b;
            }
            return (ByteString)value;
        }
        @Override
        public final boolean isInitialized(){
            byte b;
            b=this.memoizedIsInitialized;
            if(b==1){
                return true;
            }
            if(b==0){
                return false;
            }
            this.memoizedIsInitialized=1;
            return true;
        }
        @Override
        public void writeTo(CodedOutputStream out) throws IOException {
            if(this.remoteId!=0L){
                out.writeInt64(1,this.remoteId);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.mitebex)){
                GeneratedMessageV3.writeString(out,2,this.mitebex);
            }
            if(this.state!=0){
                out.writeInt32(3,this.state);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.addr)){
                GeneratedMessageV3.writeString(out,4,this.addr);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.version)){
                GeneratedMessageV3.writeString(out,5,this.version);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.osName)){
                GeneratedMessageV3.writeString(out,6,this.osName);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.ip)){
                GeneratedMessageV3.writeString(out,7,this.ip);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.serverIp)){
                GeneratedMessageV3.writeString(out,8,this.serverIp);
            }
            this.unknownFields.writeTo(out);
        }
        @Override
        public int getSerializedSize(){
            int i;
            i=this.memoizedSize;
            if(i!=-1){
                return i;
            }
            i=0;
            if(this.remoteId!=0L){
                i=0+CodedOutputStream.computeInt64Size(1,this.remoteId);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.mitebex)){
                i+=GeneratedMessageV3.computeStringSize(2,this.mitebex);
            }
            if(this.state!=0){
                i+=CodedOutputStream.computeInt32Size(3,this.state);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.addr)){
                i+=GeneratedMessageV3.computeStringSize(4,this.addr);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.version)){
                i+=GeneratedMessageV3.computeStringSize(5,this.version);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.osName)){
                i+=GeneratedMessageV3.computeStringSize(6,this.osName);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.ip)){
                i+=GeneratedMessageV3.computeStringSize(7,this.ip);
            }
            if(!GeneratedMessageV3.isStringEmpty(this.serverIp)){
                i+=GeneratedMessageV3.computeStringSize(8,this.serverIp);
            }
            i+=this.unknownFields.getSerializedSize();
            this.memoizedSize=i;
            return i;
        }
        @Override
        public boolean equals(Object obj){
            if(obj== this){
                return true;
            }
            if(!(obj instanceof RemoteState)){
                return super.equals(obj);
            }
            EventProto.RemoteState other=(EventProto.RemoteState) obj;
            return (getRemoteId()!=other.getRemoteId())?false:(!getMitebex().equals(other.getMitebex()))?false:(getState()!=other.getState())?false:(!getAddr().equals(other.getAddr()))?false:(!getVersion().equals(other.getVersion()))?false:(!getOsName().equals(other.getOsName()))?false:(!getIp().equals(other.getIp()))?false:(!getServerIp().equals(other.getServerIp()))?false:this.unknownFields.equals(other.unknownFields);
        }
        @Override
        public int hashCode(){
            int i;
            i=this.memoizedHashCode;
            if(i!=0){
                return i;
            }
            i=779+getDescriptor().hashCode();
            i=i*37+1;
            i=i*53+Internal.hashLong(getRemoteId());
            i=i*37+2;
            i=i*53+getMitebex().hashCode();
            i=i*37+3;
            i=i*53+getState();
            i=i*37+4;
            i=i*53+getAddr().hashCode();
            i=i*37+5;
            i=i*53+getVersion().hashCode();
            i=i*37+6;
            i=i*53+getOsName().hashCode();
            i=i*37+7;
            i=i*53+getIp().hashCode();
            i=i*37+8;
            i=i*53+getServerIp().hashCode();
            i=i*29+this.unknownFields.hashCode();
            this.memoizedHashCode=i;
            return i;
        }
        public static EventProto.RemoteState parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(buffer);
        }
        public static EventProto.RemoteState parseFrom(ByteBuffer buffer,ExtensionRegistryLite registry)throws InvalidProtocolBufferException{
            return PARSER.parseFrom(buffer,registry);
        }
        public static EventProto.RemoteState parseFrom(ByteString string)throws InvalidProtocolBufferException{
            return PARSER.parseFrom(string);
        }
        public static EventProto.RemoteState parseFrom(ByteString string,ExtensionRegistryLite registry)throws InvalidProtocolBufferException{
            return PARSER.parseFrom(string,registry);
        }
        public static EventProto.RemoteState parseFrom(byte[] bytes)throws InvalidProtocolBufferException{
            return PARSER.parseFrom(bytes);
        }
        public static EventProto.RemoteState parseFrom(byte[] bytes,ExtensionRegistryLite registry)throws InvalidProtocolBufferException{
            return PARSER.parseFrom(bytes,registry);
        }
        public static EventProto.RemoteState parseFrom(InputStream in)throws IOException{
            return GeneratedMessageV3.parseWithIOException(PARSER,in);
        }
        public static EventProto.RemoteState parseFrom(InputStream in,ExtensionRegistryLite registry)throws IOException{
            return GeneratedMessageV3.parseWithIOException(PARSER,in,registry);
        }
        public static EventProto.RemoteState parseDelimitedFrom(InputStream in)throws IOException{
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER,in);
        }
        public static EventProto.RemoteState parseDelimitedFrom(InputStream in, ExtensionRegistryLite registry)throws IOException{
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER,in,registry);
        }
        public static EventProto.RemoteState parseFrom(CodedInputStream in)throws IOException{
            return GeneratedMessageV3.parseWithIOException(PARSER,in);
        }
        public static EventProto.RemoteState parseFrom(CodedInputStream in,ExtensionRegistryLite registry) throws IOException{
            return GeneratedMessageV3.parseWithIOException(PARSER,in,registry);
        }
        @Override
        public EventProto.RemoteState.RemoteStateBuilder newBuilderForType(){
            return newBuilder();
        }
        public static EventProto.RemoteState.RemoteStateBuilder newBuilder(){
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static EventProto.RemoteState.RemoteStateBuilder newBuilder(EventProto.RemoteState prototype){
            return DEFAULT_INSTANCE.toBuilder().mergeFromRemoteState(prototype);
        }
        @Override
        public EventProto.RemoteState.RemoteStateBuilder toBuilder(){
            return this==DEFAULT_INSTANCE ? new EventProto.RemoteState.RemoteStateBuilder(): new EventProto.RemoteState.RemoteStateBuilder().mergeFromRemoteState(this);
        }
        @Override
        public EventProto.RemoteState.RemoteStateBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent){
            return new EventProto.RemoteState.RemoteStateBuilder(parent);
        }
        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter){
            return new EventProto.RemoteState();
        }
        public static EventProto.RemoteState getDefaultInstance(){
            return DEFAULT_INSTANCE;
        }
        public static Parser<EventProto.RemoteState> parser(){
            return PARSER;
        }
        @Override
        public Parser<EventProto.RemoteState> getParserForType(){
            return PARSER;
        }
        @Override
        public EventProto.RemoteState getDefaultInstanceForType(){
            return DEFAULT_INSTANCE;
        }
        public static final EventProto.RemoteState DEFAULT_INSTANCE;
        public static final Parser<EventProto.RemoteState> PARSER;
        static {
            DEFAULT_INSTANCE=new EventProto.RemoteState();
            PARSER=new AbstractParser<EventProto.RemoteState>(){
                @Override
                public EventProto.RemoteState parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)throws InvalidProtocolBufferException{
                    return new EventProto.RemoteState(input,extensionRegistry);
                }
            };
        }
        public static final class RemoteStateBuilder extends Builder<EventProto.RemoteState.RemoteStateBuilder> implements EventProto.RemoteStateOrBuilder{
            public long remoteId;
            public Object mitebex="";
            public int state;
            public Object addr="";
            public Object version="";
            public Object osName="";
            public Object ip="";
            public Object serverIp="";
            public static final Descriptors.Descriptor getDescriptor(){
                return EventProto.messageDescriptor;
            }
            @Override
            public FieldAccessorTable internalGetFieldAccessorTable(){
                return EventProto.fieldAccessorTable.ensureFieldAccessorsInitialized(EventProto.RemoteState.class,EventProto.RemoteState.RemoteStateBuilder.class);
            }
            public RemoteStateBuilder(){
                this.maybeForceBuilderInitialization();
            }
            public RemoteStateBuilder(GeneratedMessageV3.BuilderParent parent){
                super(parent);
                this.maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization(){
                if(EventProto.RemoteState.alwaysUseFieldBuilders){
                }
            }
            @Override
            public EventProto.RemoteState.RemoteStateBuilder clear(){
                super.clear();
                this.remoteId=0L;
                this.mitebex="";
                this.state=0;
                this.addr="";
                this.version="";
                this.osName="";
                this.ip="";
                this.serverIp="";
                return this;
            }
            @Override
            public Descriptors.Descriptor getDescriptorForType(){
                return EventProto.messageDescriptor;
            }
            @Override
            public EventProto.RemoteState getDefaultInstanceForType(){
                return EventProto.RemoteState.getDefaultInstance();
            }
            @Override
            public EventProto.RemoteState build(){
                EventProto.RemoteState result = this.buildPartial();
                if(!result.isInitialized()){
                    throw newUninitializedMessageException(result);
                }else {
                    return result;
                }
            }
            @Override
            public EventProto.RemoteState buildPartial(){
                EventProto.RemoteState result=new EventProto.RemoteState(this);
                result.remoteId=this.remoteId;
                result.mitebex=this.mitebex;
                result.state=this.state;
                result.addr=this.addr;
                result.version=this.version;
                result.osName=this.osName;
                result.ip=this.ip;
                result.serverIp=this.serverIp;
                this.onBuilt();
                return result;
            }
            @Override
            public EventProto.RemoteState.RemoteStateBuilder clone(){
                return super.clone();
            }
            @Override
            public EventProto.RemoteState.RemoteStateBuilder setField(Descriptors.FieldDescriptor field,Object value){
                return super.setField(field,value);
            }
            @Override
            public EventProto.RemoteState.RemoteStateBuilder clearField(Descriptors.FieldDescriptor field){
                return super.clearField(field);
            }
            @Override
            public EventProto.RemoteState.RemoteStateBuilder clearOneof(Descriptors.OneofDescriptor oneof){
                return super.clearOneof(oneof);
            }
            @Override
            public EventProto.RemoteState.RemoteStateBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value){
                return super.setRepeatedField(field, index, value);
            }
            @Override
            public EventProto.RemoteState.RemoteStateBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value){
                return super.addRepeatedField(field, value);
            }
            @Override
            public EventProto.RemoteState.RemoteStateBuilder mergeFrom(Message other){
                if(other instanceof  EventProto.RemoteState){
                    return this.mergeFromRemoteState((EventProto.RemoteState)other);
                }else {
                    super.mergeFrom(other);
                    return this;
                }
            }
            public EventProto.RemoteState.RemoteStateBuilder mergeFromRemoteState(EventProto.RemoteState other){
                if(other==EventProto.RemoteState.getDefaultInstance()){
                    return this;
                }else {
                    if(other.getRemoteId()!=0L){
                        this.setRemoteId(other.getRemoteId());
                    }
                    if(!other.getMitebex().isEmpty()){
                        this.mitebex=other.mitebex;
                        this.onChanged();
                    }
                    if(other.getState()!=0){
                        this.setState(other.getState());
                    }
                    if(!other.getAddr().isEmpty()){
                        this.addr=other.addr;
                        this.onChanged();
                    }
                    if(!other.getVersion().isEmpty()){
                        this.version=other.version;
                        this.onChanged();
                    }
                    if(!other.getOsName().isEmpty()){
                        this.osName= other.osName;
                        this.onChanged();
                    }
                    if(!other.getIp().isEmpty()){
                        this.ip=other.ip;
                        this.onChanged();
                    }
                    if(!other.getServerIp().isEmpty()){
                        this.serverIp=other.serverIp;
                        this.onChanged();
                    }
                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }
            @Override
            public final boolean isInitialized(){
                return true;
            }
            @Override
            public EventProto.RemoteState.RemoteStateBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)throws IOException{
                EventProto.RemoteState remoteState1 = null;
                try {
                    try {
                        remoteState1 = EventProto.RemoteState.PARSER.parsePartialFrom(input, extensionRegistry);
                    }catch(InvalidProtocolBufferException e) {
                        remoteState1 = (EventProto.RemoteState) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                }finally {
                    if(remoteState1!=null){
                        this.mergeFromRemoteState(remoteState1);
                    }
                }
                return this;
            }
            @Override
            public long getRemoteId(){
                return this.remoteId;
            }
            public EventProto.RemoteState.RemoteStateBuilder setRemoteId(long value){
                this.remoteId=value;
                this.onChanged();
                return this;
            }
            public EventProto.RemoteState.RemoteStateBuilder clearRemoteId(){
                this.remoteId=0L;
                this.onChanged();
                return this;
            }
            @Override
            public String getMitebex(){
                Object value;
                value=this.mitebex;
                if(!(value instanceof String)){
                    ByteString bs;
                    bs=(ByteString)value;
                    String s;
                    s=bs.toStringUtf8();
                    this.mitebex=s;
                    return s;
                }else{
                    return (String)value;
                }
            }
            @Override
            public ByteString getMitebexBytes(){
                Object value;
                value=this.mitebex;
                if(value instanceof String){
                    ByteString b;
                    b=ByteString.copyFromUtf8((String)value);
                    this.mitebex=b;
                    return b;
                }
                return (ByteString)value;
            }
            public EventProto.RemoteState.RemoteStateBuilder setMitebex(String value){
                if(value!=null){
                    this.mitebex=value;
                    this.onChanged();
                    return this;
                }
                else{
                    throw new NullPointerException();
                }
            }

            public EventProto.RemoteState.RemoteStateBuilder clearMitebex(){
                this.mitebex=EventProto.RemoteState.getDefaultInstance().getMitebex();
                this.onChanged();
                return this;
            }
            public EventProto.RemoteState.RemoteStateBuilder setMitebexBytes(ByteString value){
                if(value!=null){
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.mitebex=value;
                    this.onChanged();
                    return this;
                }else{
                    throw new NullPointerException();
                }
            }
            @Override
            public int getState(){
                return this.state;
            }
            public EventProto.RemoteState.RemoteStateBuilder setState(int value){
                this.state=value;
                this.onChanged();
                return this;
            }
            public EventProto.RemoteState.RemoteStateBuilder clearState(){
                this.state=0;
                this.onChanged();
                return this;
            }
            @Override
            public String getAddr(){
                Object value;
                value=this.addr;
                if(!(value instanceof String)){
                    ByteString bs;
                    bs=(ByteString)value;
                    String s;
                    s=bs.toStringUtf8();
                    this.addr=s;
                    return s;
                }else{
                    return (String)value;
                }
            }
            @Override
            public ByteString getAddrBytes(){
                Object value;
                value=this.addr;
                if(value instanceof String){
                    ByteString b;
                    b=ByteString.copyFromUtf8((String)value);
                    this.addr=b;
                    return b;
                }else{
                    return (ByteString)value;
                }
            }
            public EventProto.RemoteState.RemoteStateBuilder setAddr(String value){
                if(value!=null){
                    this.addr=value;
                    this.onChanged();
                    return this;
                }
                else{
                    throw new NullPointerException();
                }
            }
            public EventProto.RemoteState.RemoteStateBuilder clearAddr(){
                this.addr=EventProto.RemoteState.getDefaultInstance().getAddr();
                this.onChanged();
                return this;
            }
            public EventProto.RemoteState.RemoteStateBuilder setAddrBytes(ByteString value){
                if(value!=null){
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.addr=value;
                    this.onChanged();
                    return this;
                }else{
                    throw new NullPointerException();
                }

            }
            @Override
            public String getVersion(){
               Object value;
               value=this.version;
               if(!(value instanceof String)){
                   ByteString bs;
                   bs=(ByteString)value;
                   String s;
                   s=bs.toStringUtf8();
                   this.version=s;
                   return s;
               }else{
                   return (String)value;
               }
            }
            @Override
            public ByteString getVersionBytes(){
                Object value;
                value=this.version;
                if(value instanceof String){
                    ByteString b;
                    b=ByteString.copyFromUtf8((String)value);
                    this.version=b;
                    return b;
                }else{
                    return (ByteString)value;
                }
            }
            public EventProto.RemoteState.RemoteStateBuilder setVersion(String value){
                if(value!=null){
                    this.version=value;
                    this.onChanged();
                    return this;
                }else{
                    throw new NullPointerException();
                }
            }
            public EventProto.RemoteState.RemoteStateBuilder clearVersion(){
                this.version=EventProto.RemoteState.getDefaultInstance().getVersion();
                this.onChanged();
                return this;
            }
            public EventProto.RemoteState.RemoteStateBuilder setVersionBytes(ByteString value){
               if(value!=null){
                   AbstractMessageLite.checkByteStringIsUtf8(value);
                   this.version=value;
                   this.onChanged();
                   return this;
               }else{
                   throw new NullPointerException();
               }
            }
            @Override
            public String getOsName(){
                Object value;
                value=this.osName;
                if(!(value instanceof String)){
                    ByteString bs;
                    bs=(ByteString)value;
                    String s;
                    s=bs.toStringUtf8();
                    this.osName=s;
                    return s;
                }else{
                    return (String)value;
                }
            }
            @Override
            public ByteString getOsNameBytes(){
                Object value;
                value=this.osName;
                if(value instanceof  String){
                    ByteString b;
                    b=ByteString.copyFromUtf8((String) value);
                    this.osName=b;
                    return b;
                }else{
                    return (ByteString) value;
                }
            }
            public EventProto.RemoteState.RemoteStateBuilder setOsName(String value){
                if(value!=null){
                    this.osName=value;
                    this.onChanged();
                    return this;
                }else{
                    throw new NullPointerException();
                }
            }
            public EventProto.RemoteState.RemoteStateBuilder clearOsName(){
                this.osName=EventProto.RemoteState.getDefaultInstance().getOsName();
                this.onChanged();
                return this;
            }
            public EventProto.RemoteState.RemoteStateBuilder setOsNameBytes(ByteString value){
                if(value!=null){
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.osName=value;
                    this.onChanged();
                    return this;
                }else{
                    throw new NullPointerException();
                }
            }
            @Override
            public String getIp(){
                Object value;
                value=this.ip;
                if(!(value instanceof String)){
                    ByteString bs;
                    bs=(ByteString) value;
                    String s;
                    s=bs.toStringUtf8();
                    this.ip=s;
                    return s;
                }else{
                    return (String) value;
                }
            }
            @Override
            public ByteString getIpBytes(){
                Object value;
                value=this.ip;
                if(value instanceof String){
                    ByteString b;
                    b=ByteString.copyFromUtf8((String) value);
                    this.ip=b;
                    return b;
                }else{
                    return (ByteString) value;
                }
            }
            public EventProto.RemoteState.RemoteStateBuilder setIp(String value){
                if(value!=null){
                    this.ip=value;
                    this.onChanged();
                    return this;
                }else{
                    throw new NullPointerException();
                }

            }
            public EventProto.RemoteState.RemoteStateBuilder clearIp(){
                this.ip=EventProto.RemoteState.getDefaultInstance().getIp();
                this.onChanged();
                return this;
            }
            public EventProto.RemoteState.RemoteStateBuilder setIpBytes(ByteString value){
                if(value!=null){
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.ip=value;
                    this.onChanged();
                    return this;
                }else{
                    throw new NullPointerException();
                }

            }
            @Override
            public String getServerIp(){
                Object value;
                value=this.serverIp;
                if(!(value instanceof String)) {
                    ByteString bs;
                    bs=(ByteString) value;
                    String s;
                    s=bs.toStringUtf8();
                    this.serverIp=s;
                    return s;
                }else{
                    return (String) value;
                }
            }
            @Override
            public ByteString getServerIpBytes(){
                Object value;
                value=this.serverIp;
                if(value instanceof String) {
                    ByteString b;
                    b= ByteString .copyFromUtf8((String)value);
                    this.serverIp=b;
                    return b;
                }else{
                    return (ByteString) value;
                }
            }
            public EventProto.RemoteState.RemoteStateBuilder setServerIp(String value){
                if(value!=null) {
                    this.serverIp=value;
                    this.onChanged();
                    return this;
                }else{
                    throw new NullPointerException();
                }
            }
            public EventProto.RemoteState.RemoteStateBuilder clearServerIp(){
                this.serverIp=EventProto.RemoteState.getDefaultInstance().getServerIp();
                this.onChanged();
                return this;
            }
            public EventProto.RemoteState.RemoteStateBuilder setServerIpBytes(ByteString value){
                if(value!=null){
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.serverIp=value;
                    this.onChanged();
                    return this;
                }else{
                    throw new NullPointerException();
                }

            }
            @Override
            public final EventProto.RemoteState.RemoteStateBuilder setUnknownFields(UnknownFieldSet unknownFields){
                return super.setUnknownFields(unknownFields);
            }
            @Override
            public final EventProto.RemoteState.RemoteStateBuilder mergeUnknownFields(UnknownFieldSet unknownFields){
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }
    public static final Descriptors.Descriptor messageDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;
    // Serialized descriptor of event.proto
    public static Descriptors.FileDescriptor descriptor=Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u000bevent.proto\u0012\u0005event\"\u0090\u0001\n\u000bRemoteState\u0012\u0011\n\tremote_id\u0018\u0001 \u0001(\u0003\u0012\u0010\n\bfastcode\u0018\u0002 \u0001(\t\u0012\r\n\u0005state\u0018\u0003 \u0001(\u0005\u0012\f\n\u0004addr\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007version\u0018\u0005 \u0001(\t\u0012\u000f\n\u0007os_name\u0018\u0006 \u0001(\t\u0012\n\n\u0002ip\u0018\u0007 \u0001(\t\u0012\u0011\n\tserver_ip\u0018\b \u0001(\tBDZBgit.vendor.example/product/microservice/remote-state/service/eventb\u0006proto3"}, new Descriptors.FileDescriptor[0]);
    public static Descriptors.Descriptor getMessageDescriptor(){
        return EventProto.messageDescriptor;
    }
    public static GeneratedMessageV3.FieldAccessorTable getFieldAccessorTable(){
        return EventProto.fieldAccessorTable;
    }
    public static Descriptors.FileDescriptor getFileDescriptor(){
        return EventProto.descriptor;
    }

    static {
        messageDescriptor=getFileDescriptor().getMessageTypes().get(0);
        fieldAccessorTable=new GeneratedMessageV3.FieldAccessorTable(EventProto.messageDescriptor,new String[]{"RemoteId","Mitebex","State","Addr","Version","OsName","Ip","ServerIp"});
    }
}
