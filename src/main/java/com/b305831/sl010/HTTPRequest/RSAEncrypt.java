/*
 * Encrypts and decrypts strings with RSA using a single public key stored as Base64 X.509 text,
 * and exchanges results as Base64 text. Both methods rebuild the key on every call and return null
 * on any failure instead of throwing.
 */
package com.b305831.sl010.HTTPRequest;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAEncrypt {
    private static final String ALGORITHM = "RSA"; // 指定加密算法为RSA
    private static final String RSA_PUBLIC = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAvF5p84FCcNfAD9VmQ93IZa9XnyWtYmGor5CVA3MKr4+soQ1W1AxQ7WAS3xabalGKSpbHV4r/Vc+gLbUrUE1LnrTxQInq1BWgQkxlmSa4VJx5SYIfyTnSp73WkFWYYgtR7TP+4yelVeCmTCOh5xXOe30Rs67IX2wt1BSWOPNdg6TnddUpmnZ0so3mZ/kkUEIAkGlPVfHVZhzckuGB9suibf/PsJBVy34TqbLxRy1JWj4W08YeCcXnS9UD1wmKnh1v5OOLnc+AvhUz+hpfZ23B7PVrO519CMftXVgdeBD0CdA+dlllmrN7IGRVgxqgcO2pBXrCnkDEKtt5XTnxKtuF1IS0vzlNPGkcEherPkCxV+d/p0JMU/yBTHLkKr2oRPdqAfPnVOKW2k8tAoQPRkEVQ1janzntRC6V2sSmsqu1OWMW6GGlbopIvXwKGr31JRtUzbnrp0Pt8sIXMYTTFfJILi3A7OFm5gkVGJ+TGe0GbH63v2DsiN1k9W53wqbBbl3LWf1oOqmihaS1XLUvlOY4YUBz2QmH8snsjeGhdU+rMMfSmBxermjpWvICyOZm/aO9XETLCAm3n8/SGQ8F63sTaVijlwICmkPMr4qu5lctNJrVXmpDSjMVCLqi71qliBRu/7YwvAbOt+05ceWgjQurtgXCuuE3SMRGDF/scnE+jyMCAwEAAQ==";

    /**
     * 得到加密/解密公钥
     * @param algorithm 加密算法
     * @param key 加密/解密key
     * @return 返回加密/解密公钥
     * @throws NoSuchAlgorithmException
     * @throws Exception
     */
    private static PublicKey getPublicKeyFromX509(String algorithm, String key) throws NoSuchAlgorithmException, Exception {
        // Base64.DEFAULT decodes the standard padded alphabet. The key factory then parses the
        // resulting DER bytes as an X.509 public key.
        byte[] decodedKey = Base64.decode(key, Base64.DEFAULT);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509);
    }

    /**
     * 加密
     * @param data 待加密数据
     * @return 返回加密数据，加密失败(如数据超过一个分组)返回null
     * */
    public static String encryptByPublic(String data){
        try
        {
            // 得到公钥
            PublicKey kp = getPublicKeyFromX509(ALGORITHM,RSA_PUBLIC);
            // 数据
            byte[] datas = data.getBytes("UTF-8");
            // 加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // 使用公钥加密
            cipher.init(Cipher.ENCRYPT_MODE, kp);
            // With PKCS#1 v1.5 padding, one doFinal accepts at most the key's byte length minus 11
            // bytes, for example 245 bytes for a 256-byte modulus. Longer UTF-8 input makes
            // doFinal throw, which ends in null.
            datas = cipher.doFinal(datas);
            // Base64.DEFAULT output wraps lines every 76 characters and ends with a newline, and
            // these characters stay in the returned string.
            return new String(Base64.encode(datas, Base64.DEFAULT));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * 解密
     * @param data 待解密数据
     * @return 解密后明文
     * */
    public static String decryptByPublic(String data){
        try{
            PublicKey kp = getPublicKeyFromX509(ALGORITHM,RSA_PUBLIC);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // 使用公钥解密
            cipher.init(Cipher.DECRYPT_MODE, kp);
            // 解密数据
            InputStream in = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
            // 新建输出流
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 每次读取512字节(4096位密钥的分组长度)
            byte[] buffer = new byte[512];
            // 读取长度
            int bufl;
            // 通过缓冲区获取数据
            while ((bufl = in.read(buffer)) != -1) {
                byte[] block = null;
                // A full read reuses the buffer, while a short final read is copied into an
                // exact-size array so doFinal sees no stale bytes. For example, 1100 input bytes
                // are decrypted as blocks of 512, 512 and 76.
                if (buffer.length == bufl) {
                    block = buffer;
                } else {
                    block = new byte[bufl];
                    for (int i = 0; i < bufl; i++) {
                        block[i] = buffer[i];
                    }
                }
                // Each chunk is decrypted with its own doFinal, so the decryption lines up only
                // when the encrypted data was produced in chunks of this same size.
                out.write(cipher.doFinal(block));
            }
            // Decrypted blocks are joined before UTF-8 decoding, so a multi-byte character split
            // across two blocks still decodes correctly.
            return new String(out.toByteArray(), "utf-8");
        }
        catch (Exception e){
            return null;
        }
    }
}
