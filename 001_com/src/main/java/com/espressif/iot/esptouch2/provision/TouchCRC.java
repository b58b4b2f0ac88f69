/*
 * Computes an 8-bit CRC through the java.util.zip.Checksum interface. It is bit-reflected (least
 * significant bit first), uses polynomial 0x8C and starts from 0. A static 256-entry table is
 * filled once when the class loads. Each update folds one byte at a time through that table, and
 * getValue exposes only the low 8 bits.
 */
package com.espressif.iot.esptouch2.provision;

import java.util.zip.Checksum;

class TouchCRC implements Checksum
{
    private final static short CRC_POLYNOM = 0x8C;
    private final static short CRC_INITIAL = 00;

    private static final short[] crcTable = new short[256];

    static
    {
        for (int dividend = 0; dividend < 256; dividend++)
        {
            // Initialise remainder
            int remainder = dividend;

            for (int bitpos = 0; bitpos < 8; bitpos++)
            {
                // Shift out LSB
                int do_invert = remainder & 0x1;

                remainder >>>= 1;

                // Invert remainder conditionally
                if (do_invert != 0)
                {
                    remainder ^= CRC_POLYNOM;
                }
            }

            // Each entry is the dividend after eight shift-and-XOR steps. For example, dividend 1
            // becomes 0x8C, 0x46, 0x23, 0x9D, 0xC2, 0x61, 0xBC and finally 0x5E.
            crcTable[dividend] = (short) remainder;
        }
    }

    private final short init;
    private short value;

    TouchCRC()
    {
        this.init = CRC_INITIAL;
        this.value = CRC_INITIAL;
    }

    @Override
    public long getValue()
    {
        return (this.value & 0xFF);
    }

    @Override
    public void reset()
    {
        this.value = this.init;
    }

    @Override
    public void update(byte[] buf, int off, int len)
    {
        for (int ii = 0; ii < len; ii++)
        {
            // Only the low byte carries the CRC. The table index is masked with 0xFF, and getValue
            // masks with 0xFF, so bits shifted into the upper byte never affect the result.
            this.value = (short) (crcTable[(buf[off + ii] ^ this.value) & 0xFF] ^ (this.value << 8));
        }
    }

    @Override
    public void update(byte[] buf)
    {
        this.update(buf, 0, buf.length);
    }

    @Override
    public void update(int b)
    {
        // Only the low 8 bits of b are kept by the cast.
        this.update(new byte[] { (byte) b }, 0, 1);
    }

}
