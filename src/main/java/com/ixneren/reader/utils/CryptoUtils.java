package com.ixneren.reader.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 章节内容解密，与书城服务端的加密对应：
 * 内容为 Base64(IV(16 字节) + AES/CBC/PKCS5Padding 密文)，密钥为密钥串 UTF-8 字节的 MD5（16 字节）。
 */
public class CryptoUtils {

    private static final int IV_LENGTH = 16;

    /**
     * @param data 缓存文件中的 Base64 文本字节
     * @param key  密钥串
     * @return 明文的 UTF-8 字节；数据过短时为 null，密钥或数据不对时抛出异常
     */
    public static byte[] decrypt(byte[] data, String key) throws Exception {
        byte[] raw = Base64.decode(data, Base64.DEFAULT);
        if (raw.length <= IV_LENGTH) {
            return null;
        }
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(raw, 0, IV_LENGTH));
        return cipher.doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH);
    }
}
