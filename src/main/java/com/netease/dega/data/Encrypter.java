/*
 * Encrypts text with an RSA public key read from an X.509 certificate in the app's assets, and
 * returns the result as Base64. A static block loads the key and sets up one shared Cipher the
 * first time the class is used. encrypt splits plaintext longer than one RSA block into fixed-size
 * chunks and joins their encrypted blocks. Any failure is logged and encrypt returns an empty
 * string, including a failed setup that leaves the cipher unset.
 */
package com.netease.dega.data;

import android.util.Base64;

import com.netease.dega.DataEaseGA;
import com.netease.dega.info.SDKInfo;
import com.netease.dega.usual.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public class Encrypter {

    /**
     * PKCS#1 v1.5 padding uses 11 bytes of each block, so a 2048-bit key, with its 256-byte block,
     * carries at most 256 - 11 = 245 plaintext bytes.
     */
    private static final int PLAIN_TEXT_LENGTH = 245; // 最多支持2048位密钥，即256字符
    private static final int CIPHER_TEXT_LENGTH = 256;

    /**
     * doFinal returns the cipher to its initialized encrypt state, so this one instance can be
     * reused for every call.
     */
    private static Cipher cipher;

    static {
        try {
            PublicKey pubkey = getPublicKeyFromFile("degasdk_public_key.der");
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubkey);
        } catch (Exception ex) {
            Logger.e("Encrypter.cipher init Exception: ", ex.toString());
        }
    }

    public static String encrypt(String content) {
        try {
            byte[] plaintext = content.getBytes(SDKInfo.ENCODING);
            int len = plaintext.length;
            byte[] output = null;
            if (len <= PLAIN_TEXT_LENGTH) {
                output = cipher.doFinal(plaintext);
            } else {
                // There is one 256-byte block for each started 245-byte chunk. For example, 500
                // bytes gives ceil(500/245) = 3 blocks and 768 output bytes. The chunks of 245,
                // 245 and 10 bytes are read from offsets 0, 245 and 490 and written at 0, 256 and
                // 512.
                output = new byte[(int) Math.ceil(len * 1.0 / PLAIN_TEXT_LENGTH) * CIPHER_TEXT_LENGTH];
                int i = 0;
                while (len > 0) {
                    cipher.doFinal(plaintext, i * PLAIN_TEXT_LENGTH,
                            (len > PLAIN_TEXT_LENGTH) ? PLAIN_TEXT_LENGTH : len,
                            output, i * CIPHER_TEXT_LENGTH);
                    len -= PLAIN_TEXT_LENGTH;
                    i++;
                }
            }
            // Base64.DEFAULT wraps its output with newlines, so the returned string can span
            // several lines.
            return new String(Base64.encode(output, Base64.DEFAULT), SDKInfo.ENCODING);
        } catch (Exception ex) {
            Logger.e("Encrypter.encrypt Exception: ", ex.toString());
        }
        return "";
    }

    private static PublicKey getPublicKeyFromFile(String filePath)
            throws CertificateException, IOException {
        InputStream is = DataEaseGA.getAppContext().getAssets().open(filePath);
        if (is == null) {
            Logger.e("Encrypter.getPublicKeyFromFile : no such file : ", filePath);
            throw new FileNotFoundException();
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate cert = cf.generateCertificate(is);
        is.close();
        return cert.getPublicKey();
    }

}
