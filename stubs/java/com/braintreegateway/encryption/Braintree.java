/*
 * Stand-in for Braintree's client-side encryption (braintree.js, and its Android twin
 * com.braintreegateway.encryption.Braintree), which no package registry this project can use
 * serves and whose script can't run in this build's web view. It does the script's part for real:
 * the value is encrypted with a new AES key, and that key with the merchant's RSA public key (the
 * config's BraintreeEncryptionKey, Base64 of its X.509 encoding), so only the holder of the private
 * key can read it. The answer is "$bt4|stand-in$" + Base64(RSA(key)) + "$" + Base64(iv + AES(value)).
 */
package com.braintreegateway.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class Braintree {
    static final String PREFIX = "$bt4|stand-in$";

    private final String publicKey;

    public Braintree(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * The encrypted value, or null when the key is not an RSA public key.
     */
    public String encrypt(String value) {
        try {
            PublicKey rsaKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey aesKey = generator.generateKey();
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);

            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
            byte[] encrypted = aes.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] ivAndData = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, ivAndData, 0, iv.length);
            System.arraycopy(encrypted, 0, ivAndData, iv.length, encrypted.length);

            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, rsaKey);
            return PREFIX + Base64.encodeToString(rsa.doFinal(aesKey.getEncoded()), Base64.NO_WRAP)
                    + "$" + Base64.encodeToString(ivAndData, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
