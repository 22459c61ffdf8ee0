/*
 * Stand-in for com.codec.crypto.DesCipher, the DES block cipher of the payment signing code
 * (pay.DesUtil). Single DES in ECB mode over javax.crypto with an 8-byte key; encrypt fills the
 * last block with zero bytes, and both directions work on whole blocks, so that DesUtil can chain
 * encrypt, decrypt and encrypt into triple DES.
 */
package com.codec.crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    private final byte[] key;

    public DesCipher(byte[] key) {
        this.key = key.clone();
    }

    public byte[] encrypt(byte[] input) {
        int length = (input.length + 7) / 8 * 8;
        return run(Cipher.ENCRYPT_MODE, Arrays.copyOf(input, length));
    }

    public byte[] decrypt(byte[] input) {
        if (input.length % 8 != 0) {
            throw new IllegalArgumentException("DES input must be whole 8-byte blocks");
        }
        return run(Cipher.DECRYPT_MODE, input);
    }

    private byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("DES failed: " + e.getMessage(), e);
        }
    }
}
