package com.brivatia.sunlogin.parse;

import android.content.Context;
import android.graphics.Point;

import com.brivatia.sunlogin.bean.DisplayInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public abstract class PacketParser {
	protected Context mContext;
	protected int mWidth;
	protected int mHeight;
	protected int mRotation;
    protected boolean mRotated = false;
	
	// ipc packet define  for socket
	protected final int IPC_HEADER_SIZE = 536;
	
	protected final int IPC_HEADER_OFFSET_MARGIC = 0;
	protected final int IPC_HEADER_OFFSET_TYPE = 1;
	protected final int IPC_HEADER_OFFSET_CMD = 2;
	protected final int IPC_HEADER_OFFSET_LEN = 132;
	protected final int IPC_HEADER_OFFSET_EXT = 136;

	// monitor info layout
	protected final int MONITOR_INFO_SIZE = 152;
	protected final int MONITOR_INFO_OFFSET_NAME = 4;
	protected final int MONITOR_INFO_OFFSET_RECT = 132;
	protected final int MONITOR_INFO_OFFSET_BPP = 148;

	public final int HEADER_MAGIC = 0xfd;
	public final byte TYPE_REQUEST = 0x00;
	public final byte TYPE_RESPONSE = 0x01;
	
	public final String CMD_ENUM_SCREEN = "ENUM_SCREEN";
	public final String CMD_GET_SCREEN_PARAM = "GET_SCREEN_PARAM";
	public final String CMD_SELECT_SCREEN = "SELECT_SCREEN";
	public final String CMD_GET_FRAME = "GET_FRAME";
	public final String CMD_INPUT = "INPUT";
	public final String CMD_ROTATE_SCREEN = "ROTATE_SCREEN";
	public final String CMD_REBOOT = "REBOOT";
	public final String CMD_SHUTDOWN = "SHUTDOWN";
	public final String CMD_CLOSE_SOCKET = "CLOSE_SOCKET";

    // h264 format define
    public final int H264_HEADER_SIZE = 20;
	
    protected final int NATIVE_STREAM_ID = 0x7fff;

	protected final byte FRAME_TYPE_P = (byte)0x00;
    protected final byte FRAME_TYPE_IDR = (byte)0x01;
    protected final byte FRAME_TYPE_B = (byte)0x02;
    protected final byte FRAME_TYPE_INFO = (byte)0x03;
    
	// process thread for one client process
	public abstract boolean process_data(InputStream inputstream, OutputStream outputStream, byte[] header, byte[] data) throws IOException;

	public PacketParser(DisplayInfo displayInfo, Context context){
		Point displaySize = displayInfo.getDisplaySize();

		mContext = context;
		mWidth = displaySize.x;
		mHeight = displaySize.y;
		mRotation = displayInfo.getRotation();
	}

	public boolean parser_process(InputStream inputstream, OutputStream outputStream) throws IOException {
		boolean ret = true;
		byte[] heaer = new byte[IPC_HEADER_SIZE];
	
		if(read_header(inputstream, heaer)) {
			ret = parser_header(inputstream, outputStream, heaer);
		}
		else {
			ret = false;
		}
		
		return ret;
	}

	public boolean read_header(InputStream inputstream, byte[] header) throws IOException {
		boolean ret = true;
		byte magic = 0x00;
	
		/* read header */
		if(receive_len(inputstream, header, header.length) != header.length) {
			inputstream.close();
			ret = false;
		}
	
		if(ret) {
			magic = header[0];
			if((int)(magic & 0xff) != HEADER_MAGIC) {
				inputstream.close();
				ret = false;
			}
		}
		
		return ret;
	}

	public boolean parser_header(InputStream inputstream, OutputStream outputStream, byte[] header) throws IOException {
		boolean ret = true;
		byte data[] = null;
		int datalen = 0;
		
		/* read data */
		datalen = bytesToInt(header, IPC_HEADER_OFFSET_LEN);
	
		if(datalen > 0) {
			data = receive_data(inputstream, datalen);
			if(data == null) {
				ret = false;
			}
		}
	
		if(ret) {
			ret = process_data(inputstream, outputStream, header, data);
		}
		
		return ret;
	}
	
	private byte[] receive_data(InputStream inputstream, int datalen) throws IOException {
		byte[] buffer = new byte[Math.min(datalen, 8192)];
		int total = 0;

		while(total < datalen) {
			if(total == buffer.length) {
				buffer = Arrays.copyOf(buffer, (int) Math.min((long) datalen, (long) buffer.length * 2));
			}
			int nreadlen = inputstream.read(buffer, total, buffer.length - total);
			if(nreadlen <= 0) {
				return null;
			}
			total += nreadlen;
		}

		return buffer;
	}

	public int receive_len(InputStream inputstream, byte[] buffer, int bufflen) throws IOException {
		int ret = 0;
		int nreadlen = 0;
		int recv_left_len = bufflen;
		
		do {
			nreadlen = inputstream.read(buffer, bufflen - recv_left_len, recv_left_len);
	
			if(nreadlen <= 0) {
				break;
			}
			else {
				ret += nreadlen;
				recv_left_len-=nreadlen;
			}
		}while(ret < bufflen);

		return ret;
	}
	
	public boolean send_packet(OutputStream ostream, byte[] header, byte[] data) throws IOException
	{
		boolean ret = false;
	    int buf_len = header.length;
	    int data_len = bytesToInt(header, IPC_HEADER_OFFSET_LEN);
        int packet_len = buf_len + data_len;
	
	    if (data_len > 0) {
	    	byte[] packet = new byte[packet_len];
	    	System.arraycopy(header, 0, packet, 0, header.length);
	    	System.arraycopy(data, 0, packet, header.length, data.length);
	    	
	        if (send_len(ostream, packet, packet_len) != packet_len)
				return ret;
	    } else {
	    	if (send_len(ostream, header, packet_len) != packet_len)
				return ret;
	    }
	
	    return true;
	}

	public int send_len(OutputStream outputStream, byte[] buffer, int bufflen) {
		int left_size = bufflen;
		int i = bufflen - left_size;

		try {
			outputStream.write(buffer, i, left_size);
		} catch (IOException e) {
			bufflen = 0;
			e.printStackTrace();
		}

		return bufflen;
	}
	
	class IpcHeader{
		
		private byte[] data;
		private String command;
		private byte type;
		private int dataLength;
		
		public IpcHeader(String command, byte type, int nlength){
			this.data = new byte[IPC_HEADER_SIZE];
			this.command = command;
			this.type = type;
			this.dataLength = nlength;
			
			fillData();
		}
		
		private void fillData(){
			data[IPC_HEADER_OFFSET_MARGIC] = (byte)(HEADER_MAGIC & 0xFF);
			data[IPC_HEADER_OFFSET_TYPE] = this.type;
			byte bytecommand[] = this.command.getBytes();
			System.arraycopy(bytecommand, 0, data, IPC_HEADER_OFFSET_CMD, bytecommand.length);
			intToBytes(this.dataLength, data, IPC_HEADER_OFFSET_LEN);
		}
		
		public byte[] getData(){
			return this.data;
		}
		
		public int getDataLength(){
			return this.data.length;
		}
	}
	
	class MonitorInfo{
		
		private byte[] data;
		private int index;
		private String name;
		private TagRect rect;
		private int bpp;
		
		public MonitorInfo(int index, String name, int left, int top, int right, int bottom, int bpp){
			this.data = new byte[MONITOR_INFO_SIZE];
			this.rect = new TagRect(left, top, right, bottom);
			this.index = index;
			this.name = name;
			this.bpp = bpp;
			
			fillData();
		}
		
		private void fillData(){
			intToBytes(this.index, data, 0);
			byte[] bytename = name.getBytes();
			System.arraycopy(bytename, 0, data, MONITOR_INFO_OFFSET_NAME, bytename.length);
			byte byterect[] = this.rect.getData();
			System.arraycopy(byterect, 0, data, MONITOR_INFO_OFFSET_RECT, byterect.length);
			intToBytes(this.bpp, data, MONITOR_INFO_OFFSET_BPP);
		}
		
		
		public byte[] getData(){
			return this.data;
		}
		
		int getDataLength(){
			return this.data.length;
		}
	}
	
	class TagRect{
		
		public int left;
		public int top;
		public int right;
		public int bottom;
		
		private byte[] data;

		public TagRect() {
			left = 0;
			top = 0;
			right = 0;
			bottom = 0;
			data = new byte[16];
		}

		public TagRect(int left, int top, int right, int bottom) {
			data = new byte[16];
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		
			fillData();
		}

		private void fillData() {
			intToBytes(left, data, 0);
			intToBytes(top, data, 4);
			intToBytes(right, data, 8);
			intToBytes(bottom, data, 12);
		}

		public byte[] getData(){
			return this.data;
		}
		
		public int getLength() {
			return this.data.length;
		}
	}
	
	class H264Header{
		private byte[] data;
		private int stream_id = NATIVE_STREAM_ID;
		private int width;
		private int height;
		private int bpp;
		private short frame_id;
		private byte frame_type;

		public H264Header(Point point) {
			data = new byte[H264_HEADER_SIZE];
			width = point.x;
			height = point.y;
			bpp = 16;
			frame_id = 0;
			frame_type = 0x00;
		
			fillData();
		}
		
		public H264Header(int width, int height, int bpp, int type) {
			data = new byte[H264_HEADER_SIZE];
			this.width = width;
			this.height = height;
			this.bpp = bpp;
			frame_id = 0;
			frame_type = (type == 0) ? FRAME_TYPE_P : FRAME_TYPE_IDR;
		
			fillData();
		}

		private void fillData(){
			intToBytes(stream_id, data, 0);
			intToBytes(width, data, 4);
			intToBytes(height, data, 8);
			intToBytes(bpp, data, 12);
			byte[] byteframeid = shortToBytes(frame_id);
			System.arraycopy(byteframeid, 0, data, 16, byteframeid.length);
			data[18] = frame_type;
			data[19] = (byte) 0;
		}

		public byte[] getData(){
			return this.data;
		}
		public int getDataLength() {
			return this.data.length;
		}
	}
	
	public static byte[] shortToBytes(short number) {
		int temp = number;
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
			b[i] = Integer.valueOf(temp & 0xff).byteValue(); // 将最低位保存在最低位

			temp = temp >> 8; // 向右移8位
		}
		return b;
	}

	public static short bytesToShort(byte[] b) {
		return (short) (((b[0] & 0xff) | ((b[1] & 0xff) << 8)));
	}
	
	public static byte[] longToBytes(long values) {
		byte[] buffer = new byte[8];
		for(int i = 0; i < 8; i++) {
			int offset = 64 - (i+1)*8;
			buffer[i] = (byte)((values >> offset) & 0xff);
		}
		return buffer;
	}
	
	public static long bytesToLong(byte[] buffer) {
		long values = 0;
		for(int i = 0; i < 8; i++) {
			values <<= 8;
			values |= (buffer[i] & 0xff);
		}
		return values;
	}
	
	public static int bytesToInt(byte[] src, int offset) {
		int value;
		value = (int) ((src[offset] & 0xFF) | ((src[offset + 1] & 0xFF) << 8)
				| ((src[offset + 2] & 0xFF) << 16) | ((src[offset + 3] & 0xFF) << 24));
		return value;
	}

	public static byte[] intToBytes(int value) {
		byte[] src = new byte[4];
		src[3] = (byte) ((value >> 24) & 0xFF);
		src[2] = (byte) ((value >> 16) & 0xFF);
		src[1] = (byte) ((value >> 8) & 0xFF);
		src[0] = (byte) (value & 0xFF);
		return src;
	}
	
	public static void intToBytes(int value, byte[] buffer, int offset) {
		buffer[offset + 3] = (byte) ((value >> 24) & 0xFF);
		buffer[offset + 2] = (byte) ((value >> 16) & 0xFF);
		buffer[offset + 1] = (byte) ((value >> 8) & 0xFF);
		buffer[offset + 0] = (byte) (value & 0xFF);
	}
}
