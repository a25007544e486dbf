/*
 * Builds an HTTP client SSL socket factory whose TLS context trusts the certificate found under
 * one keystore alias. The constructor reads that certificate, re-parses it as X.509, checks that
 * it is currently valid, and hands it to a CertificateTrustManager that initialises a private
 * SSLContext. Both createSocket overrides open sockets from that context rather than the default
 * one, and strict host name verification is switched on.
 */
package unnamed;

import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

// SSL socket factory that trusts only the certificate stored under the given alias
public final class PinnedSSLSocketFactory
        extends SSLSocketFactory {
    
    private final SSLContext sslContext;
    /**
     * Holds the single re-parsed certificate; it is assigned only after checkValidity passes.
     */
    final X509Certificate pinnedCertificates[];
    
    public PinnedSSLSocketFactory(KeyStore keyStore, String pinnedAlias)
            throws KeyManagementException, 
                   KeyStoreException, 
                   NoSuchAlgorithmException, 
                   UnrecoverableKeyException, 
                   CertificateException {
        super(keyStore);
        
        // If the alias is absent, getCertificate returns null and the next line throws
        // NullPointerException.
        Certificate pinnedCert = keyStore.getCertificate(pinnedAlias);
        // Encoding and re-parsing yields an X509Certificate, the type checkValidity and the pinned
        // array need, whatever Certificate class the keystore returned.
        ByteArrayInputStream bais = new ByteArrayInputStream(pinnedCert.getEncoded());
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate cer = (X509Certificate) cf.generateCertificate(bais);
        AsyncHttpClient.silentCloseInputStream(bais);
        if (cer != null) {
            // checkValidity also throws CertificateNotYetValidException for a certificate whose
            // start date lies in the future; both are CertificateExceptions, which this
            // constructor declares.
            cer.checkValidity(); // if expired, will throw an exception
            pinnedCertificates = new X509Certificate[]{cer};
        } else {
            throw new CertificateException("Embedded SSL certificate has expired.");
        }
        
        sslContext = SSLContext.getInstance("TLS");
        TrustManager tm[] = {
                new CertificateTrustManager(this, pinnedCert)
        };
        // Null key managers and a null random source fall back to the provider defaults; only the
        // trust manager is supplied here.
        sslContext.init(null, tm, null);
        // Strict verification rejects a certificate whose names do not match the requested host,
        // even when the trust manager accepts the certificate.
        setHostnameVerifier(STRICT_HOSTNAME_VERIFIER);
    }
    
    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        if (Build.VERSION.SDK_INT >= 4) {
            // Any reflection error is ignored, so socket creation continues with the address left
            // as it was.
            try {
                // set the host name on the socket's address so the layered socket verifies against it
                Field field = InetAddress.class.getDeclaredField("hostName");
                field.setAccessible(true);
                field.set(socket.getInetAddress(), host);
            } catch (Exception ignored) {
            }
        }
        // Layers TLS over the already connected plain socket; autoClose decides whether closing
        // the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
    
    @Override
    public final Socket createSocket()
            throws IOException {
        // Returns an unconnected socket from the pinned context, so the caller connects it later
        // under the same trust rules.
        return sslContext.getSocketFactory().createSocket();
    }
}
