/*
 * Robolectric tests of the Wi-Fi list helpers and the CRC-8 checksum. The first fakes scan results
 * and the connected network through Robolectric's WifiManager shadow, then runs them through
 * prioritizeConnected and removeDuplicateSsids in that order. The second checks that the one-shot
 * checksum and the incremental update/getValue form agree.
 */
package com.zennora.config;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zennora.config.broadcast.codec.Crc8Checksum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {

    private static ScanResult scan(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The last BSSID part comes from the SSID's hash, so equal SSIDs get equal BSSIDs.
        // hashCode() % 90 lies in -89..89, and after +10 and abs the value falls in 0..99.
        result.BSSID = "00:11:22:33:44:" + Math.abs(ssid.hashCode() % 90 + 10);
        return result;
    }

    @Test
    public void wifiListIsDeduplicatedWithTheConnectedNetworkFirst() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // There are four results: "cafe" twice, one empty SSID and "shop". The asserts expect only
        // two to remain, so the empty SSID and the second "cafe" go, and the connected "shop"
        // moves to the front.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(scan("cafe"), scan(""), scan("shop"), scan("cafe"))));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("shop");
        shadowOf(wifi).setConnectionInfo(info);

        assertTrue(WifiScanner.isWifiEnabled(app));
        List<ScanResult> list = WifiScanner.removeDuplicateSsids(WifiScanner.prioritizeConnected(app));
        assertEquals(2, list.size());
        assertEquals("shop", list.get(0).SSID);
        assertEquals("cafe", list.get(1).SSID);
    }

    @Test
    public void crc8OfTheStaticAndStreamingFormsAgree() {
        byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertEquals(7, Crc8Checksum.checksum(data));
        assertEquals(27, Crc8Checksum.checksum("home-wifi".getBytes(StandardCharsets.US_ASCII)));
        Crc8Checksum crc = new Crc8Checksum();
        // Feeding the same nine bytes to the streaming object must reach the same 7 as the static
        // call.
        crc.update(data, 0, data.length);
        assertEquals(7, crc.getValue());
        crc.reset();
        crc.update('1');
        // A single character through update(int) must match the static checksum of that one byte.
        // The static result is masked to 0..255 before it is compared with getValue.
        assertEquals(Crc8Checksum.checksum(new byte[]{'1'}) & 0xff, crc.getValue());
    }
}
