/*
 * Static helpers that convert between byte arrays and int, short and long values. The int and
 * short methods are little-endian, with the lowest byte at the lowest index. The long methods are
 * big-endian, with the first byte the most significant. Each reader expects the array to hold
 * enough bytes from its start position.
 */
package com.brivatia.sunlogin.plugin;

public class ConvertBytes {
	/**
	 * Reads four bytes from startIndex, low byte first; masking each byte with 0xff stops sign
	 * extension, so {0xFF,0,0,0} gives 255, not -1.
	 */
	public static int bytesToInt(byte[] bytes, int startIndex) {
		int i = 0;
		i += (int) (0x0ff & bytes[startIndex]);
		i += (int) (0x0ff & bytes[startIndex + 1]) << 8;
		i += (int) (0x0ff & bytes[startIndex + 2]) << 16;
		i += (int) (0x0ff & bytes[startIndex + 3]) << 24;
		return i;
	}
	
	/**
	 * Needs at least eight bytes; each pass shifts the result left eight bits and ORs in the next
	 * byte, so bytes[0] ends up most significant.
	 */
	public static long bytesToLong(byte[] bytes) {
		long mask = 0x0ff;
		long temp;
		long res = 0;

		for (int i = 0; i < 8; i++) {
			res <<= 8;
			temp = bytes[i] & mask;
			res |= temp;
		}

		return res;
	}
	
	public static short bytesToShort(byte[] bytes) {
		short i = 0;
		short mask = 0x0ff;
		i += (short) (mask & bytes[0]);
		i += (short) ((mask & bytes[1]) << 8);
		return i;
	}
	
	public static byte[] intToBytes(int s) {
		byte[] buf = new byte[4];

		buf[3] = (byte)((s >> 24)&0xff);
		buf[2] = (byte)((s >> 16)&0xff);
		buf[1] = (byte)((s >> 8)&0xff);
		buf[0] = (byte)(s&0xff);

		return buf;
	}
	
	/**
	 * Big-endian, the inverse of bytesToLong: offset steps 56, 48 and on down to 0, so buf[0] gets
	 * the top byte.
	 */
	public static byte[] longToBytes(long s) {
		long mask = 0x0ff;
		int offset = 64; 
		byte[] buf = new byte[8];

		for (int i = 0; i < 8;) {
			offset -= 8;
			buf[i] = (byte) ((s >> offset) & mask);
			i++;
		}

		return buf;
	}
	
	/**
	 * Little-endian, the inverse of bytesToShort; the arithmetic shift copies the sign bit, but
	 * masking with 0xff drops it from buf[1].
	 */
	public static byte[] shortToBytes(short value) {
		byte buf[] = new byte[2];
		Integer temp;
		
		short mask = 0x00ff;
		temp = value & mask;
		buf[0] = temp.byteValue();
		value >>= 8;
		temp = value & mask;
		buf[1] = temp.byteValue();
		
		return buf;
	}
	
	/**
	 * Writes into an existing array at offset in the same low-byte-first order as intToBytes(int);
	 * needs offset+3 within buf.
	 */
	public static void intToBytes(int s, byte[] buf, int offset) {
//		取数据的高八位，记得先将int型值转为byte
		buf[offset + 3] = (byte)((s >> 24)&0xff);
		buf[offset + 2] = (byte)((s >> 16)&0xff);
		buf[offset + 1] = (byte)((s >> 8)&0xff);
		buf[offset] = (byte)(s&0xff);
	}
}
