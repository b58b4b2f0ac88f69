/*
 * Defines flat message classes whose fields are all optional, each with its own presence flag, and
 * which convert to and from a tagged binary form. In each class, setters mark a field present.
 * writeTo emits only the present fields, in field-number order. computeSerializedSize adds up the
 * same fields and caches the total, which getSerializedSize then reuses. mergeFrom reads tags in a
 * loop and sends each one to a setter, and the static parseFrom methods fill a new instance from a
 * byte array. CountersMessage appears as a sub-message inside NamedDetailMessage,
 * NestedBytesMessage and LargeMessage, and a fresh one is read for each occurrence.
 */
package app.message;

import com.xiaomi.push.d_2;
import com.xiaomi.push.e_2;
import java.io.IOException;

/**
 * Holds the message classes as static nested types and has no state or behaviour of its own.
 */
public final class MessageProtos {

  /**
   * Carries thirteen optional fields, numbered 1 to 13. Each field is paired with a has flag, and
   * only that flag decides whether the field is written, counted in the size, or reported by its
   * has method.
   */
  public static final class ExtraMessage extends MessageBase {
    /**
     * Presence flags start false, so a freshly built message writes nothing and its computed size
     * is 0.
     */
    public boolean hasKind;
    public int kind;
    public boolean hasSequence;
    public long sequence;
    public boolean hasName;
    public String name;
    public boolean hasValue;
    public String value;
    public boolean hasUnit;
    public String unit;
    public boolean hasLabel;
    public String label;
    public boolean hasOwner;
    public String owner;
    public boolean hasPriority;
    public int priority;
    public boolean hasRetries;
    public int retries;
    public boolean hasTimeout;
    public int timeout;
    public boolean hasNote;
    public String note;
    public boolean hasStartTime;
    public long startTime;
    public boolean hasEndTime;
    public long endTime;
    /**
     * Holds the last total from computeSerializedSize, with -1 meaning not yet computed. No setter
     * touches it, so it keeps whatever value that method last stored.
     */
    public int cachedSize;

    public ExtraMessage() {
      this.kind = 0;
      this.sequence = 0L;
      this.name = "";
      this.value = "";
      this.unit = "";
      this.label = "";
      this.owner = "";
      // priority is the only default here that is not zero or empty. hasPriority stays false, so
      // this 1 is never written, and a parse that sees no field 8 leaves it at 1.
      this.priority = 1;
      this.retries = 0;
      this.timeout = 0;
      this.note = "";
      this.startTime = 0L;
      this.endTime = 0L;
      this.cachedSize = -1;
    }

    public boolean hasKind() {
      return this.hasKind;
    }

    public int getKind() {
      return this.kind;
    }

    /**
     * Every setter marks its field present and returns this, so calls can chain. Storing a value
     * equal to the default still marks it present, and it will then be written.
     */
    public ExtraMessage setKind(int kind) {
      this.hasKind = true;
      this.kind = kind;
      return this;
    }

    public boolean hasSequence() {
      return this.hasSequence;
    }

    public long getSequence() {
      return this.sequence;
    }

    public ExtraMessage setSequence(long sequence) {
      this.hasSequence = true;
      this.sequence = sequence;
      return this;
    }

    public boolean hasName() {
      return this.hasName;
    }

    public String getName() {
      return this.name;
    }

    /**
     * The string setters here do no null check, unlike the sub-message setters in later classes.
     */
    public ExtraMessage setName(String name) {
      this.hasName = true;
      this.name = name;
      return this;
    }

    public boolean hasValue() {
      return this.hasValue;
    }

    public String getValue() {
      return this.value;
    }

    public ExtraMessage setValue(String value) {
      this.hasValue = true;
      this.value = value;
      return this;
    }

    public boolean hasUnit() {
      return this.hasUnit;
    }

    public String getUnit() {
      return this.unit;
    }

    public ExtraMessage setUnit(String unit) {
      this.hasUnit = true;
      this.unit = unit;
      return this;
    }

    public boolean hasLabel() {
      return this.hasLabel;
    }

    public String getLabel() {
      return this.label;
    }

    public ExtraMessage setLabel(String label) {
      this.hasLabel = true;
      this.label = label;
      return this;
    }

    /**
     * clearLabel is the only clear method in the file. It drops the presence flag and restores the
     * empty default, so label leaves both the output and the size count.
     */
    public ExtraMessage clearLabel() {
      this.hasLabel = false;
      this.label = "";
      return this;
    }

    public boolean hasOwner() {
      return this.hasOwner;
    }

    public String getOwner() {
      return this.owner;
    }

    public ExtraMessage setOwner(String owner) {
      this.hasOwner = true;
      this.owner = owner;
      return this;
    }

    public boolean hasPriority() {
      return this.hasPriority;
    }

    public int getPriority() {
      return this.priority;
    }

    public ExtraMessage setPriority(int priority) {
      this.hasPriority = true;
      this.priority = priority;
      return this;
    }

    public boolean hasRetries() {
      return this.hasRetries;
    }

    public int getRetries() {
      return this.retries;
    }

    public ExtraMessage setRetries(int retries) {
      this.hasRetries = true;
      this.retries = retries;
      return this;
    }

    public boolean hasTimeout() {
      return this.hasTimeout;
    }

    public int getTimeout() {
      return this.timeout;
    }

    public ExtraMessage setTimeout(int timeout) {
      this.hasTimeout = true;
      this.timeout = timeout;
      return this;
    }

    public boolean hasNote() {
      return this.hasNote;
    }

    public String getNote() {
      return this.note;
    }

    public ExtraMessage setNote(String note) {
      this.hasNote = true;
      this.note = note;
      return this;
    }

    public boolean hasStartTime() {
      return this.hasStartTime;
    }

    public long getStartTime() {
      return this.startTime;
    }

    public ExtraMessage setStartTime(long startTime) {
      this.hasStartTime = true;
      this.startTime = startTime;
      return this;
    }

    public boolean hasEndTime() {
      return this.hasEndTime;
    }

    public long getEndTime() {
      return this.endTime;
    }

    public ExtraMessage setEndTime(long endTime) {
      this.hasEndTime = true;
      this.endTime = endTime;
      return this;
    }

    /**
     * Emits fields in ascending field number, each guarded by its has flag. The int fields (1, 8,
     * 9, 10), the long fields (2, 12, 13) and the string fields each use one output call per value
     * kind.
     */
    @Override
    public void writeTo(d_2 output) throws IOException {
      if(this.hasKind()) {
        output.t(1, this.getKind());
      }

      if(this.hasSequence()) {
        output.N(2, this.getSequence());
      }

      if(this.hasName()) {
        output.v(3, this.getName());
      }

      if(this.hasValue()) {
        output.v(4, this.getValue());
      }

      if(this.hasUnit()) {
        output.v(5, this.getUnit());
      }

      if(this.hasLabel()) {
        output.v(6, this.getLabel());
      }

      if(this.hasOwner()) {
        output.v(7, this.getOwner());
      }

      if(this.hasPriority()) {
        output.t(8, this.getPriority());
      }

      if(this.hasRetries()) {
        output.t(9, this.getRetries());
      }

      if(this.hasTimeout()) {
        output.t(10, this.getTimeout());
      }

      if(this.hasNote()) {
        output.v(11, this.getNote());
      }

      if(this.hasStartTime()) {
        output.N(12, this.getStartTime());
      }

      if(this.hasEndTime()) {
        output.N(13, this.getEndTime());
      }

    }


    /**
     * A negative cache means no size has been computed yet. computeSerializedSize then stores the
     * total, so later calls return it without recounting.
     */
    @Override
    public int getSerializedSize() {
      if(this.cachedSize < 0) {
        this.computeSerializedSize();
      }

      return this.cachedSize;
    }

    @Override
    public int computeSerializedSize() {
      // Each branch here mirrors one in writeTo, with the same has flag, field number and value
      // kind. The total is meant to describe what writeTo emits, so a field added to one method
      // needs its partner in the other.
      int size = 0;
      if(this.hasKind()) {
        size += d_2.c(1, this.getKind());
      }

      if(this.hasSequence()) {
        size += d_2.I(2, this.getSequence());
      }

      if(this.hasName()) {
        size += d_2.e(3, this.getName());
      }

      if(this.hasValue()) {
        size += d_2.e(4, this.getValue());
      }

      if(this.hasUnit()) {
        size += d_2.e(5, this.getUnit());
      }

      if(this.hasLabel()) {
        size += d_2.e(6, this.getLabel());
      }

      if(this.hasOwner()) {
        size += d_2.e(7, this.getOwner());
      }

      if(this.hasPriority()) {
        size += d_2.c(8, this.getPriority());
      }

      if(this.hasRetries()) {
        size += d_2.c(9, this.getRetries());
      }

      if(this.hasTimeout()) {
        size += d_2.c(10, this.getTimeout());
      }

      if(this.hasNote()) {
        size += d_2.e(11, this.getNote());
      }

      if(this.hasStartTime()) {
        size += d_2.I(12, this.getStartTime());
      }

      if(this.hasEndTime()) {
        size += d_2.I(13, this.getEndTime());
      }

      // getSerializedSize relies on this store, and a direct call to this method also refreshes
      // the cache.
      this.cachedSize = size;
      return size;
    }

    /**
     * Fills this instance in place. Fields absent from the input keep their current values and
     * flags, so merging into an already used message mixes old and new data.
     */
    @Override
    public ExtraMessage mergeFrom(MessageReader input) throws IOException {
      // Each tag packs the field number and a wire type as number times eight plus type. For
      // example, 8 is field 1 with type 0, 26 is field 3 with type 2 (length-delimited, used for
      // strings), and 104 is field 13 with type 0.
      while(true) {
        int tag = input.readTag();
        switch(tag) {
        // A tag of 0 ends the loop and returns the message with whatever fields were read up to
        // that point.
        case 0:
          return this;
        // When a field number appears twice, its setter runs again, so the last value read wins.
        case 8:
          this.setKind(input.readInt32());
          break;
        case 16:
          this.setSequence(input.readInt64());
          break;
        case 26:
          this.setName(input.readString());
          break;
        case 34:
          this.setValue(input.readString());
          break;
        case 42:
          this.setUnit(input.readString());
          break;
        case 50:
          this.setLabel(input.readString());
          break;
        case 58:
          this.setOwner(input.readString());
          break;
        case 64:
          this.setPriority(input.readInt32());
          break;
        case 72:
          this.setRetries(input.readInt32());
          break;
        case 80:
          this.setTimeout(input.readInt32());
          break;
        case 90:
          this.setNote(input.readString());
          break;
        case 96:
          this.setStartTime(input.readInt64());
          break;
        case 104:
          this.setEndTime(input.readInt64());
          break;
        // Any tag not listed goes to parseUnknownField. That includes a known field number with an
        // unexpected wire type, such as 10 for field 1. A false result stops reading and returns
        // the message as built so far.
        default:
          if(!this.parseUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }

  }

  /**
   * Holds two optional strings on fields 1 and 2 and an optional CountersMessage on field 3.
   */
  public static final class NamedDetailMessage extends MessageBase {
    public boolean hasName;
    public String name;
    public boolean hasValue;
    public String value;
    public boolean hasDetail;
    public CountersMessage detail;
    public int cachedSize;

    public NamedDetailMessage() {
      this.name = "";
      this.value = "";
      // detail starts as null, not as an empty message, so getDetail returns null until setDetail
      // or a parse of field 3 stores one. writeTo and the size skip it while hasDetail is false.
      this.detail = null;
      this.cachedSize = -1;
    }

    public boolean hasName() {
      return this.hasName;
    }

    public String getName() {
      return this.name;
    }

    public NamedDetailMessage setName(String name) {
      this.hasName = true;
      this.name = name;
      return this;
    }

    public boolean hasValue() {
      return this.hasValue;
    }

    public String getValue() {
      return this.value;
    }

    public NamedDetailMessage setValue(String value) {
      this.hasValue = true;
      this.value = value;
      return this;
    }

    public boolean hasDetail() {
      return this.hasDetail;
    }

    public CountersMessage getDetail() {
      return this.detail;
    }

    /**
     * Unlike the string setters, a null argument throws NullPointerException before any state
     * changes. Through this setter, hasDetail therefore never becomes true alongside a null
     * detail.
     */
    public NamedDetailMessage setDetail(CountersMessage detail) {
      if(detail == null) {
        throw new NullPointerException();
      } else {
        this.hasDetail = true;
        this.detail = detail;
        return this;
      }
    }

    @Override
    public void writeTo(d_2 output) throws IOException {
      if(this.hasName()) {
        output.v(1, this.getName());
      }

      if(this.hasValue()) {
        output.v(2, this.getValue());
      }

      // The sub-message is passed whole to the output under field number 3.
      if(this.hasDetail()) {
        output.x(3, this.getDetail());
      }

    }

    @Override
    public int getSerializedSize() {
      if(this.cachedSize < 0) {
        this.computeSerializedSize();
      }

      return this.cachedSize;
    }

    @Override
    public int computeSerializedSize() {
      int size = 0;
      if(this.hasName()) {
        size += d_2.e(1, this.getName());
      }

      if(this.hasValue()) {
        size += d_2.e(2, this.getValue());
      }

      // Field 3 is counted only when present, matching the guard in writeTo.
      if(this.hasDetail()) {
        size += d_2.g(3, this.getDetail());
      }

      this.cachedSize = size;
      return size;
    }

    /**
     * A known tag, a tag of 0 and a false parseUnknownField result are the only ways the loop
     * either continues or returns.
     */
    @Override
    public NamedDetailMessage mergeFrom(MessageReader input) throws IOException {
      while(true) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        case 10:
          this.setName(input.readString());
          break;
        case 18:
          this.setValue(input.readString());
          break;
        // Tag 26 is field 3, length-delimited. A new CountersMessage is filled by readMessage and
        // replaces any earlier detail, so two occurrences do not combine and the second one wins.
        case 26:
          CountersMessage message = new CountersMessage();
          input.readMessage(message);
          this.setDetail(message);
          break;
        default:
          if(!this.parseUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }

    /**
     * Each call starts from a new empty instance, so nothing carries over from earlier parses. The
     * byte-array mergeFrom used here comes from MessageBase, and this method declares e_2.
     */
    public static MessageProtos.NamedDetailMessage parseFrom(byte[] data) throws e_2 {
      return (MessageProtos.NamedDetailMessage)(new MessageProtos.NamedDetailMessage()).mergeFrom(data);
    }

  }

  /**
   * Holds a single optional bytes field, numbered 1.
   */
  public static final class BytesMessage extends MessageBase {
    public boolean hasPayload;
    public BytesValue payload;
    public int cachedSize;

    public BytesMessage() {
      // payload defaults to the shared BytesValue.EMPTY. Because hasPayload is false, the default
      // is left out, while an empty value set explicitly is written.
      this.payload = BytesValue.EMPTY;
      this.cachedSize = -1;
    }

    public boolean hasPayload() {
      return this.hasPayload;
    }

    public BytesValue getPayload() {
      return this.payload;
    }

    /**
     * No null check is made and no copy is taken; the field stores the reference that was passed
     * in.
     */
    public BytesMessage setPayload(BytesValue payload) {
      this.hasPayload = true;
      this.payload = payload;
      return this;
    }

    @Override
    public void writeTo(d_2 output) throws IOException {
      if(this.hasPayload()) {
        output.w(1, this.getPayload());
      }

    }

    @Override
    public int getSerializedSize() {
      if(this.cachedSize < 0) {
        this.computeSerializedSize();
      }

      return this.cachedSize;
    }

    @Override
    public int computeSerializedSize() {
      int size = 0;
      if(this.hasPayload()) {
        size += d_2.f(1, this.getPayload());
      }

      this.cachedSize = size;
      return size;
    }

    @Override
    public BytesMessage mergeFrom(MessageReader input) throws IOException {
      while(true) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        // Tag 10 is field 1 with type 2, the length-delimited form that readBytes reads.
        case 10:
          this.setPayload(input.readBytes());
          break;
        default:
          if(!this.parseUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }

    public static MessageProtos.BytesMessage parseFrom(byte[] data) throws e_2 {
      return (MessageProtos.BytesMessage)(new MessageProtos.BytesMessage()).mergeFrom(data);
    }
  }

  /**
   * Holds bytes on field 1 and an optional CountersMessage on field 2, read and written in that
   * order.
   */
  public static final class NestedBytesMessage extends MessageBase {
    public boolean hasData;
    public BytesValue data;
    public boolean hasNested;
    public CountersMessage nested;
    public int cachedSize;

    public NestedBytesMessage() {
      this.data = BytesValue.EMPTY;
      // nested starts as null, so getNested returns null until a setter call or a parse of field 2
      // fills it.
      this.nested = null;
      this.cachedSize = -1;
    }

    public boolean hasData() {
      return this.hasData;
    }

    public BytesValue getData() {
      return this.data;
    }

    public NestedBytesMessage setData(BytesValue data) {
      this.hasData = true;
      this.data = data;
      return this;
    }

    public boolean hasNested() {
      return this.hasNested;
    }

    public CountersMessage getNested() {
      return this.nested;
    }

    /**
     * A null argument throws NullPointerException and leaves hasNested and nested unchanged.
     */
    public NestedBytesMessage setNested(CountersMessage nested) {
      if(nested == null) {
        throw new NullPointerException();
      } else {
        this.hasNested = true;
        this.nested = nested;
        return this;
      }
    }

    @Override
    public void writeTo(d_2 output) throws IOException {
      if(this.hasData()) {
        output.w(1, this.getData());
      }

      // The sub-message is written after the bytes because its field number, 2, is higher.
      if(this.hasNested()) {
        output.x(2, this.getNested());
      }

    }

    @Override
    public int getSerializedSize() {
      if(this.cachedSize < 0) {
        this.computeSerializedSize();
      }

      return this.cachedSize;
    }

    @Override
    public int computeSerializedSize() {
      int size = 0;
      if(this.hasData()) {
        size += d_2.f(1, this.getData());
      }

      if(this.hasNested()) {
        size += d_2.g(2, this.getNested());
      }

      this.cachedSize = size;
      return size;
    }

    @Override
    public NestedBytesMessage mergeFrom(MessageReader input) throws IOException {
      while(true) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        case 10:
          this.setData(input.readBytes());
          break;
        // Tag 18 is field 2 with type 2. Each occurrence parses into a new CountersMessage that
        // replaces the previous one instead of merging with it.
        case 18:
          CountersMessage message = new CountersMessage();
          input.readMessage(message);
          this.setNested(message);
          break;
        default:
          if(!this.parseUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }

    /**
     * Returns a new instance on every call, so callers never share parse results.
     */
    public static MessageProtos.NestedBytesMessage parseFrom(byte[] data) throws e_2 {
      return (MessageProtos.NestedBytesMessage)(new MessageProtos.NestedBytesMessage()).mergeFrom(data);
    }
  }

  /**
   * Holds three optional strings on fields 1 to 3. Its tags 10, 18 and 26 are the same ones
   * NamedDetailMessage reads, so a byte array alone does not show which of the two classes it was
   * written by.
   */
  public static final class TextMessage extends MessageBase {
    public boolean hasName;
    public String name;
    public boolean hasValue;
    public String value;
    public boolean hasLabel;
    public String label;
    /**
     * Same cache rule as the other classes: -1 until computed, and left unchanged by the setters.
     */
    public int cachedSize;

    public TextMessage() {
      this.name = "";
      this.value = "";
      this.label = "";
      this.cachedSize = -1;
    }

    public boolean hasName() {
      return this.hasName;
    }

    public String getName() {
      return this.name;
    }

    public TextMessage setName(String name) {
      this.hasName = true;
      this.name = name;
      return this;
    }

    public boolean hasValue() {
      return this.hasValue;
    }

    public String getValue() {
      return this.value;
    }

    public TextMessage setValue(String value) {
      this.hasValue = true;
      this.value = value;
      return this;
    }

    public boolean hasLabel() {
      return this.hasLabel;
    }

    public String getLabel() {
      return this.label;
    }

    public TextMessage setLabel(String label) {
      this.hasLabel = true;
      this.label = label;
      return this;
    }

    @Override
    public void writeTo(d_2 output) throws IOException {
      if(this.hasName()) {
        output.v(1, this.getName());
      }

      if(this.hasValue()) {
        output.v(2, this.getValue());
      }

      if(this.hasLabel()) {
        output.v(3, this.getLabel());
      }

    }

    @Override
    public int getSerializedSize() {
      if(this.cachedSize < 0) {
        this.computeSerializedSize();
      }

      return this.cachedSize;
    }

    @Override
    public int computeSerializedSize() {
      int size = 0;
      if(this.hasName()) {
        size += d_2.e(1, this.getName());
      }

      if(this.hasValue()) {
        size += d_2.e(2, this.getValue());
      }

      if(this.hasLabel()) {
        size += d_2.e(3, this.getLabel());
      }

      this.cachedSize = size;
      return size;
    }

    @Override
    public TextMessage mergeFrom(MessageReader input) throws IOException {
      while(true) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        case 10:
          this.setName(input.readString());
          break;
        case 18:
          this.setValue(input.readString());
          break;
        // Tag 26 is field 3 with type 2 and is read as a string here, whereas NamedDetailMessage
        // reads the same tag as a sub-message.
        case 26:
          this.setLabel(input.readString());
          break;
        default:
          if(!this.parseUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }

    public static MessageProtos.TextMessage parseFrom(byte[] data) throws e_2 {
      return (MessageProtos.TextMessage)(new MessageProtos.TextMessage()).mergeFrom(data);
    }
  }

  /**
   * Holds one boolean and three int counters on field numbers 1, 3, 4 and 5. Field 2 is not used,
   * so tag 16 falls to parseUnknownField.
   */
  public static final class CountersMessage extends MessageBase {
    public boolean hasActive;
    public boolean active;
    public boolean hasCount;
    public int count;
    public boolean hasRetries;
    public int retries;
    public boolean hasErrors;
    public int errors;
    public int cachedSize;

    /**
     * All counters start at 0 and active starts false, with every has flag off.
     */
    public CountersMessage() {
      this.active = false;
      this.count = 0;
      this.retries = 0;
      this.errors = 0;
      this.cachedSize = -1;
    }

    public boolean hasActive() {
      return this.hasActive;
    }

    public boolean isActive() {
      return this.active;
    }

    public CountersMessage setActive(boolean active) {
      this.hasActive = true;
      this.active = active;
      return this;
    }

    public boolean hasCount() {
      return this.hasCount;
    }

    public int getCount() {
      return this.count;
    }

    public CountersMessage setCount(int count) {
      this.hasCount = true;
      this.count = count;
      return this;
    }

    public boolean hasRetries() {
      return this.hasRetries;
    }

    public int getRetries() {
      return this.retries;
    }

    public CountersMessage setRetries(int retries) {
      this.hasRetries = true;
      this.retries = retries;
      return this;
    }

    public boolean hasErrors() {
      return this.hasErrors;
    }

    public int getErrors() {
      return this.errors;
    }

    public CountersMessage setErrors(int errors) {
      this.hasErrors = true;
      this.errors = errors;
      return this;
    }

    /**
     * Writes the boolean through its own output call and the counters through the int call,
     * skipping field number 2.
     */
    @Override
    public void writeTo(d_2 output) throws IOException {
      if(this.hasActive()) {
        output.y(1, this.isActive());
      }

      if(this.hasCount()) {
        output.t(3, this.getCount());
      }

      if(this.hasRetries()) {
        output.t(4, this.getRetries());
      }

      if(this.hasErrors()) {
        output.t(5, this.getErrors());
      }

    }

    @Override
    public int getSerializedSize() {
      if(this.cachedSize < 0) {
        this.computeSerializedSize();
      }

      return this.cachedSize;
    }

    /**
     * Mirrors writeTo field for field, including the gap at field 2, so the cached total stays
     * paired with the written fields.
     */
    @Override
    public int computeSerializedSize() {
      int size = 0;
      if(this.hasActive()) {
        size += d_2.h(1, this.isActive());
      }

      if(this.hasCount()) {
        size += d_2.c(3, this.getCount());
      }

      if(this.hasRetries()) {
        size += d_2.c(4, this.getRetries());
      }

      if(this.hasErrors()) {
        size += d_2.c(5, this.getErrors());
      }

      this.cachedSize = size;
      return size;
    }

    @Override
    public CountersMessage mergeFrom(MessageReader input) throws IOException {
      while(true) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        // Tag 8 is field 1 with type 0, and readBool reads the flag from it.
        case 8:
          this.setActive(input.readBool());
          break;
        // Tag 24 is field 3 with type 0. The step from 8 straight to 24 reflects the unused field
        // 2.
        case 24:
          this.setCount(input.readInt32());
          break;
        case 32:
          this.setRetries(input.readInt32());
          break;
        case 40:
          this.setErrors(input.readInt32());
          break;
        default:
          if(!this.parseUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }

    /**
     * Starts from a fresh CountersMessage, unlike the in-place mergeFrom that the parents use for
     * their nested field.
     */
    public static MessageProtos.CountersMessage parseFrom(byte[] data) throws e_2 {
      return (MessageProtos.CountersMessage)(new MessageProtos.CountersMessage()).mergeFrom(data);
    }
  }

  /**
   * Holds an int code on field 1 and a string on field 2.
   */
  public static final class CodeTextMessage extends MessageBase {
    public boolean hasCode;
    public int code;
    public boolean hasText;
    public String text;
    public int cachedSize;

    public CodeTextMessage() {
      this.code = 0;
      // With neither flag set, this message writes nothing and sizes to 0.
      this.text = "";
      this.cachedSize = -1;
    }

    public boolean hasCode() {
      return this.hasCode;
    }

    public int getCode() {
      return this.code;
    }

    public CodeTextMessage setCode(int code) {
      this.hasCode = true;
      this.code = code;
      return this;
    }

    public boolean hasText() {
      return this.hasText;
    }

    public String getText() {
      return this.text;
    }

    public CodeTextMessage setText(String text) {
      this.hasText = true;
      this.text = text;
      return this;
    }

    @Override
    public void writeTo(d_2 output) throws IOException {
      if(this.hasCode()) {
        output.t(1, this.getCode());
      }

      if(this.hasText()) {
        output.v(2, this.getText());
      }

    }

    @Override
    public int getSerializedSize() {
      if(this.cachedSize < 0) {
        this.computeSerializedSize();
      }

      return this.cachedSize;
    }

    @Override
    public int computeSerializedSize() {
      int size = 0;
      if(this.hasCode()) {
        size += d_2.c(1, this.getCode());
      }

      if(this.hasText()) {
        size += d_2.e(2, this.getText());
      }

      this.cachedSize = size;
      return size;
    }

    @Override
    public CodeTextMessage mergeFrom(MessageReader input) throws IOException {
      while(true) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        // Tag 8 is field 1 with type 0, read as a signed 32-bit value.
        case 8:
          this.setCode(input.readInt32());
          break;
        case 18:
          this.setText(input.readString());
          break;
        default:
          if(!this.parseUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }

    /**
     * Fills a fresh instance, so unread fields keep the defaults from the constructor.
     */
    public static MessageProtos.CodeTextMessage parseFrom(byte[] data) throws e_2 {
      return (MessageProtos.CodeTextMessage)(new MessageProtos.CodeTextMessage()).mergeFrom(data);
    }
  }

  /**
   * Holds a boolean on field 1 and three optional strings on fields 2 to 4.
   */
  public static final class FlagMessage extends MessageBase {
    public boolean hasEnabled;
    public boolean enabled;
    public boolean hasName;
    public String name;
    public boolean hasLabel;
    public String label;
    public boolean hasSource;
    public String source;
    public int cachedSize;

    public FlagMessage() {
      // enabled defaults to false with hasEnabled off, so an explicit false set through setEnabled
      // is written while the default is not.
      this.enabled = false;
      this.name = "";
      this.label = "";
      this.source = "";
      this.cachedSize = -1;
    }

    public boolean hasEnabled() {
      return this.hasEnabled;
    }

    public boolean isEnabled() {
      return this.enabled;
    }

    public FlagMessage setEnabled(boolean enabled) {
      this.hasEnabled = true;
      this.enabled = enabled;
      return this;
    }

    public boolean hasName() {
      return this.hasName;
    }

    public String getName() {
      return this.name;
    }

    public FlagMessage setName(String name) {
      this.hasName = true;
      this.name = name;
      return this;
    }

    public boolean hasLabel() {
      return this.hasLabel;
    }

    public String getLabel() {
      return this.label;
    }

    public FlagMessage setLabel(String label) {
      this.hasLabel = true;
      this.label = label;
      return this;
    }

    public boolean hasSource() {
      return this.hasSource;
    }

    public String getSource() {
      return this.source;
    }

    public FlagMessage setSource(String source) {
      this.hasSource = true;
      this.source = source;
      return this;
    }

    @Override
    public void writeTo(d_2 output) throws IOException {
      if(this.hasEnabled()) {
        output.y(1, this.isEnabled());
      }

      if(this.hasName()) {
        output.v(2, this.getName());
      }

      if(this.hasLabel()) {
        output.v(3, this.getLabel());
      }

      if(this.hasSource()) {
        output.v(4, this.getSource());
      }

    }

    @Override
    public int getSerializedSize() {
      if(this.cachedSize < 0) {
        this.computeSerializedSize();
      }

      return this.cachedSize;
    }

    @Override
    public int computeSerializedSize() {
      int size = 0;
      // The boolean branch uses its own size call, paired with the boolean write call in writeTo.
      if(this.hasEnabled()) {
        size += d_2.h(1, this.isEnabled());
      }

      if(this.hasName()) {
        size += d_2.e(2, this.getName());
      }

      if(this.hasLabel()) {
        size += d_2.e(3, this.getLabel());
      }

      if(this.hasSource()) {
        size += d_2.e(4, this.getSource());
      }

      this.cachedSize = size;
      return size;
    }

    @Override
    public FlagMessage mergeFrom(MessageReader input) throws IOException {
      while(true) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        case 8:
          this.setEnabled(input.readBool());
          break;
        case 18:
          this.setName(input.readString());
          break;
        case 26:
          this.setLabel(input.readString());
          break;
        // Tag 34 is field 4 with type 2, read as the source string.
        case 34:
          this.setSource(input.readString());
          break;
        default:
          if(!this.parseUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }

    /**
     * Returns a new instance each time; a failed read surfaces through the declared e_2.
     */
    public static MessageProtos.FlagMessage parseFrom(byte[] data) throws e_2 {
      return (MessageProtos.FlagMessage)(new MessageProtos.FlagMessage()).mergeFrom(data);
    }
  }

  /**
   * Holds six optional strings, numbered 1 to 6 in declaration order. writeTo, the size count and
   * mergeFrom all handle them in that same order.
   */
  public static final class HttpRequestMessage extends MessageBase {
    public boolean hasHost;
    public String host;
    public boolean hasPath;
    public String path;
    public boolean hasQuery;
    public String query;
    public boolean hasScheme;
    public String scheme;
    public boolean hasMethod;
    public String method;
    public boolean hasAgent;
    public String agent;
    public int cachedSize;

    public HttpRequestMessage() {
      this.host = "";
      this.path = "";
      this.query = "";
      this.scheme = "";
      this.method = "";
      this.agent = "";
      // Every string starts empty and every flag false, so nothing is written until a setter runs.
      this.cachedSize = -1;
    }

    public boolean hasHost() {
      return this.hasHost;
    }

    public String getHost() {
      return this.host;
    }

    public HttpRequestMessage setHost(String host) {
      this.hasHost = true;
      this.host = host;
      return this;
    }

    public boolean hasPath() {
      return this.hasPath;
    }

    public String getPath() {
      return this.path;
    }

    public HttpRequestMessage setPath(String path) {
      this.hasPath = true;
      this.path = path;
      return this;
    }

    public boolean hasQuery() {
      return this.hasQuery;
    }

    public String getQuery() {
      return this.query;
    }

    public HttpRequestMessage setQuery(String query) {
      this.hasQuery = true;
      this.query = query;
      return this;
    }

    public boolean hasScheme() {
      return this.hasScheme;
    }

    public String getScheme() {
      return this.scheme;
    }

    public HttpRequestMessage setScheme(String scheme) {
      this.hasScheme = true;
      this.scheme = scheme;
      return this;
    }

    public boolean hasMethod() {
      return this.hasMethod;
    }

    public String getMethod() {
      return this.method;
    }

    public HttpRequestMessage setMethod(String method) {
      this.hasMethod = true;
      this.method = method;
      return this;
    }

    public boolean hasAgent() {
      return this.hasAgent;
    }

    public String getAgent() {
      return this.agent;
    }

    public HttpRequestMessage setAgent(String agent) {
      this.hasAgent = true;
      this.agent = agent;
      return this;
    }

    /**
     * Each of the six branches uses the same string call and differs only in field number and
     * value.
     */
    @Override
    public void writeTo(d_2 output) throws IOException {
      if(this.hasHost()) {
        output.v(1, this.getHost());
      }

      if(this.hasPath()) {
        output.v(2, this.getPath());
      }

      if(this.hasQuery()) {
        output.v(3, this.getQuery());
      }

      if(this.hasScheme()) {
        output.v(4, this.getScheme());
      }

      if(this.hasMethod()) {
        output.v(5, this.getMethod());
      }

      if(this.hasAgent()) {
        output.v(6, this.getAgent());
      }

    }

    @Override
    public int getSerializedSize() {
      if(this.cachedSize < 0) {
        this.computeSerializedSize();
      }

      return this.cachedSize;
    }

    @Override
    public int computeSerializedSize() {
      int size = 0;
      if(this.hasHost()) {
        size += d_2.e(1, this.getHost());
      }

      if(this.hasPath()) {
        size += d_2.e(2, this.getPath());
      }

      if(this.hasQuery()) {
        size += d_2.e(3, this.getQuery());
      }

      if(this.hasScheme()) {
        size += d_2.e(4, this.getScheme());
      }

      if(this.hasMethod()) {
        size += d_2.e(5, this.getMethod());
      }

      if(this.hasAgent()) {
        size += d_2.e(6, this.getAgent());
      }

      this.cachedSize = size;
      return size;
    }

    @Override
    public HttpRequestMessage mergeFrom(MessageReader input) throws IOException {
      while(true) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        // The tags here run from 10 to 50 in steps of 8, each being the next field number with
        // type 2. For example, 42 is field 5, stored by setMethod.
        case 10:
          this.setHost(input.readString());
          break;
        case 18:
          this.setPath(input.readString());
          break;
        case 26:
          this.setQuery(input.readString());
          break;
        case 34:
          this.setScheme(input.readString());
          break;
        case 42:
          this.setMethod(input.readString());
          break;
        case 50:
          this.setAgent(input.readString());
          break;
        default:
          if(!this.parseUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }
  }

  /**
   * Holds two strings, two 64-bit values, a boolean and an int on fields 1 to 6.
   */
  public static final class ExtendedMessage extends MessageBase {
    public boolean hasName;
    public String name;
    public boolean hasValue;
    public String value;
    public boolean hasTimestamp;
    public long timestamp;
    public boolean hasDuration;
    public long duration;
    public boolean hasEnabled;
    public boolean enabled;
    public boolean hasCount;
    public int count;
    public int cachedSize;

    public ExtendedMessage() {
      this.name = "";
      this.value = "";
      // timestamp and duration start at 0 with their flags off, so neither is written until set.
      this.timestamp = 0L;
      this.duration = 0L;
      this.enabled = false;
      this.count = 0;
      this.cachedSize = -1;
    }

    public boolean hasName() {
      return this.hasName;
    }

    public String getName() {
      return this.name;
    }

    public MessageProtos.ExtendedMessage setName(String name) {
      this.hasName = true;
      this.name = name;
      return this;
    }

    public boolean hasValue() {
      return this.hasValue;
    }

    public String getValue() {
      return this.value;
    }

    public MessageProtos.ExtendedMessage setValue(String value) {
      this.hasValue = true;
      this.value = value;
      return this;
    }

    public boolean hasTimestamp() {
      return this.hasTimestamp;
    }

    public long getTimestamp() {
      return this.timestamp;
    }

    public MessageProtos.ExtendedMessage setTimestamp(long timestamp) {
      this.hasTimestamp = true;
      this.timestamp = timestamp;
      return this;
    }

    public boolean hasDuration() {
      return this.hasDuration;
    }

    public long getDuration() {
      return this.duration;
    }

    public MessageProtos.ExtendedMessage setDuration(long duration) {
      this.hasDuration = true;
      this.duration = duration;
      return this;
    }

    public boolean hasEnabled() {
      return this.hasEnabled;
    }

    public boolean isEnabled() {
      return this.enabled;
    }

    public MessageProtos.ExtendedMessage setEnabled(boolean enabled) {
      this.hasEnabled = true;
      this.enabled = enabled;
      return this;
    }

    public boolean hasCount() {
      return this.hasCount;
    }

    public int getCount() {
      return this.count;
    }

    public MessageProtos.ExtendedMessage setCount(int count) {
      this.hasCount = true;
      this.count = count;
      return this;
    }

    @Override
    public void writeTo(d_2 output) throws IOException {
      if(this.hasName()) {
        output.v(1, this.getName());
      }

      if(this.hasValue()) {
        output.v(2, this.getValue());
      }

      // Fields 3 and 4 use a different long output call than ExtraMessage uses for its longs. The
      // parse and size calls for these two fields must change together with it.
      if(this.hasTimestamp()) {
        output.u(3, this.getTimestamp());
      }

      if(this.hasDuration()) {
        output.u(4, this.getDuration());
      }

      if(this.hasEnabled()) {
        output.y(5, this.isEnabled());
      }

      if(this.hasCount()) {
        output.t(6, this.getCount());
      }

    }

    @Override
    public int getSerializedSize() {
      if(this.cachedSize < 0) {
        this.computeSerializedSize();
      }

      return this.cachedSize;
    }

    @Override
    public int computeSerializedSize() {
      int size = 0;
      if(this.hasName()) {
        size += d_2.e(1, this.getName());
      }

      if(this.hasValue()) {
        size += d_2.e(2, this.getValue());
      }

      if(this.hasTimestamp()) {
        // Paired with the long output call in writeTo, and not with the one ExtraMessage uses for
        // its long fields.
        size += d_2.d(3, this.getTimestamp());
      }

      if(this.hasDuration()) {
        size += d_2.d(4, this.getDuration());
      }

      if(this.hasEnabled()) {
        size += d_2.h(5, this.isEnabled());
      }

      if(this.hasCount()) {
        size += d_2.c(6, this.getCount());
      }

      this.cachedSize = size;
      return size;
    }

    @Override
    public ExtendedMessage mergeFrom(MessageReader input) throws IOException {
      while(true) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        case 10:
          this.setName(input.readString());
          break;
        case 18:
          this.setValue(input.readString());
          break;
        // Tag 24 is field 3 with type 0 and is read with readUInt64, unlike the readInt64 that
        // ExtraMessage uses for its long fields.
        case 24:
          this.setTimestamp(input.readUInt64());
          break;
        case 32:
          this.setDuration(input.readUInt64());
          break;
        case 40:
          this.setEnabled(input.readBool());
          break;
        case 48:
          this.setCount(input.readInt32());
          break;
        default:
          if(!this.parseUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }

    /**
     * Builds a fresh instance, so fields not present in data keep their constructor defaults.
     */
    public static MessageProtos.ExtendedMessage parseFrom(byte[] data) throws e_2 {
      return (MessageProtos.ExtendedMessage)(new MessageProtos.ExtendedMessage()).mergeFrom(data);
    }
  }

  /**
   * Holds fifteen optional fields, numbered 1 to 15: strings, ints, two byte fields, and a
   * CountersMessage on field 9. Its setters are grouped ahead of its getters, but writeTo still
   * emits fields in field-number order.
   */
  public static final class LargeMessage extends MessageBase {
    public boolean hasId;
    public int id;
    public boolean hasTitle;
    public String title;
    public boolean hasSubtitle;
    public String subtitle;
    public boolean hasDescription;
    public String description;
    public boolean hasPriority;
    public int priority;
    public boolean hasUrl;
    public String url;
    public boolean hasAuthor;
    public String author;
    public boolean hasCategory;
    public String category;
    public boolean hasDetail;
    public CountersMessage detail;
    public boolean hasLevel;
    public int level;
    public boolean hasIcon;
    public BytesValue icon;
    public boolean hasThumbnail;
    public BytesValue thumbnail;
    public boolean hasRank;
    public int rank;
    public boolean hasScore;
    public int score;
    public boolean hasSize;
    public int size;
    /**
     * Same cache rule as the other classes: -1 until computeSerializedSize runs, and left
     * unchanged by the setters.
     */
    public int cachedSize;

    public LargeMessage() {
      this.id = 0;
      this.title = "";
      this.subtitle = "";
      this.description = "";
      this.priority = 0;
      this.url = "";
      this.author = "";
      this.category = "";
      // detail starts as null, so getDetail returns null until field 9 is parsed or setDetail
      // runs.
      this.detail = null;
      this.level = 0;
      // icon and thumbnail both start as the shared BytesValue.EMPTY and stay out of the output
      // until their setters mark them present.
      this.icon = BytesValue.EMPTY;
      this.thumbnail = BytesValue.EMPTY;
      this.rank = 0;
      this.score = 0;
      this.size = 0;
      this.cachedSize = -1;
    }

    /**
     * id is filled from readUInt32 during parsing. Its write and size calls differ from those of
     * the other int fields and must stay paired with that reader.
     */
    public MessageProtos.LargeMessage setId(int id) {
      this.hasId = true;
      this.id = id;
      return this;
    }

    public MessageProtos.LargeMessage setTitle(String title) {
      this.hasTitle = true;
      this.title = title;
      return this;
    }

    public MessageProtos.LargeMessage setSubtitle(String subtitle) {
      this.hasSubtitle = true;
      this.subtitle = subtitle;
      return this;
    }

    public MessageProtos.LargeMessage setDescription(String description) {
      this.hasDescription = true;
      this.description = description;
      return this;
    }

    public MessageProtos.LargeMessage setPriority(int priority) {
      this.hasPriority = true;
      this.priority = priority;
      return this;
    }

    public MessageProtos.LargeMessage setUrl(String url) {
      this.hasUrl = true;
      this.url = url;
      return this;
    }

    public MessageProtos.LargeMessage setAuthor(String author) {
      this.hasAuthor = true;
      this.author = author;
      return this;
    }

    public MessageProtos.LargeMessage setCategory(String category) {
      this.hasCategory = true;
      this.category = category;
      return this;
    }

    /**
     * A null argument throws NullPointerException with no state changed, as in the other
     * sub-message setters.
     */
    public MessageProtos.LargeMessage setDetail(CountersMessage detail) {
      if(detail == null) {
        throw new NullPointerException();
      } else {
        this.hasDetail = true;
        this.detail = detail;
        return this;
      }
    }

    public MessageProtos.LargeMessage setLevel(int level) {
      this.hasLevel = true;
      this.level = level;
      return this;
    }

    /**
     * Stores the passed reference directly, with no null check and no copy.
     */
    public MessageProtos.LargeMessage setIcon(BytesValue icon) {
      this.hasIcon = true;
      this.icon = icon;
      return this;
    }

    public MessageProtos.LargeMessage setThumbnail(BytesValue thumbnail) {
      this.hasThumbnail = true;
      this.thumbnail = thumbnail;
      return this;
    }

    public MessageProtos.LargeMessage setRank(int rank) {
      this.hasRank = true;
      this.rank = rank;
      return this;
    }

    public MessageProtos.LargeMessage setScore(int score) {
      this.hasScore = true;
      this.score = score;
      return this;
    }

    public MessageProtos.LargeMessage setSize(int size) {
      this.hasSize = true;
      this.size = size;
      return this;
    }

    public boolean hasId() {
      return this.hasId;
    }

    public int getId() {
      return this.id;
    }

    public boolean hasTitle() {
      return this.hasTitle;
    }

    public String getTitle() {
      return this.title;
    }

    public boolean hasSubtitle() {
      return this.hasSubtitle;
    }

    public String getSubtitle() {
      return this.subtitle;
    }

    public boolean hasDescription() {
      return this.hasDescription;
    }

    public String getDescription() {
      return this.description;
    }

    public boolean hasPriority() {
      return this.hasPriority;
    }

    public int getPriority() {
      return this.priority;
    }

    public boolean hasUrl() {
      return this.hasUrl;
    }

    public String getUrl() {
      return this.url;
    }

    public boolean hasAuthor() {
      return this.hasAuthor;
    }

    public String getAuthor() {
      return this.author;
    }

    public boolean hasCategory() {
      return this.hasCategory;
    }

    public String getCategory() {
      return this.category;
    }

    public boolean hasDetail() {
      return this.hasDetail;
    }

    public CountersMessage getDetail() {
      return this.detail;
    }

    public boolean hasLevel() {
      return this.hasLevel;
    }

    public int getLevel() {
      return this.level;
    }

    public boolean hasIcon() {
      return this.hasIcon;
    }

    public BytesValue getIcon() {
      return this.icon;
    }

    public boolean hasThumbnail() {
      return this.hasThumbnail;
    }

    public BytesValue getThumbnail() {
      return this.thumbnail;
    }

    public boolean hasRank() {
      return this.hasRank;
    }

    public int getRank() {
      return this.rank;
    }

    public boolean hasScore() {
      return this.hasScore;
    }

    public int getScore() {
      return this.score;
    }

    public boolean hasSize() {
      return this.hasSize;
    }

    public int getSize() {
      return this.size;
    }

    /**
     * Returns the cached total when it exists and otherwise computes and stores it first.
     */
    @Override
    public int getSerializedSize() {
      if(this.cachedSize < 0) {
        this.computeSerializedSize();
      }

      return this.cachedSize;
    }

    /**
     * Same loop as the other classes: a tag of 0 or a false parseUnknownField ends it, and known
     * tags overwrite through the setters.
     */
    @Override
    public LargeMessage mergeFrom(MessageReader input) throws IOException {
      while(true) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        case 8:
          // Tag 8 is field 1 with type 0 and is read with readUInt32, the only 32-bit unsigned
          // read in the file.
          this.setId(input.readUInt32());
          break;
        case 18:
          this.setTitle(input.readString());
          break;
        case 26:
          this.setSubtitle(input.readString());
          break;
        case 34:
          this.setDescription(input.readString());
          break;
        case 40:
          this.setPriority(input.readInt32());
          break;
        case 50:
          this.setUrl(input.readString());
          break;
        case 58:
          this.setAuthor(input.readString());
          break;
        case 66:
          this.setCategory(input.readString());
          break;
        // Tag 74 is field 9 with type 2. A new CountersMessage is read and replaces any detail
        // stored before.
        case 74:
          CountersMessage message = new CountersMessage();
          input.readMessage(message);
          this.setDetail(message);
          break;
        case 80:
          this.setLevel(input.readInt32());
          break;
        // Tags 90 and 98 are fields 11 and 12 with type 2, read as bytes into icon and thumbnail.
        case 90:
          this.setIcon(input.readBytes());
          break;
        case 98:
          this.setThumbnail(input.readBytes());
          break;
        case 104:
          this.setRank(input.readInt32());
          break;
        case 112:
          this.setScore(input.readInt32());
          break;
        // Tag 120 is field 15 with type 0, the largest tag in the file. Being below 128, it still
        // fits in a single varint byte.
        case 120:
          this.setSize(input.readInt32());
          break;
        default:
          if(!this.parseUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }

    /**
     * Although this method is written after mergeFrom in the source, it emits fields 1 to 15 in
     * order. Field 1 uses a call of its own, matching the unsigned read of id.
     */
    @Override
    public void writeTo(d_2 output) throws IOException {
      if(this.hasId()) {
        output.M(1, this.getId());
      }

      if(this.hasTitle()) {
        output.v(2, this.getTitle());
      }

      if(this.hasSubtitle()) {
        output.v(3, this.getSubtitle());
      }

      if(this.hasDescription()) {
        output.v(4, this.getDescription());
      }

      if(this.hasPriority()) {
        output.t(5, this.getPriority());
      }

      if(this.hasUrl()) {
        output.v(6, this.getUrl());
      }

      if(this.hasAuthor()) {
        output.v(7, this.getAuthor());
      }

      if(this.hasCategory()) {
        output.v(8, this.getCategory());
      }

      if(this.hasDetail()) {
        output.x(9, this.getDetail());
      }

      if(this.hasLevel()) {
        output.t(10, this.getLevel());
      }

      if(this.hasIcon()) {
        output.w(11, this.getIcon());
      }

      if(this.hasThumbnail()) {
        output.w(12, this.getThumbnail());
      }

      if(this.hasRank()) {
        output.t(13, this.getRank());
      }

      if(this.hasScore()) {
        output.t(14, this.getScore());
      }

      if(this.hasSize()) {
        output.t(15, this.getSize());
      }

    }

    @Override
    public int computeSerializedSize() {
      // Adds one term per present field with the same field numbers and value kinds as writeTo,
      // including the distinct call for field 1. A fresh message therefore totals 0.
      int total = 0;
      if(this.hasId()) {
        total += d_2.H(1, this.getId());
      }

      if(this.hasTitle()) {
        total += d_2.e(2, this.getTitle());
      }

      if(this.hasSubtitle()) {
        total += d_2.e(3, this.getSubtitle());
      }

      if(this.hasDescription()) {
        total += d_2.e(4, this.getDescription());
      }

      if(this.hasPriority()) {
        total += d_2.c(5, this.getPriority());
      }

      if(this.hasUrl()) {
        total += d_2.e(6, this.getUrl());
      }

      if(this.hasAuthor()) {
        total += d_2.e(7, this.getAuthor());
      }

      if(this.hasCategory()) {
        total += d_2.e(8, this.getCategory());
      }

      if(this.hasDetail()) {
        total += d_2.g(9, this.getDetail());
      }

      if(this.hasLevel()) {
        total += d_2.c(10, this.getLevel());
      }

      if(this.hasIcon()) {
        total += d_2.f(11, this.getIcon());
      }

      if(this.hasThumbnail()) {
        total += d_2.f(12, this.getThumbnail());
      }

      if(this.hasRank()) {
        total += d_2.c(13, this.getRank());
      }

      if(this.hasScore()) {
        total += d_2.c(14, this.getScore());
      }

      if(this.hasSize()) {
        total += d_2.c(15, this.getSize());
      }

      // Storing the total here is what lets getSerializedSize skip recounting on later calls.
      this.cachedSize = total;
      return total;
    }
  }
}
