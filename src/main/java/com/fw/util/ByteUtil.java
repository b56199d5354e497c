package com.fw.util;

public class ByteUtil {
	/**
	 * CRC-16 with polynomial 0x1021 over count bytes from offset, processed bit by bit from the most
	 * significant bit, starting from the crc passed in.
	 */
	public static short crc16(byte[] bytes, int offset, int count, short crc) {   
		int i, j;   
        short cip, icipi;   
        short genpoly = 0x1021;   
        for (i = 0; i < count; i++) {   
            cip = (short) (bytes[offset + i] << 8);   
            for (j = 0; j < 8; j++) {   
                icipi = (short) (crc ^ cip);   
                // A negative short means the top bit of crc XOR data is set, so the polynomial is
                // applied.
                crc = icipi < 0 ? (short) ((crc << 1) ^ genpoly) : (short) (crc << 1);   
                cip <<= 1;   
            }   
        }   
        return crc;   
    }   
	
	public static byte[] intToBytes(int value) {
		// Big-endian. For example, 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
		return new byte[]{(byte)((value>>24) & 0xFF), (byte) ((value>>16) & 0xFF), (byte) ((value>>8) & 0xFF), (byte) (value & 0xFF)};
	}
}
