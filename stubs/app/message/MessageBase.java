// Stand-in for the protobuf-micro runtime bundled in the Xiaomi MiPush SDK (its message base, named app.message.MessageBase by the callers;
// not served here): parsing from bytes and skipping unknown fields; each message writes and sizes its own fields.
package app.message;

import com.xiaomi.push.d_2;
import com.xiaomi.push.e_2;

import java.io.IOException;

public abstract class MessageBase {

    public abstract int getSerializedSize();

    public abstract int computeSerializedSize();

    public abstract void writeTo(d_2 output) throws IOException;

    public abstract MessageBase mergeFrom(MessageReader input) throws IOException;

    public MessageBase mergeFrom(byte[] data) throws e_2 {
        try {
            MessageReader input = MessageReader.newInstance(data);
            mergeFrom(input);
            input.checkLastTagWas(0);
            return this;
        } catch (e_2 e) {
            throw e;
        } catch (IOException e) {
            e_2 error = new e_2("Truncated or invalid message: " + e.getMessage());
            error.initCause(e);
            throw error;
        }
    }

    public boolean parseUnknownField(MessageReader input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
