/*
 * Contract for one operation, encrypting a byte array; AesCipher implements it.
 */
package app.crypto;

public interface Encryptor {
    byte[] encrypt(byte[] data);
}
