package com.brivatia.sunlogin.parse;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import androidx.annotation.RequiresApi;

import com.brivatia.sunlogin.bean.DisplayInfo;
import com.brivatia.sunlogin.utils.DisplayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ClientServiceParser extends PacketParser {

    private DisplayInfo mDisplayInfo = null;
    private Context mContext;

    public ClientServiceParser(DisplayInfo displayInfo, Context context) {
        super(displayInfo, context);
        mDisplayInfo = displayInfo;
        mContext = context;
    }

    @Override
    public boolean process_data(InputStream in, OutputStream out, byte[] header, byte[] data) throws IOException {
        boolean bret = false;
        byte[] newdata = null;
        IpcHeader ipc_header = null;

        String cmd = new String(header, 2, 128);
        int datalen = bytesToInt(header, 132);
        if (cmd.startsWith("ENUM_SCREEN")) {
            byte screen_numbers = 1;
            newdata = new byte[1];
            newdata[0] = screen_numbers;
            ipc_header = new IpcHeader("ENUM_SCREEN", (byte) 1, screen_numbers);
            bret = send_packet(out, ipc_header.getData(), newdata);
        } else {
            if (cmd.startsWith("GET_SCREEN_PARAM")) {
                if (datalen != 1 && datalen != 4) {
                    ipc_header = new IpcHeader("GET_SCREEN_PARAM", (byte) 1, 0);
                    bret = send_packet(out, ipc_header.getData(), null);
                } else {
                    if (mDisplayInfo != null) {
                        mWidth = mDisplayInfo.getDisplaySize().x;
                        mHeight = mDisplayInfo.getDisplaySize().y;
                        mRotation = mDisplayInfo.getRotation();
                    } else {
                        Point point = DisplayUtils.getDisplaySize(mContext, false);
                        mWidth = point.x;
                        mHeight = point.y;
                        mRotation = DisplayUtils.getDisplayRotation(mContext);
                    }
                    MonitorInfo monitor_info = new MonitorInfo(1, "screen1", 0, 0, mWidth, mHeight, mRotation);
                    ipc_header = new IpcHeader("GET_SCREEN_PARAM", (byte) 1, monitor_info.getDataLength());
                    bret = send_packet(out, ipc_header.getData(), monitor_info.getData());
                }
            } else {
                if (cmd.startsWith("SELECT_SCREEN")) {
                    if (datalen == 1) {
                        byte number = data[0];
                    } else if (datalen == 4) {
                        int number = bytesToInt(data, 0);
                    }
                    ipc_header = new IpcHeader("SELECT_SCREEN", (byte) 1, (byte) 0);
                    bret = send_packet(out, ipc_header.getData(), null);
                } else {
                    if (cmd.startsWith("GET_FRAME")) {
                        if (!mRotated) {
                            byte[] datas = ScreenCapture.getTopFrame();
                            if (datas.length == 0) {
                                newdata = new byte[1];
                                newdata[0] = (byte) '0';
                                ipc_header = new IpcHeader("GET_FRAME", (byte) 1, newdata.length);
                                bret = send_packet(out, ipc_header.getData(), newdata);
                            } else {
                                byte first = datas[0];
                                byte isHead = 1;
                                if (first == 0) {
                                    isHead = 0;
                                }
                                H264Header h264header = new H264Header(mWidth, mHeight, 32, isHead);
                                // 20 字节的 H264 头 + 去掉首字节标志位的帧数据
                                byte[] send_data = new byte[20 + datas.length - 1];
                                System.arraycopy(h264header.getData(), 0, send_data, 0, h264header.getDataLength());
                                System.arraycopy(datas, 1, send_data, h264header.getDataLength(), datas.length - 1);
                                ipc_header = new IpcHeader("GET_FRAME", (byte) 1, send_data.length);
                                bret = send_packet(out, ipc_header.getData(), send_data);
                            }
                        } else {
                            mRotated = false;
                            newdata = new byte[2];
                            newdata[0] = (byte) '0';
                            newdata[1] = (byte) '0';
                            ipc_header = new IpcHeader("GET_FRAME", (byte) 1, newdata.length);
                            bret = send_packet(out, ipc_header.getData(), newdata);
                        }
                    } else if (cmd.startsWith("INPUT")) {
                        ipc_header = new IpcHeader("INPUT", (byte) 1, (byte) 0);
                        bret = send_packet(out, ipc_header.getData(), null);
                    } else if (cmd.startsWith("CLOSE_SOCKET")) {
                        ipc_header = new PacketParser.IpcHeader("CLOSE_SOCKET", (byte) 1, 0);
                        bret = send_packet(out, ipc_header.getData(), null);
                        throw new IOException("exception: close socket");
                    } else {
                        ipc_header = new IpcHeader(cmd, (byte) 1, 0);
                        bret = send_packet(out, ipc_header.getData(), null);
                    }
                }
            }
        }
        return bret;
    }
}
