/*
 * Encrypts text in two schemes and returns Base64 text with line breaks stripped. fullEncryptData
 * builds a hybrid envelope: a fresh 128-bit AES key and a random 12-byte IV encrypt the data
 * through encrypt, and encryptRSA wraps that key with an RSA public key read from an
 * environment-specific asset. encryptWithFixSetup and decryptWithFixSetup instead use the constant
 * key and IV from the companion, and each reverses the other. The public string methods catch
 * every exception, log it and return an empty string, while encrypt and decrypt let exceptions
 * propagate.
 */
package com.zenlara.mentor.cache.security

import android.util.Base64
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.network.api.EnvironmentManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.apache.log4j.Logger

class CipherHelper {

    companion object {
        const val GCM_IV_LENGTH = 12
        /**
         * Tag length in bytes; GCMParameterSpec takes bits, so callers pass 16 * 8 = 128.
         */
        const val GCM_TAG_LENGTH = 16
        const val AES_KEY_SIZE = 128
        /**
         * Both constants are Base64 text, decoded on every call of the fixed-setup methods.
         */
        const val fixKey = "YOUR_BASE64_AES_KEY\n"
        const val fixIv = "m+Ub3qz1WyW0G9PT\n"

    }

    private val logger = Logger.getLogger(CipherHelper::class.java.simpleName)

    /**
     * Returns $RSA/ECB/OAEPWithSHA-1AndMGF1Padding$<wrapped
     * key>$AES/GCM/NoPadding$<IV>$<ciphertext>, each part Base64, with the line breaks that
     * Base64.DEFAULT inserts removed at the end. For "hello", the 5 bytes gain a 16-byte tag,
     * giving 21 bytes and 28 characters. The 12-byte IV becomes 16 characters, and a 2048-bit RSA
     * key gives 256 wrapped bytes, or 344 characters.
     */
    fun fullEncryptData(plainTextData: String): String {
        return try {
            val keyGen = KeyGenerator.getInstance("AES")
            keyGen.init(AES_KEY_SIZE)
            val aesKey = keyGen.generateKey()
            val iv = ByteArray(GCM_IV_LENGTH)
            val random = SecureRandom()
            random.nextBytes(iv)
            val cipherText = encrypt(plainTextData.toByteArray(StandardCharsets.UTF_8), aesKey, iv)
            val ivBase64 = Base64.encodeToString(iv, Base64.DEFAULT)
            val cipherTextBase64 = Base64.encodeToString(cipherText, Base64.DEFAULT)
            // The raw 16 key bytes are what gets RSA-wrapped; decrypt needs this key together with
            // the same IV.
            val encryptedKey = encryptRSA(aesKey.encoded)
            val encryptedKeyBase64 = Base64.encodeToString(encryptedKey, Base64.DEFAULT)
            ("\$RSA/ECB/OAEPWithSHA-1AndMGF1Padding\$" + encryptedKeyBase64.replace("\n", "") + "\$AES/GCM/NoPadding\$" + ivBase64 + "\$" + cipherTextBase64).replace("\n", "")
        } catch (e: Exception) {
            logger.error("Failed to full encryption ${e.localizedMessage}")
            ""
        }
    }

    /**
     * Uses the same key and IV on every call, so identical input gives identical output.
     * decryptWithFixSetup then needs only the returned string, which holds the ciphertext followed
     * by the 16-byte tag.
     */
    fun encryptWithFixSetup(plaintextString: String): String {
        try {
            val keyByteArray = Base64.decode(fixKey, Base64.DEFAULT)
            val ivByteArray = Base64.decode(fixIv, Base64.DEFAULT)
            val plaintext = plaintextString.toByteArray(StandardCharsets.UTF_8)

            val key: SecretKey = SecretKeySpec(keyByteArray, 0, keyByteArray.size, "AES")
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")

            val plainKey: Key = SecretKeySpec(key.encoded, "AES")
            val spec =  GCMParameterSpec(128, ivByteArray)

            cipher.init(Cipher.ENCRYPT_MODE, plainKey, spec)

            return Base64.encodeToString(cipher.doFinal(plaintext), Base64.DEFAULT).replace("\n", "")
        } catch (e: Exception) {
            logger.error("Failed to encrypt!!, ${e.localizedMessage}")
        }
        return ""
    }

    /**
     * Expects the output of encryptWithFixSetup. A wrong key, altered text or invalid Base64 makes
     * decoding or the tag check throw, and that exception is logged and turned into an empty
     * string.
     */
    fun decryptWithFixSetup(cipherString: String): String {
        try {
            val keyByteArray = Base64.decode(fixKey, Base64.DEFAULT)
            val ivByteArray = Base64.decode(fixIv, Base64.DEFAULT)
            val cipherByteString = Base64.decode(cipherString, Base64.DEFAULT)

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val key: SecretKey = SecretKeySpec(keyByteArray, 0, keyByteArray.size, "AES")
            val spec = GCMParameterSpec(128, ivByteArray)

            cipher.init(Cipher.DECRYPT_MODE, key, spec)
            val plainText = cipher.doFinal(cipherByteString)
            return String(plainText, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            logger.error("Failed to decrypt, ${e.localizedMessage}")
        }
        return ""
    }

    /**
     * The output is the ciphertext with the 16-byte authentication tag appended, so it is 16 bytes
     * longer than the plaintext. The IV is not included, so the caller must keep it.
     */
    @Throws(Exception::class)
    fun encrypt(plaintext: ByteArray, key: SecretKey, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val plainKey: Key = SecretKeySpec(key.encoded, "AES")
        val gcmParamSpec = GCMParameterSpec(GCM_TAG_LENGTH * 8, iv)
        cipher.init(Cipher.ENCRYPT_MODE, plainKey, gcmParamSpec)
        return cipher.doFinal(plaintext)
    }


    /**
     * Reverses encrypt only with the same key and IV; any mismatch or altered byte fails the tag
     * check and throws AEADBadTagException.
     */
    @Throws(Exception::class)
    fun decrypt(cipherText: ByteArray, key: SecretKey, iv: ByteArray): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val plainKey: Key = SecretKeySpec(key.encoded, "AES")
        val gcmParamSpec = GCMParameterSpec(GCM_TAG_LENGTH * 8, iv)
        cipher.init(Cipher.DECRYPT_MODE, plainKey, gcmParamSpec)
        val plainText = cipher.doFinal(cipherText)
        return String(plainText, StandardCharsets.UTF_8)
    }

    @Throws(
        IOException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Reads the asset line by line, drops a header and footer that start with dashes, joins the
     * rest into one Base64 string and decodes it as an X.509 SubjectPublicKeyInfo RSA key. The
     * asset body must use that key encoding, or generatePublic throws InvalidKeySpecException, and
     * EdMentorApp.context must already be set.
     */
    private fun encryptRSA(message: ByteArray?): ByteArray {
        val certFileName = if (EnvironmentManager.isDebugOrStagingEnvironment()) {
            "cert/stage.cer"
        } else {
            "cert/prod.cer"
        }
        val inputStream = EdMentorApp.context!!.assets.open(certFileName)
        val inputStreamReader = BufferedReader(InputStreamReader(inputStream))
        val fileLines: MutableList<String> = ArrayList()
        var line: String?
        inputStreamReader.use {
            while (inputStreamReader.readLine().also { line = it } != null) {
                fileLines.add(line!!)
            }
        }
        // certificate file contains junk header and footer, removing the same.
        // Except the data there will be
        // first line with -----<-----SOME(< & >)JUNK-DATA----->----- , and
        // last line with -----<-----SOME(< & >)JUNK-DATA----->-----
        if (fileLines.size > 1 && fileLines[0].startsWith("-----") && fileLines[fileLines.size - 1].startsWith("-----")) {
            // Remove first and last line
            fileLines.removeAt(0)
            // Removing the header shifts the footer down one index, so size - 1 is computed again
            // here; with exactly two lines both removals leave an empty list.
            fileLines.removeAt(fileLines.size - 1)
        }
        val sb = StringBuilder()
        for (eachLine in fileLines) {
            sb.append(eachLine.replace("\n", "").replace("\r", ""))
        }
        // Base64 text is ASCII, so ISO-8859-1 maps each character to one unchanged byte.
        val encodedPublicKey = sb.toString().toByteArray(StandardCharsets.ISO_8859_1)
        val b64DecodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(b64DecodedKey)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(keySpec)
        // Same transformation as the one named in the prefix that fullEncryptData writes.
        val encryptCipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA1andMGF1Padding")
        encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // OAEP with SHA-1 accepts at most the modulus bytes minus 42, for example 256 - 42 = 214
        // for a 2048-bit key, so the 16-byte AES key fits.
        return encryptCipher.doFinal(message)
    }


}
