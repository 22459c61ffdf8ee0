/*
 * Computes the lowercase hex MD5 of a file's contents. fileMd5 streams the file in 1 KB chunks
 * into one MessageDigest created when the class loads, then hex-encodes the 16-byte digest into 32
 * characters. The class lock serializes callers because that digest keeps state between update and
 * digest.
 */
package cn.valririo.www.image.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取文件的MD5串
 * 
 */
public class FileMd5 {

	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	protected static MessageDigest md5Digest = null;

	static {
		try {
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private static String toHex(byte[] buffer) {
		return toHex(buffer, 0, buffer.length);
	}

	private static String toHex(byte buffer[], int start, int len) {
		StringBuffer sb = new StringBuffer(len * 2);
		for (int i = start, end = start + len; i < end; i++) {
			appendHexByte(buffer[i], sb);
		}
		return sb.toString();
	}

	private static void appendHexByte(byte b, StringBuffer sb) {
		// Masking with 0xf0 before the shift drops the sign extension of negative bytes; for byte
		// 0xA7 the high nibble 10 maps to 'a' and the low nibble 7 maps to '7'.
		char c0 = hexDigits[(b & 0xf0) >> 4];// 取字节中高4位的数字转换
		char c1 = hexDigits[b & 0xf];// 取字节中低4位的数字转换
		sb.append(c0);
		sb.append(c1);
	}

	public static String fileMd5(File file) throws IOException {
		synchronized (FileMd5.class) {
			InputStream inputStream = new FileInputStream(file);
			try {
				byte[] buf = new byte[1024];
				int length = buf.length;
				while ((length = inputStream.read(buf)) > 0) {
					md5Digest.update(buf, 0, length);
				}
				return toHex(md5Digest.digest());
			} finally {
				// Resetting in finally clears any partial input left by a failed read, so the next
				// call starts from an empty digest.
				md5Digest.reset();
				inputStream.close();
			}
		}
	}
}
