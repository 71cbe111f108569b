/*
 * Static helpers that read a stream into a string, convert between bytes and uppercase hex text,
 * and pack or unpack single bits and 3- or 4-bit fields of a byte.
 */
package com.tornetra.future.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ByteUtil {
    /**
     * Reads 4096 bytes at a time until read returns -1, and try-with-resources closes the input.
     * The bytes are decoded with the platform default charset, and because result is set only at
     * the end, any failure returns an empty string.
     */
    public static String inputStreamToStr(InputStream input) {
        String result = "";
        try (input) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
            }
            output.flush();
            output.close();
            result = output.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] hexStrToBytes(String hexStr) {
        if (hexStr.length() < 1) {
            return null;
        }
        // Two characters make one byte, so with an odd length the last character is ignored, e.g.
        // "0A1" gives {0x0A}. An empty string returns null, and a non-hex character throws
        // NumberFormatException.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            // e.g. "7F" gives 7*16+15 = 127, and "FF" gives 255, stored as the byte -1.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    public static String bytesToHexStr(byte[] bytes) {
        String result = "";
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF stops sign extension, so -1 becomes "ff" rather than
                // "ffffffff". Single digits get a leading zero, e.g. 10 gives "0A". A null array
                // returns "".
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                result += hex.toUpperCase();
            }
        }
        return result;
    }


    /**
     * Each shorter overload fills the remaining high bits with 0; bit1 is the least significant
     * bit.
     */
    public static byte getByteFromBit(int bit1) {
        return getByteFromBit(bit1, 0, 0, 0, 0, 0, 0, 0);
    }

    public static byte getByteFromBit(int bit1, int bit2) {
        return getByteFromBit(bit1, bit2, 0, 0, 0, 0, 0, 0);
    }

    public static byte getByteFromBit(int bit1, int bit2, int bit3) {
        return getByteFromBit(bit1, bit2, bit3, 0, 0, 0, 0, 0);
    }

    public static byte getByteFromBit(int bit1, int bit2, int bit3, int bit4) {
        return getByteFromBit(bit1, bit2, bit3, bit4, 0, 0, 0, 0);
    }

    public static byte getByteFromBit(int bit1, int bit2, int bit3, int bit4, int bit5) {
        return getByteFromBit(bit1, bit2, bit3, bit4, bit5, 0, 0, 0);
    }

    public static byte getByteFromBit(int bit1, int bit2, int bit3, int bit4, int bit5, int bit6) {
        return getByteFromBit(bit1, bit2, bit3, bit4, bit5, bit6, 0, 0);
    }

    public static byte getByteFromBit(int bit1, int bit2, int bit3, int bit4, int bit5, int bit6, int bit7) {
        return getByteFromBit(bit1, bit2, bit3, bit4, bit5, bit6, bit7, 0);
    }

    /**
     * Index 0 is the lowest bit; the shift sign-extends, but masking with 1 still yields the
     * correct bit for indexes 0 to 7.
     */
    public static int getBitFromByte(int index, byte data) {
        if (index == 0) {
            return (data & 1);
        } else {
            return (data >> index) & 1;
        }
    }

    public static byte getByteFromBit(int bit1, int bit2, int bit3, int bit4, int bit5, int bit6, int bit7, int bit8) {
        // e.g. (1,0,1,0,0,0,0,0) gives 0b101 = 5; arguments are expected to be 0 or 1, since
        // larger values spill into other bits.
        return (byte) (bit1 | (bit2 << 1) | (bit3 << 2) | (bit4 << 3) | (bit5 << 4) | (bit6 << 5) | (bit7 << 6) | (bit8 << 7));
    }

    public static byte getByteFromLH4(int low, int high) {
        // Puts low in bits 0-3 and high in bits 4-7, e.g. low 0x3 and high 0xA give 0xA3.
        return (byte) (low | (high << 4));
    }

    public static int getHigh3FromByte(byte byteValue) {
        // Returns the top three bits, e.g. 0xE0 gives 7; the mask removes the sign-extended bits.
        return (byteValue >> 5) & 0x07;
    }

    public static int getHigh4FromByte(byte byteValue) {
        return (byteValue >> 4) & 0x0f;
    }

    public static int getHigh8FromByte(byte byteValue) {
        // A byte shifted right by 8 keeps only its sign, giving 0 for 0 to 127 and -1 for negative
        // bytes.
        return byteValue >> 8;
    }

    public static int getLow3FromByte(byte byteValue) {
        return byteValue & 0x07;
    }

    public static int getLow4FromByte(byte byteValue) {
        return byteValue & 0x0f;
    }

    public static int getLow8FromByte(byte byteValue) {
        // Returns the unsigned value 0 to 255, e.g. byte -1 gives 255.
        return byteValue & 0xff;
    }

}
