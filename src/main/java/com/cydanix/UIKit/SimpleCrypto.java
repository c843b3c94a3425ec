package com.cydanix.UIKit;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the board text of info.php: AES/CBC/PKCS5Padding over Base64 text, with the key and IV
 * the game server encrypts with.
 */
public class SimpleCrypto {
	private static final byte[] KEY = "fugoo-board-key1".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] IV = "fugoo-board-iv01".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Throws on bad Base64, wrong padding or a mismatched key, and on a null argument. Surrounding
	 * whitespace is trimmed, and the MIME decoder skips line breaks.
	 */
	public static String decrypt(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		byte[] data = Base64.getMimeDecoder().decode(encrypted.trim());
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
	}
}
