/*
 * Stand-in for the device's Android keystore (the "AndroidKeyStore" security provider), which a
 * JVM host such as Robolectric does not have. The host installs it (install()), as a device has it
 * from the start. It keeps secret keys in memory by alias: the KeyStore "AndroidKeyStore" lists and
 * hands them out, and its KeyGenerator "AES" makes a random AES key for a KeyGenParameterSpec and
 * keeps it under the spec's alias. No hardware backing and no user authentication.
 */
package com.calvafen.stubs.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreStandIn extends Provider {
    public static final String NAME = "AndroidKeyStore";

    /**
     * Static, so every Store and AesGenerator shares one map for the process lifetime or until
     * uninstall(); the device keystore keeps keys across restarts.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "In-memory stand-in for the Android keystore");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /**
     * Adds the provider unless it is there already.
     */
    public static void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    /**
     * Removes the provider and forgets its keys.
     */
    public static void uninstall() {
        Security.removeProvider(NAME);
        KEYS.clear();
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Always null, where the device keystore gives the entry's creation date.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("Only keys made by this keystore");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("No certificates");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The keystore is not written out");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Nothing to read: the keys live in memory.
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private final SecureRandom random = new SecureRandom();
        private String alias;
        /**
         * 256 bits when the spec names no size; the device keystore's AES generator defaults to
         * 128.
         */
        private int bits = 256;

        @Override
        protected void engineInit(SecureRandom ignored) {
            throw new IllegalStateException("A KeyGenParameterSpec naming the key is required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom ignored)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            // Any positive size is taken as is, without the 128, 192 or 256 check the device
            // keystore makes.
            if (spec.getKeySize() > 0) {
                bits = spec.getKeySize();
            }
        }

        @Override
        protected void engineInit(int keySize, SecureRandom ignored) {
            throw new IllegalStateException("A KeyGenParameterSpec naming the key is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[bits / 8];
            random.nextBytes(bytes);
            // A SecretKeySpec, whose getEncoded() returns the raw key bytes; keys from the device
            // keystore don't expose their material and give null.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }
}
