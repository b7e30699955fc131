/*
 * Registers an OkHttp loader so Glide fetches GlideUrl images through an OkHttp client instead of
 * its default network stack. registerComponents builds that client with a TLS socket factory, the
 * platform's default trust manager and hostname verifier, and 20-second connect and read timeouts.
 * It then registers an OkHttpModelLoader.Factory holding that client. applyOptions leaves Glide's
 * builder unchanged.
 */
package com.yz.crossbm.glide;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 在使用OkHttp的基础上，重写okhttp的ModeLoader，大概就是让Glide使用okhttp请求网络资源
 */
public class OkhttpsGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // null trust managers: the platform's default certificate validation applies
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        final OkHttpClient.Builder client = new OkHttpClient.Builder();
        // OkHttp takes the socket factory together with its trust manager; both rest on the
        // platform defaults here.
        client.sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager());
        client.hostnameVerifier(hostnameVerifier);
        client.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

        // Each limit is 20 seconds; a host slower than that makes the call throw, and the image
        // load fails.
        client.connectTimeout(20, TimeUnit.SECONDS);
        client.readTimeout(20, TimeUnit.SECONDS);
        // Registering for GlideUrl to InputStream puts every GlideUrl load through
        // OkHttpStreamFetcher and this single client.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpModelLoader.Factory(client.build
                ()));
    }

    /** The platform's default trust manager, which the SSL context above was initialised with. */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Takes the first entry, which for the default algorithm on a null key store is the
            // X509 trust manager; a failed cast throws ClassCastException, not the wrapped
            // exception.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
