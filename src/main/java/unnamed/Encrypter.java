/*
 * Encrypts log text with RSA, using the public key from a certificate bundled as an asset. The
 * static initializer builds one shared Cipher in encrypt mode. If loading fails, the error is
 * logged and cipher stays null, so every later encrypt call fails inside its try and returns an
 * empty string.
 */
package unnamed;

import android.util.Base64;

import com.netease.dega.DataEaseGA;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * 使用随包证书中的公钥对日志数据进行 RSA 加密
 */
public final class Encrypter {
    private static Cipher cipher = null;

    static {
        try {
            InputStream publicKeyStream = DataEaseGA.a().getAssets().open("degasdk_public_key.der");
            if (publicKeyStream == null) {
                LogUtil.logError(new String[]{"Encrypter.getPublicKeyFromFile : no such file : ", "degasdk_public_key.der"});
                throw new FileNotFoundException();
            }
            // 用证书获取公钥
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            PublicKey key = certFactory.generateCertificate(publicKeyStream).getPublicKey();
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            ErrorLog.logException(e);
        }
    }

    public static String encrypt(String content) {
        String result = "";
        try {
            byte[] data = content.getBytes("UTF-8");
            int inputLen = data.length;
            byte[] cipherData = null;

            // RSA 最大加密明文大小
            int MAX_ENCRYPT_BLOCK = 245;
            // RSA 每段密文大小
            int MAX_DECRYPT_BLOCK = 256;

            // 加密数据长度 <= 245, 直接加密
            if (inputLen <= MAX_ENCRYPT_BLOCK) {
                cipherData = cipher.doFinal(data);
            } // 否则分段加密
            else {
                // Longer input is cut into 245-byte plaintext chunks, and each chunk produces one
                // 256-byte ciphertext block at the matching offset. For example, 500 bytes gives
                // ceil(500/245) = 3 chunks of 245, 245 and 10 bytes, written at offsets 0, 256 and
                // 512 of a 768-byte buffer.
                cipherData = new byte[(int) Math.ceil(1.0 * inputLen / MAX_ENCRYPT_BLOCK) * MAX_DECRYPT_BLOCK];
                int i = 0;
                // 加密分段
                while (inputLen > 0) {
                    cipher.doFinal(data, i * MAX_ENCRYPT_BLOCK, (inputLen > MAX_ENCRYPT_BLOCK) ?
                            MAX_ENCRYPT_BLOCK : inputLen, cipherData, i * MAX_DECRYPT_BLOCK);
                    inputLen -= MAX_ENCRYPT_BLOCK;
                    i++;
                }
            }
            // The joined ciphertext is returned as Base64 text, which EventLogDao stores as
            // log_data.
            result = new String(Base64.encode(cipherData, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            ErrorLog.logException(e);
        }
        return result;
    }

}
