/*
 * Helpers over the system WifiManager: one moves the connected network to the front of the latest
 * scan results, one reports whether Wi-Fi is enabled, and one keeps only the first entry for each
 * non-empty SSID. That filter asks containsSsid about each candidate against the entries kept so
 * far, so input order decides which duplicate survives.
 */
package com.zennora.config;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi扫描
 */
public class WifiScanner {

    // Scan results with the currently connected network moved to the front
    public static List<ScanResult> prioritizeConnected(Context context) {
        WifiInfo currentlyConnectedWifi = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        List<ScanResult> nearbyWifis = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getScanResults();

        ScanResult currentConnected = null;
        // The loop does not stop at a match, so when several access points share the connected
        // SSID, the last one in scan order is moved.
        for(int i = 0; i < nearbyWifis.size(); i++) {
            Log.e("", "" + currentlyConnectedWifi.getSSID());
            // getSSID() wraps the name in quotes.
            currentConnected = ("\"" + nearbyWifis.get(i).SSID + "\"").equals(currentlyConnectedWifi.getSSID()) ? nearbyWifis.get(i) : currentConnected;
        }

        // With no match, for example when the device is not connected, the list comes back in scan
        // order.
        if(currentConnected != null) {
            nearbyWifis.remove(currentConnected);
            nearbyWifis.add(0, currentConnected);
        }

        return  nearbyWifis;
    }


    public static boolean isWifiEnabled(Context context) {
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    // Keeps only the first scan result for each non-empty SSID.
    public static List<ScanResult> removeDuplicateSsids(List<ScanResult> nearbyWifis) {
        List<ScanResult> nonDuplicates = new ArrayList<>();

        for(ScanResult sr : nearbyWifis) {
            // Null or empty SSIDs, such as hidden networks, are dropped rather than kept once.
            if (!TextUtils.isEmpty(sr.SSID) && !containsSsid(nonDuplicates, sr.SSID)) {
                nonDuplicates.add(sr);
            }
        }

        return nonDuplicates;
    }

    public static boolean containsSsid(List<ScanResult> scanResults, String ssid) {
        for(ScanResult sr : scanResults) {
            if(!TextUtils.isEmpty(sr.SSID) && sr.SSID.equals(ssid)) {
                return true;
            }
        }
        return false;
    }
}
