package zenmeto.cn.xiaohui.repository.api

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.RSAPublicKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA encryption of request parameters with a server's public key, as the hot-news API expects
 * them: PKCS#1 v1.5 padding, the UTF-8 text split into blocks the key can take, the cipher text
 * Base64 encoded without line breaks.
 */
object RsaKeyUtil {
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    private const val PKCS1_PADDING_BYTES = 11
    private val PUBLIC_EXPONENT = BigInteger.valueOf(65537)

    /**
     * [publicKey] is Base64: either an X.509 SubjectPublicKeyInfo, or the bare modulus of a key
     * with the usual exponent 65537.
     */
    @JvmStatic
    fun encrypt(plainText: String, publicKey: String): String {
        val key = parsePublicKey(publicKey)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val blockSize = cipher.getOutputSize(0) - PKCS1_PADDING_BYTES
        val data = plainText.toByteArray(Charsets.UTF_8)
        val out = ByteArrayOutputStream()
        var offset = 0
        while (offset < data.size) {
            val length = minOf(blockSize, data.size - offset)
            out.write(cipher.doFinal(data, offset, length))
            offset += length
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    private fun parsePublicKey(publicKey: String): PublicKey {
        val bytes = Base64.decode(publicKey, Base64.DEFAULT)
        val factory = KeyFactory.getInstance("RSA")
        return try {
            factory.generatePublic(X509EncodedKeySpec(bytes))
        } catch (e: java.security.spec.InvalidKeySpecException) {
            factory.generatePublic(RSAPublicKeySpec(BigInteger(1, bytes), PUBLIC_EXPONENT))
        }
    }
}
