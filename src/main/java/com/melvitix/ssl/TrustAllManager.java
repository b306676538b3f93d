/*
 * X509 trust manager that passes each client and server check, and the accepted issuers list, to
 * the platform's default X509TrustManager, so chains are judged against the default trust store.
 * TrustAllSslSocketFactory builds it and installs it as the only trust manager in its SSLContext.
 */
package com.melvitix.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    final TrustAllSslSocketFactory socketFactory;
    // platform trust manager that does the actual certificate validation
    private final X509TrustManager defaultTrustManager;

    TrustAllManager(TrustAllSslSocketFactory socketFactory) throws NoSuchAlgorithmException, KeyStoreException {
        this.socketFactory = socketFactory;
        this.defaultTrustManager = findDefaultTrustManager();
    }

    private static X509TrustManager findDefaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the default trust store; the first
        // X509TrustManager found is used, and if none exists the constructor fails with
        // KeyStoreException.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authTpe) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authTpe);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A chain the default manager rejects throws CertificateException here, which fails the
        // TLS handshake.
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
