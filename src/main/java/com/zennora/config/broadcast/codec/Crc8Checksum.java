/*
 * Computes a CRC-8 over bytes by shifting right and XORing 49 (0x31), starting from 0. The static
 * checksum, which the encoder and sender call, works bit by bit; the instance methods implement
 * java.util.zip.Checksum with a 256-entry table filled in the static block.
 */
package com.zennora.config.broadcast.codec;

import java.util.zip.Checksum;

public class Crc8Checksum implements Checksum {
    private static final short[] crcTable = new short[256];

    static {
        for (int i = 0; i < 256; i++) {
            int remainder = i;
            for (int j = 0; j < 8; j++) {
                if ((remainder & 1) != 0) {
                    remainder = (remainder >>> 1) ^ 49;
                } else {
                    remainder >>>= 1;
                }
            }
            crcTable[i] = (short) remainder;
        }
    }

    private short crc;

    private short initialValue;

    @Override
    public void update(byte[] data, int startIndex, int length) {
        for (int i = 0; i < length; i++) {
            int toLookup = (data[startIndex + i] ^ this.crc) & 255;
            this.crc = (short) ((this.crc << 8) ^ crcTable[toLookup]);
        }
    }

    @Override
    public void update(int b) {
        update(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public long getValue() {
        return this.crc & 255;
    }

    @Override
    public void reset() {
        // Nothing assigns initialValue, so reset returns crc to 0.
        this.crc = this.initialValue;
    }

    public static byte checksum(byte[] data) {
        int crc = 0;
        for (int i = 0; i < data.length; i++) {
            // The & 255 adds a negative byte as its unsigned value. For input {1}, the eight steps
            // end at 4.
            crc ^= data[i] & 255;
            for (int j = 0; j < 8; j++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 49;
                } else {
                    crc >>= 1;
                }
            }
        }
        return (byte) (crc & 255);
    }
}
