/*
 * Generates a time-based one-time password. The current time is cut into 60-second steps, the step
 * number is HMAC-signed with a base32-decoded secret, and four bytes chosen from the digest are
 * reduced to a zero-padded decimal string. The three public wrappers fix only the hash algorithm.
 * Each call reads the system clock, so two calls on either side of a step boundary give different
 * codes.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TOTP {
  private TOTP() {}

  public static String generateTOTP1(String secret, int returnDigits) {
    return generateTOTP(secret, returnDigits, "HmacSHA1");
  }

  public static String generateTOTP256(String secret, int returnDigits) {
    return generateTOTP(secret, returnDigits, "HmacSHA256");
  }

  public static String generateTOTP512(String secret, int returnDigits) {
    return generateTOTP(secret, returnDigits, "HmacSHA512");
  }

  public static String generateTOTP(String secret,
                                    int returnDigits,
                                    String crypto) {
    // returnDigits indexes DIGIT_MODULI, so it must lie in 0..9 to keep that index in range.
    if (returnDigits < 0 || returnDigits > 9) {
      throw new IllegalArgumentException("returnDigits must be between 1 - 9 digits.");
    }
    if (secret == null || secret.length() == 0) {
      throw new RuntimeException("Null or empty secret");
    }
    // Milliseconds since the epoch. For example 125000 ms becomes step 2, and -1 ms becomes (-1 -
    // 60000 + 1) / 60000 = -1 instead of the 0 that plain division would give.
    long timeInterval = System.currentTimeMillis() - 0;
    // 60-second time steps, rounded down also for negative times
    long steps = timeInterval >= 0
        ? timeInterval / (60*1000)
        : (timeInterval - (60*1000) + 1) / (60*1000);
    return computeTOTP(secret, steps, crypto, returnDigits);
  }

  // These are used to calculate the HOTP code.
  private static final int[] DIGIT_MODULI =
      {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

  /** This method uses the JCE to provide the crypto algorithm. HMAC computes a Hashed
   * Message Authentication Code over the time step with the given hash function and the
   * base32-decoded shared secret as key */
  private static String computeTOTP(String key,
                                    long steps,
                                    String crypto,
                                    int digits) {
    // Using the counter
    // First 8 bytes are for the movingFactor
    Mac hmac;
    try {
      hmac = Mac.getInstance(crypto);
      // The decoded secret is the raw HMAC key. An illegal base32 character or an unknown
      // algorithm name surfaces here as a RuntimeException wrapping the cause.
      hmac.init(new SecretKeySpec(decodeBase32(key), "RAW"));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    // The step is written as 8 big-endian bytes, which form the message the HMAC signs.
    byte[] msg = ByteBuffer.allocate(8).putLong(steps).array();

    // compute hmac hash
    byte[] hash = hmac.doFinal(msg);

    // put selected bytes into result int
    int offset = hash[hash.length - 1] & 0xf;
    // The low 4 bits of the last digest byte give an offset of 0..15. The four bytes read from
    // there always fit within the 20-, 32- and 64-byte digests of the three wrappers.
    int binary = dynamicTruncate(hash, offset);
    // Clearing the sign bit keeps the value non-negative before the modulo. For 6 digits,
    // 1234567890 % 1000000 gives 567890, and a result of 12345 is padded to 012345.
    int otp = binary & 0x7fffffff;
    otp = otp % DIGIT_MODULI[digits];
    String result = Integer.toString(otp);
    while (result.length() < digits) {
      result = "0" + result;
    }
    return result;
  }

  private static int dynamicTruncate(byte[] hash, int offset)
      throws IllegalStateException {
    // readInt reads four bytes big-endian starting at offset. It throws, wrapped here, only if
    // fewer than four bytes remain.
    DataInput input = new DataInputStream(new ByteArrayInputStream(hash, offset, hash.length - offset));
    try {
      return input.readInt();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static byte[] decodeBase32(String str) {
    // each base-32 character encodes 5 bits
    str = str.trim().replaceAll("-", "").replaceAll(" ", "").
        replaceFirst("[=]*$", "")
        .toUpperCase(Locale.US);
    if (str.length() == 0) return new byte[0];
    char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();
    Map<Character, Integer> reverse = new HashMap<>();
    for (int i = 0; i < alphabet.length; ++i) reverse.put(alphabet[i], i);
    // 32 symbols give 5 bits per character. For example, 16 characters decode to 16 * 5 / 8 = 10
    // bytes, and any leftover bits short of a full byte are dropped.
    int numBits = Integer.numberOfTrailingZeros(alphabet.length);
    byte[] result = new byte[str.length() * numBits / 8];
    int accumulator = 0, bits = 0, offset = 0;
    for (char c : str.toCharArray()) {
      if (!reverse.containsKey(c)) throw new RuntimeException("Illegal character: " + c);
      // Each character's bits are appended on the right of the accumulator. Once 8 or more are
      // pending, the top 8 of them become the next byte.
      accumulator = (accumulator << numBits) | (reverse.get(c) & (alphabet.length - 1));
      bits += numBits;
      if (bits >= 8) {
        result[offset++] = (byte) (accumulator >> (bits - 8));
        bits -= 8;
      }
    }
    return result;
  }

}
