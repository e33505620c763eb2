/*
 * Encrypts a string with RSA using a key read from PEM text, and returns the ciphertext as
 * single-line Base64. encrypt first calls parseKeyPair, which reads the first PEM object with
 * BouncyCastle. That object may be a password-protected key pair, a plain key pair or a bare
 * public key, and it comes back as an OcKeyPair with the private key in A and the public key in B.
 * encrypt then uses B when isPublicKey is true and A otherwise. A bare public key leaves A null,
 * so such PEM text only works with isPublicKey set.
 */
package zenmeto.cn.xiaohui.user;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMException;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;

public final class OcRsaCipherUtil {

    public static String encrypt(String rawText, String rsaKey, boolean isPublicKey, String password) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, IOException, NoSuchProviderException {
        OcKeyPair<Key, Key> keyKeyOcKeyPair = parseKeyPair(rsaKey, password);
        // PKCS#1 v1.5 padding needs 11 bytes and the cipher encrypts a single block, so a 2048-bit
        // key accepts at most 256 - 11 = 245 input bytes; longer text makes doFinal throw
        // IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        if (isPublicKey) {
            cipher.init(Cipher.ENCRYPT_MODE, keyKeyOcKeyPair.getB());
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, keyKeyOcKeyPair.getA());
        }
        // That limit counts UTF-8 bytes, so a typical Chinese character uses three of them.
        byte[] doFinal = cipher.doFinal(rawText.getBytes(Charset.forName("UTF-8")));
        // NO_WRAP keeps the Base64 output on one line without line breaks.
        String encodeToString = Base64.encodeToString(doFinal, Base64.NO_WRAP);
        return encodeToString.replaceAll("\r\n", "");
    }

    private static OcKeyPair<Key, Key> parseKeyPair(String pemString, String password) throws PEMException, IOException, InvalidKeySpecException, NoSuchAlgorithmException {
        // The text is read back as UTF-8, and try-with-resources closes the parser before any
        // return or exception leaves the block.
        try (PEMParser pemParser = new PEMParser(new InputStreamReader(new ByteArrayInputStream(pemString.getBytes(Charset.forName("UTF-8"))), Charset.forName("UTF-8")))) {
            // Only the first PEM object is read and further blocks are ignored; empty text gives
            // null, which matches no branch.
            Object object = pemParser.readObject();
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
            converter.setProvider(new BouncyCastleProvider());
            if (object instanceof PEMEncryptedKeyPair) {
                // 加密过的 key pair
                char[] passwordChars;
                // A null or whitespace-only password becomes an empty char array instead of being
                // passed through.
                if (password == null || "".equals(password.trim())) {
                    passwordChars = new char[0];
                } else {
                    passwordChars = password.toCharArray();
                }
                KeyPair keyPair = converter
                        .getKeyPair(((PEMEncryptedKeyPair) object).decryptKeyPair(new JcePEMDecryptorProviderBuilder().build(passwordChars)));
                return new OcKeyPair<>(keyPair.getPrivate(), keyPair.getPublic());

            } else if (object instanceof PEMKeyPair) {
                // 未加密
                KeyPair keyPair = converter.getKeyPair((PEMKeyPair) object);
                return new OcKeyPair<>(keyPair.getPrivate(), keyPair.getPublic());
            } else if (object instanceof SubjectPublicKeyInfo) {
                // 公钥 key
                X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(((SubjectPublicKeyInfo) object).getEncoded());
                // This branch uses the platform's default RSA KeyFactory, not the BouncyCastle
                // converter; a non-RSA public key fails here with InvalidKeySpecException.
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
                return new OcKeyPair<>(null, key);
            }
        }
        // Reached when the first object is null or of any other type, such as an unencrypted
        // PKCS#8 private key block.
        throw new IOException("Can not get any key.");
    }

    /**
     * 私钥(privateKey)和公钥(publicKey)对
     */
    public static class OcKeyPair<A, B> {
        /**
         * In this file it holds the private key, or null when only a public key was parsed; b
         * holds the public key.
         */
        private A a;
        private B b;

        public OcKeyPair(A a, B b) {
            this.a = a;
            this.b = b;
        }

        public A getA() {
            return a;
        }

        public void setA(A a) {
            this.a = a;
        }

        public B getB() {
            return b;
        }

        public void setB(B b) {
            this.b = b;
        }
    }


}
