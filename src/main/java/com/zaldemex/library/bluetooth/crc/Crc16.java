/*
 * Computes a two-byte checksum over a byte array, one bit at a time without a lookup table.
 */
package com.zaldemex.library.bluetooth.crc;

/**
 * Frame checksum of the radio protocol: CRC-16/MODBUS (polynomial 0x8005 processed bit-reversed
 * as 0xA001, initial value 0xFFFF, input and output reflected, no final XOR). The check value of
 * the ASCII bytes "123456789" is 0x4B37. The two CRC bytes are sent low byte first.
 */
public class Crc16 {

    public static byte[] calculate(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                // When the low bit is set, the reflected polynomial is XORed in after the shift.
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        // Example: empty input leaves crc at 0xFFFF and returns {0xFF, 0xFF}.
        return new byte[]{(byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF)};
    }
}
