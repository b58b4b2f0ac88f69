/*
 * Receives raw channel output per long id: status codes, typed protobuf byte payloads, and named
 * progress lengths.
 */
package app.channel.listener;

import com.google.protobuf.ByteString;

public interface ChannelSink {

    void onStatus(long id, int code, String data);

    void onData(long id, String sequence, byte type, ByteString data);

    void onProgress(long id, String name, long length);
}
