/*
 * Sends Wi-Fi credentials by multicast: startBroadcast builds a FrameEncoder, then a background
 * thread turns the frame into 239.x.y.z group addresses, one per sequence number. It sends
 * one-byte packets to them in a loop until stop clears the volatile running flag, which is written
 * by the caller's thread and read by the worker. The data travels in the destination addresses,
 * not in the payload.
 */
package com.zennora.config.broadcast;

import android.content.Context;
import android.os.SystemClock;

import com.zennora.config.broadcast.codec.Crc8Checksum;
import com.zennora.config.broadcast.net.MulticastSender;

/**
 * 发送器
 */
public class FrameSender {
    private volatile boolean running;

    private Context context;

    public FrameSender(Context context) {
        this.context = context;
    }

    public void startBroadcast(String ssid, String password) {
        // A second call while a broadcast runs is ignored.
        if (!this.running) {
            this.running = true;
            // The worker thread closes this socket once its loop ends.
            final MulticastSender multicastSender = new MulticastSender();
            try {
                final FrameEncoder encoder = new FrameEncoder(this.context,
                        ssid, password);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // each triple: sequence number followed by two data bytes
                        byte[] dataAddresses = new byte[(encoder.addressCount * 3)];
                        int seqNo = 1;
                        int shift = 0;
                        int currentNo = 0;
                        while (currentNo < encoder.frame.length) {
                            // Each of the 4 header bytes gets its own address, with the CRC-8 of
                            // that single byte as the last octet.
                            if (currentNo < 4) {
                                dataAddresses[shift] = (byte) seqNo;
                                dataAddresses[shift + 1] = (byte) (encoder.frame[currentNo] & 255);
                                dataAddresses[shift + 2] = Crc8Checksum.checksum(new byte[]{(byte) (encoder.frame[currentNo] & 255)});
                                currentNo++;
                            } else {
                                dataAddresses[shift] = (byte) seqNo;
                                dataAddresses[shift + 1] = (byte) (encoder.frame[currentNo] & 255);
                                dataAddresses[shift + 2] = (byte) (encoder.frame[currentNo + 1] & 255);
                                currentNo += 2;
                            }
                            seqNo++;
                            shift += 3;
                        }
                        String[] octets = new String[3];
                        String[] groupAddresses = new String[encoder.addressCount];
                        // Turns each triple into a dotted address: sequence 1 with bytes 7 and 45
                        // gives 239.1.7.45. The & 255 keeps each octet in 0..255 rather than
                        // negative.
                        for (seqNo = 0; seqNo < dataAddresses.length / 3; seqNo++) {
                            for (currentNo = seqNo * 3; currentNo < (seqNo * 3) + 3; currentNo += 3) {
                                octets[0] = String.valueOf(dataAddresses[currentNo] & 255);
                                octets[1] = String.valueOf(dataAddresses[currentNo + 1] & 255);
                                octets[2] = String.valueOf(dataAddresses[currentNo + 2] & 255);
                            }
                            groupAddresses[seqNo] = "239." + octets[0] + "." + octets[1] + "." + octets[2];
                        }
                        // Each pass sends the header addresses three times, then the data
                        // addresses, repeating the first header address after each index divisible
                        // by 5, with 10 ms between sends. With 21 addresses, a pass is 12 + 17 + 4
                        // = 33 sends.
                        while (FrameSender.this.running) {

                            // The payload is a single zero byte.
                            byte[] payload = new byte[1];
                            for (int round = 0; round < 3; round++) {
                                for (int index = 0; index < 4; index++) {
                                    multicastSender.sendPacket(payload, groupAddresses[index]);
                                    SystemClock.sleep(10);
                                }
                            }

                            for (int index = 4; index < groupAddresses.length; index++) {
                                multicastSender.sendPacket(payload, groupAddresses[index]);
                                SystemClock.sleep(10);
                                if (index % 5 == 0) {
                                    multicastSender.sendPacket(payload, groupAddresses[0]);
                                    SystemClock.sleep(10);
                                }
                            }
                        }
                        multicastSender.close();
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only clears the flag; the worker thread exits after finishing its current pass.
     */
    public void stop() {
        if (this.running) {
            this.running = false;
        }
    }
}
