/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, passing ciphertext around
 * as Base64 text. The constructor builds the key once through setKey, and the way the key is
 * derived depends on the Android version. getEncString and getDecString convert text to and from
 * UTF-8 and call the private cipher helpers. From API 17 up, a BadPaddingException clears a
 * private SharedPreferences file and the method returns an empty string.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {
	/**
	 * Assigned only by setKey. It stays null if the first derivation throws, and then every
	 * Cipher.init call fails.
	 */
	Key key;

	Context m_context;

	public DES(Context p_context) {
		m_context = p_context;
		setKey("DES_KEY_PLACEHOLDER");// 生成密匙
	}

	/**
	 * 根据参数生成KEY
	 */
	public void setKey(String keyStr) {
		// The three branches give different keys for the same string, so ciphertext made in one
		// Android version range won't decrypt in another. Any exception is only printed, and the
		// previous key is kept.
		try {

			if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N) {

				SecureRandom r = new SecureRandom();
				byte[] saltBytes4 = new byte[8];

				// Derives 64 bits (8 bytes, the DES key size) with PBKDF2-HMAC-SHA1 over 1000
				// iterations. The salt is never filled, so the same string always gives the same
				// key.
				PBEKeySpec spec = new PBEKeySpec(
						keyStr.toCharArray(),
						saltBytes4, 1000, 64);
				SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
				byte[] encodedKey = skf.generateSecret(spec).getEncoded();
				key = new SecretKeySpec(encodedKey, "DES");
			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				// Seeding before any output makes this generator repeatable, so the key depends
				// only on the string's bytes.
				SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG","Crypto");
				secureRandom.setSeed(keyStr.getBytes());
				KeyGenerator generator = KeyGenerator.getInstance("DES");
				generator.init(secureRandom);
				key = generator.generateKey();
			} else
			{
				KeyGenerator generator = KeyGenerator.getInstance("DES");
				SecureRandom secureRandom = new SecureRandom(keyStr.getBytes());
				generator.init(secureRandom);
				key = generator.generateKey();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every entry of the named preferences file and commits synchronously.
	 */
	private void CleanConfig()
	{
		Log.w("DES", "Got bad padding exception in android 4.2 and above, so clean config");
		SharedPreferences dic = m_context.getSharedPreferences("__ORAY_!@#328x8xed3__", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = dic.edit();
		if(null != prefEdit) {
			prefEdit.clear();
			prefEdit.commit();
		}
	}

	/**
	 * 加密String明文输入,String密文输出
	 */
	public String getEncString(String strMing) {
		String strMi = "";
		try {
			byte[] byteMi = getEncCode(strMing.getBytes("UTF8"));
			strMi = Base64.encodeToString(byteMi, 0, byteMi.length, Base64.DEFAULT);
		} catch (BadPaddingException e)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				CleanConfig();
			} else {
				Log.e("DES", "Exception in getEncString: " + e);
			}
		} catch (Exception e) {
			// Other failures, including a null key, reach the caller as a RuntimeException,
			// whereas getDecString only logs them.
			throw new RuntimeException("Exception in getEncString: " + e);
		}
		return strMi;
	}

	/**
	 * 解密 以String密文输入,String明文输出
	 * 
	 * @param strMi
	 */
	public String getDecString(String strMi) {
		String strMing = "";
		try {
			byte[] byteMing = getDecCode(Base64.decode(strMi, Base64.DEFAULT));
			strMing = new String(byteMing, "UTF8");
		} catch (BadPaddingException e)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				CleanConfig();
			} else {
				Log.e("DES", "Exception in getDecString: " + e);
			}
		} catch (Exception e) {
			Log.e("DES", "Exception in getDecString: " + e);
		}
		return strMing;
	}

	/**
	 * 加密以byte[]明文输入,byte[]密文输出
	 * 
	 * @param byteS
	 */
	private byte[] getEncCode(byte[] byteS) 
        throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {

		Cipher cipher;
		byte[] byteFina = null;
			// PKCS5 padding rounds the output up to the next multiple of 8 bytes and adds a whole
			// block when the input is already aligned: 5 bytes give 8, and 8 bytes give 16.
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byteFina = cipher.doFinal(byteS);
		return byteFina;
	}

	/**
	 * 解密以byte[]密文输入,以byte[]明文输出
	 * 
	 * @param byteD
	 */
	private byte[] getDecCode(byte[] byteD) 
        throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException 
    {
		Cipher cipher;
		byte[] byteFina = null;
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// Input must be whole 8-byte blocks made with the same key; otherwise doFinal throws
			// IllegalBlockSizeException or, usually, BadPaddingException.
			cipher.init(Cipher.DECRYPT_MODE, key);
			byteFina = cipher.doFinal(byteD);
		return byteFina;
	}

}
