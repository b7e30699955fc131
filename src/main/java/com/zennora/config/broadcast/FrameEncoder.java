/*
 * Builds, in the constructor alone, the byte frame that carries Wi-Fi credentials: it finds the
 * channel of the connected access point from the scan results and AES-encrypts the SSID and
 * password. It then lays out four header bytes, the password, the SSID, an optional pad byte and
 * two CRC-8 bytes. The sender afterwards reads frame and addressCount to map the bytes onto
 * multicast addresses.
 */
package com.zennora.config.broadcast;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zennora.config.broadcast.codec.AesCipher;
import com.zennora.config.broadcast.codec.Crc8Checksum;

import java.util.ArrayList;

/**
 * 编码器
 */
class FrameEncoder {
    public ArrayList<Integer> values = new ArrayList<>();
    // number of address triples needed to carry the frame
    public int addressCount;

    // header (4 bytes), encrypted password, encrypted ssid, padding, two checksum bytes
    byte[] frame;

    WifiManager wifiManager;

    WifiInfo connectionInfo;
    int securityType;
    byte[] encryptedSsid;
    byte[] encryptedPassword;
    int channel;
    byte[] header;
    int frameLength;
    int token;
    private int dataLength;

    public FrameEncoder(Context context, String ssid, String pwd) throws Exception {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService("");
        this.connectionInfo = this.wifiManager.getConnectionInfo();
        // getSSID() returns the name in quotes; substring drops the first and last character to
        // get the bare name used to match scan results.
        this.securityType = getSecurityType(this.connectionInfo.getSSID().substring(1, this.connectionInfo.getSSID().length() - 1));
        // The channel comes from the scan entry matching both BSSID and bare SSID; if none
        // matches, it keeps its default 0.
        for (ScanResult scanResult : this.wifiManager.getScanResults()) {
            if (scanResult.BSSID.equalsIgnoreCase(this.connectionInfo.getBSSID()) && scanResult.SSID.equalsIgnoreCase(this.connectionInfo.getSSID().substring(1, this.connectionInfo.getSSID().length() - 1))) {
                this.channel = frequencyToChannel(scanResult.frequency);
                break;
            }
        }
        this.encryptedSsid = AesCipher.encrypt("", ssid);
        // An empty password is sent unencrypted as zero bytes, so the frame then carries only the
        // SSID.
        if (pwd.length() == 0) {
            this.encryptedPassword = pwd.getBytes();
        } else {
            this.encryptedPassword = AesCipher.encrypt("", pwd);
        }

        this.dataLength = this.encryptedSsid.length + this.encryptedPassword.length;
        // Data is padded to an even length, then 2 checksum bytes and 4 header bytes are added: 32
        // data bytes give 38, and 33 give 40.
        this.frameLength = (this.dataLength + (this.dataLength % 2)) + 2 + 4;
        this.frame = new byte[this.frameLength];
        // A random 0..255 is mapped by (t % 95) + 32 into 32..126 and made even, and bit 0 marks
        // security type 1 of the target SSID. For t = 200, 10 + 32 = 42 stays 42 and becomes 43
        // when the type is 1.
        this.token = (int) (Math.random() * 256.0d);
        this.token = ((this.token % 95) + 32) / 2;
        this.token = this.token * 2;
        if (getSecurityType(ssid) == 1) {
            this.token = this.token + 1;
        }
        this.header = new byte[4];
        this.header[0] = (byte) (this.channel & 255);
        this.header[1] = (byte) (this.dataLength & 255);
        this.header[2] = (byte) (this.encryptedPassword.length & 255);
        this.header[3] = (byte) (this.token & 255);
        this.addressCount = this.dataLength + 2;
        // One address per header byte plus one per pair of remaining bytes: for 32 data bytes, 34
        // / 2 = 17, plus 4 gives 21.
        this.addressCount = (this.addressCount / 2) + (this.addressCount % 2) + 4;
        for (int i = 0; i < 4; i++) {
            this.frame[i] = this.header[i];
        }
        for (int i = 4; i < this.encryptedPassword.length + 4; i++) {
            this.frame[i] = (byte) (this.encryptedPassword[i - 4] & 255);
        }
        // SSID bytes follow the password; the bound stops before the pad byte and the two
        // checksums.
        for (int length = this.encryptedPassword.length + 4; length < (this.frameLength - 2) - (this.dataLength % 2); length++) {
            this.frame[length] = (byte) (this.encryptedSsid[(length - this.encryptedPassword.length) - 4] & 255);
        }
        if (this.dataLength % 2 > 0) {
            this.frame[this.frameLength - 3] = 0;
        }
        // The checksums cover the plaintext password and SSID, not the encrypted bytes.
        byte checksum = Crc8Checksum.checksum(pwd.getBytes());
        byte checksum2 = Crc8Checksum.checksum(ssid.getBytes());
        this.frame[this.frameLength - 2] = (byte) (checksum & 255);
        this.frame[this.frameLength - 1] = (byte) (checksum2 & 255);
    }

    /**
     * Returns the value for the first scan entry with this SSID and non-empty capabilities, picked
     * from 0, 1 or 2 by substrings of the capabilities; it returns -1 when there is no such entry.
     */
    public int getSecurityType(String ssid) {
        int securityType = -1;
        for (ScanResult scanResult : this.wifiManager.getScanResults()) {
            if (!TextUtils.isEmpty(scanResult.SSID) && scanResult.SSID.equals(ssid)) {
                String capabilities = scanResult.capabilities;
                if (!TextUtils.isEmpty(capabilities)) {
                    securityType = (!capabilities.contains("") && !capabilities.contains("")) ? ((!capabilities.contains("") && !capabilities.contains("")) ? 2 : 1) : 0;
                    return securityType;
                }
            }
        }
        return securityType;
    }

    /**
     * Covers 2.4 GHz channels 1 to 13, 5 MHz apart from 2412. Any other frequency, including 5 GHz
     * ones, returns -1, which the header stores as 255.
     */
    public int frequencyToChannel(int freq) {
        switch (freq) {
            case 2412:
                return 1;
            case 2417:
                return 2;
            case 2422:
                return 3;
            case 2427:
                return 4;
            case 2432:
                return 5;
            case 2437:
                return 6;
            case 2442:
                return 7;
            case 2447:
                return 8;
            case 2452:
                return 9;
            case 2457:
                return 10;
            case 2462:
                return 11;
            case 2467:
                return 12;
            case 2472:
                return 13;
            default:
                return -1;
        }
    }
}
