/*
 * Holds one multicast socket on port 9999 with a time-to-live of 2 and sends datagrams to a given
 * group address on that port; I/O errors are printed, not rethrown.
 */
package com.zennora.config.broadcast.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

/**
 * 多播发送
 */
public class MulticastSender {
    private MulticastSocket socket;

    private boolean active;

    public MulticastSender() {
        try {
            this.socket = new MulticastSocket(9999);
            this.socket.joinGroup(InetAddress.getByName(""));
            this.socket.setTimeToLive(2);
            this.active = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendPacket(byte[] data, String multicastAddr) {
        try {
            // The dotted numeric addresses built by the sender are parsed by getByName without a
            // name lookup.
            this.socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(multicastAddr), 9999));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        this.socket.close();
    }
}
