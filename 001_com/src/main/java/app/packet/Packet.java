/*
 * Decoded frame returned by PacketBuilder.parseFrame. Here command holds the frame's flag byte,
 * flag holds its status byte, and payload holds the data bytes.
 */
package app.packet;

public class Packet {
    // 指令码
    public int command;
    // 负载
    public byte[] payload;

    // 状态
    public int flag;


    public byte[] getPayload() {
        return payload;
    }

    public int getCommand() {
        return command;
    }

    public int getFlag() {
        return flag;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Leaves flag at 0; parseFrame uses the three-argument form.
     */
    public Packet(int command, byte[] payload) {
        this.command = command;
        this.payload = payload;
    }
    public Packet(int command, byte[] payload, int flag) {
        this.command = command;
        this.payload = payload;
        this.flag = flag;
    }

    public Packet() {
    }
}
