/*
 * An Apache SSLSocketFactory whose sockets come from its own TLS SSLContext, which is set up with
 * a TrustAllManager. The truststore argument goes only to the superclass constructor, while both
 * createSocket overrides use this class's own context.
 */
package cn.valririo.www.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSslSocketFactory extends SSLSocketFactory {

    /**
     * Created after super returns and before the constructor body, so it exists by the time init
     * is called.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSslSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
            UnrecoverableKeyException {
        super(truststore);
        TrustAllManager x509TrustAllManager = new TrustAllManager(this);
        // Passes no key managers and the default random source; the TrustAllManager is the only
        // trust manager given.
        sslContext.init(null, new TrustManager[]{x509TrustAllManager}, null);

    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket for the given host and port; autoClose
        // decides whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

}
