/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16-byte digest as hex text.
 */
package cn.britenor.android.sportx.utils;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 digest as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String GetMD5Code(String text) {
        return new String(Hex.encodeHex(DigestUtils.md5(text)));
    }
}
