/*
 * Serializable holder for a frame's header-level fields. PacketBuilder.newFrame fills the header
 * and flag, and buildFrame reads the header, flag and status, taking the payload as a separate
 * argument.
 */
package app.packet;

import java.io.Serializable;

public class FrameMessage implements Serializable {

    private String header;  // 报头 2个字节， 字符串 "594f"
    private int flag; // 1个字节 转整形
    private int status; // 1个字节 转整形
    private String data; // 报文长度 不确定

    public String getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }

    public String getHeader() {
        return header;
    }

    public int getStatus() {
        return status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FrameMessage(String header, int flag, int status, String data) {
        this.header = header;
        this.flag = flag;
        this.status = status;
        this.data = data;
    }

    /**
     * Leaves the strings null and the ints 0 until the setters are called.
     */
    public FrameMessage() {
    }
}
