/*
 * Checks server certificate chains against one pinned certificate for a PinnedSSLSocketFactory.
 * Every certificate in the chain must be within its validity period and carry a signature that
 * verifies with the pinned certificate's public key, and the details of each are logged along the
 * way. Key and signature errors are collected, logged and rethrown wrapped in a
 * CertificateException. The factory's pinnedCertificates are reported as the accepted issuers.
 */
package unnamed;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * trust manager for certificate
 */
final class CertificateTrustManager implements X509TrustManager {
    final PinnedSSLSocketFactory trustConfig;
    final Certificate certificate;

    CertificateTrustManager(final PinnedSSLSocketFactory trustConfig, final Certificate certificate) {
        this.trustConfig = trustConfig;
        this.certificate = certificate;
    }

    @Override
    public final void checkClientTrusted(final X509Certificate[] cert, final String authType) {
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {

        // Holds the failure found; a non-null value after the checks means the chain is rejected.
        GeneralSecurityException gse = null;
        // A null or empty chain and a null or empty auth type are rejected before any certificate
        // is examined.
        if (chain == null || chain.length == 0) {
            gse = new CertificateException("Certificate chain is invalid.");
        } else if (authType == null || authType.length() == 0) {
            gse = new CertificateException("Authentication type is invalid.");
        } else {
            Log.i("SecureSocketFactory", "Chain includes " + chain.length
                    + " certificates.");

            try {
                for (final X509Certificate item : chain) {
                    Log.i("SecureSocketFactory", "Server Certificate Details:");
                    Log.i("SecureSocketFactory", "---------------------------");
                    Log.i("SecureSocketFactory", "IssuerDN: " + item.getIssuerDN().toString());
                    Log.i("SecureSocketFactory", "SubjectDN: " + item.getSubjectDN().toString());
                    Log.i("SecureSocketFactory", "Serial Number: " + item.getSerialNumber());
                    Log.i("SecureSocketFactory", "Version: " + item.getVersion());
                    Log.i("SecureSocketFactory", "Not before: " + item.getNotBefore().toString());
                    Log.i("SecureSocketFactory", "Not after: " + item.getNotAfter().toString());
                    Log.i("SecureSocketFactory", "---------------------------");
                    // checkValidity and verify can also throw CertificateException subtypes; those
                    // are not caught here and leave the method directly, without the error log
                    // below.
                    item.checkValidity();
                    // Each certificate, not just the leaf, must be signed by the pinned key, so a
                    // chain holding any certificate signed by another key fails here.
                    item.verify(certificate.getPublicKey());
                }
            } catch (final InvalidKeyException | NoSuchAlgorithmException
                    | NoSuchProviderException | SignatureException ex) {
                gse = ex;
            }
        }

        if (gse != null) {
            Log.e("SecureSocketFactory", "Certificate error", gse);
            throw new CertificateException(gse);
        }

    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return trustConfig.pinnedCertificates;
    }
}
