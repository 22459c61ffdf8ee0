package cn.valririo.www.image.digest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 收银员密码的加密和解密
 * DES (ECB, PKCS5 padding) under a fixed key, written as upper-case hex. The same password always
 * gives the same text, so a stored password can be matched with "password=?".
 */
public class PasswordCipher {

	private static final byte[] KEY = "valririo".getBytes(StandardCharsets.US_ASCII);

	private static Cipher cipher(int mode) throws IOException {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY)));
			return cipher;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static String encrypt(String plain) throws IOException {
		if (plain == null) {
			throw new IOException("no password");
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(data.length * 2);
			for (byte b : data) {
				sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
				sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Throws IOException when the text is not one that encrypt gives (e.g. a plain password).
	 */
	public static String decrypt(String encrypted) throws IOException {
		if (encrypted == null || encrypted.length() == 0 || encrypted.length() % 16 != 0) {
			throw new IOException("not an encrypted password");
		}
		byte[] data = new byte[encrypted.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(encrypted.charAt(2 * i), 16);
			int lo = Character.digit(encrypted.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IOException("not an encrypted password");
			}
			data[i] = (byte) ((hi << 4) | lo);
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
