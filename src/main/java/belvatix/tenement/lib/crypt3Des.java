/*
 * Encrypts and decrypts strings with Triple DES under a key derived from a text key, and carries
 * the ciphertext as Base64 text. Both methods build the key the same way, so deCode only reverses
 * enCode when it is given the same key string. Failures are swallowed: enCode returns "" and
 * deCode returns null.
 */
package belvatix.tenement.lib;

import android.annotation.SuppressLint;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class crypt3Des {
	@SuppressLint("TrulyRandom")
	public static String enCode(String ky,String data){
		String result = "";
		try {
			final String KEY_CRYPT_ALGORITHM = "DESede";
			// Key bytes are copied into a fixed 24-byte buffer: longer keys are cut to 24 bytes
			// and shorter ones leave the remaining bytes zero, so a 16-byte key fills indexes 0 to
			// 15 only.
			byte[] tripleDesKeyData = new byte[24];
			
			byte[] keybyte = ky.getBytes();
			int len = (keybyte.length>24?24:keybyte.length);
			
			for (int i = 0; i < len; i++) {
				tripleDesKeyData[i] = keybyte[i];
			}
			
			SecretKey secretKey = new SecretKeySpec(tripleDesKeyData, KEY_CRYPT_ALGORITHM);
			// Only the algorithm name is given, so the provider's default mode and padding apply,
			// and both methods rely on getting the same defaults.
			Cipher cipher = Cipher.getInstance(KEY_CRYPT_ALGORITHM);
			
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			
			byte[] encryptedMessage = cipher.doFinal(data.getBytes());
			
			// Base64.DEFAULT inserts line breaks and a trailing newline, which deCode's trim
			// removes again.
			return new String(Base64.encode(encryptedMessage, Base64.DEFAULT)); 
		} catch (Exception e) {
		} 
		
		return result;
	}
	
	public static String deCode(String ky,String data){
		// null, not "", tells a failed decode from an empty plaintext.
		String result = null;
		
		try {
			final String KEY_CRYPT_ALGORITHM = "DESede";
			byte[] tripleDesKeyData = new byte[24];
			
			byte[] keybyte = ky.getBytes();
			int len = (keybyte.length>24?24:keybyte.length);
			
			for (int i = 0; i < len; i++) {
				tripleDesKeyData[i] = keybyte[i];
			}
			
			SecretKey secretKey = new SecretKeySpec(tripleDesKeyData, KEY_CRYPT_ALGORITHM);
			Cipher cipher = Cipher.getInstance(KEY_CRYPT_ALGORITHM);
			
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			
			// trim removes the trailing newline left by DEFAULT encoding, and Base64.decode skips
			// the inner line breaks.
			byte[] decParam = Base64.decode(data.trim().getBytes(), Base64.DEFAULT);
			
			byte[] decryptedData = cipher.doFinal(decParam);
			
			return new String(decryptedData);
		} catch (Exception e) {
		}
		
		return result;
	}
}
