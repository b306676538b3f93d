/*
 * Apache HttpClient SSLSocketFactory whose sockets come from its own TLS SSLContext, set up with a
 * TrustAllManager, no key managers and the default random source, instead of from the truststore
 * given to the superclass.
 */
package com.melvitix.ssl;

import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import lombok.Lombok;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSslSocketFactory extends SSLSocketFactory {
    /**
     * Field initializers run after super(truststore) returns, so the superclass constructor cannot
     * use this context.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSslSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);

        TrustManager tm = new TrustAllManager(this);
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) {
        try {
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            // Checks the host name with the inherited verifier after wrapping the socket; a
            // mismatch throws.
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        } catch (Throwable t) {
            // sneakyThrow lets checked exceptions such as IOException propagate even though these
            // overrides declare none.
            throw Lombok.sneakyThrow(t);
        }
    }

    @Override
    public Socket createSocket() {
        try {
            return sslContext.getSocketFactory().createSocket();
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }
}
