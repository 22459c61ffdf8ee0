/*
 * Wraps DesCipher to give single-DES encryption and decryption, and builds triple DES from them as
 * encrypt-decrypt-encrypt with three 8-byte subkeys. encryptWithKey picks the mode from the key
 * length and splits the key into subkeys; SignUtil uses it to produce request signatures.
 */
package cn.valririo.www.pay;

import com.codec.crypto.DesCipher;

public class DesUtil {
    public static byte[] desEncrypt(byte[] input,byte[] key){
        // A new cipher is built on every call, so no key state carries over between calls.
        DesCipher des = new DesCipher(key);
        return des.encrypt(input);
    }

    // Triple DES: encrypt with key1, decrypt with key2, then encrypt with key3
    public static byte[] tripleDesEncrypt(byte[] input,byte[] key1,byte[] key2,byte[] key3){
        input=desEncrypt(input,key1);
        input=desDecrypt(input,key2);
        input=desEncrypt(input,key3);
        return input;

    }

    public static byte[] desDecrypt(byte[] input,byte[] key){
        DesCipher des = new DesCipher(key);
        return des.decrypt(input);
    }

    // 8-byte key: single DES; 16-byte key: two-key triple DES; 24-byte key: three-key triple DES
    public static byte[] encryptWithKey(byte[] input, byte[] key){
        byte[] result;
        if(key.length==8){
            result=desEncrypt(input,key);
        }else if(key.length==16){
            byte[]key1=new byte[8];
            byte[]key2=new byte[8];
            System.arraycopy(key, 0, key1, 0, 8);
            System.arraycopy(key, 8, key2, 0, 8);
            // key1 is passed again as the third key, so bytes 0..7 drive both encrypt stages and
            // bytes 8..15 the decrypt stage.
            result=tripleDesEncrypt(input,key1,key2,key1);
        }else if(key.length==24){
            byte[]key1=new byte[8];
            byte[]key2=new byte[8];
            byte[]key3=new byte[8];
            System.arraycopy(key, 0, key1, 0, 8);
            System.arraycopy(key, 8, key2, 0, 8);
            System.arraycopy(key, 16, key3, 0, 8);
            result=tripleDesEncrypt(input,key1,key2,key3);
        }else{
            // Any other length, such as 12 bytes or an empty key, is rejected before any
            // encryption happens.
            throw new IllegalArgumentException("tripDesEncrypt only support keylength:8,16,24");
        }
        return result;
    }

}
