package dev.sellario.craftwallet.client.security;

import dev.architectury.injectables.annotations.ExpectPlatform;
import dev.sellario.craftwallet.client.security.fabric.EncryptDataImpl;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the wallet's seed phrase into the vault file with AES-GCM, under a key derived from the password with
 * PBKDF2. The vault holds the salt, the nonce and the ciphertext, in that order.
 */
public class EncryptData_fabric {
    private static final int SALT_LENGTH = 16;
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final int KEY_BITS = 256;
    private static final int ITERATIONS = 210_000;

    @ExpectPlatform
    public static Path getVaultPath() {
        return EncryptDataImpl.getVaultPath();
    }

    /**
     * Encrypts the data with the password and writes it to the vault, replacing what was there.
     *
     * @param data     The data to encrypt
     * @param password The password the key is derived from
     * @throws Exception If the data cannot be encrypted or written
     */
    public static void encryptToVault(byte[] data, String password) throws Exception {
        SecureRandom secureRandom = new SecureRandom();
        byte[] salt = new byte[SALT_LENGTH];
        byte[] nonce = new byte[NONCE_LENGTH];
        secureRandom.nextBytes(salt);
        secureRandom.nextBytes(nonce);

        byte[] ciphertext = cipher(Cipher.ENCRYPT_MODE, password, salt, nonce).doFinal(data);

        Path vaultPath = getVaultPath();
        Files.createDirectories(vaultPath.toAbsolutePath().getParent());
        Files.write(vaultPath, ByteBuffer.allocate(SALT_LENGTH + NONCE_LENGTH + ciphertext.length)
                .put(salt).put(nonce).put(ciphertext).array());
    }

    /**
     * Reads the vault and decrypts it with the password.
     *
     * @param password The password the key is derived from
     * @return The decrypted data
     * @throws Exception If the vault cannot be read, or the password is wrong
     */
    public static byte[] decryptFromVault(String password) throws Exception {
        byte[] vault = Files.readAllBytes(getVaultPath());
        if (vault.length < SALT_LENGTH + NONCE_LENGTH) {
            throw new GeneralSecurityException("Wallet vault is corrupted");
        }
        byte[] salt = Arrays.copyOfRange(vault, 0, SALT_LENGTH);
        byte[] nonce = Arrays.copyOfRange(vault, SALT_LENGTH, SALT_LENGTH + NONCE_LENGTH);

        return cipher(Cipher.DECRYPT_MODE, password, salt, nonce).doFinal(vault, SALT_LENGTH + NONCE_LENGTH,
                vault.length - SALT_LENGTH - NONCE_LENGTH);
    }

    private static Cipher cipher(int mode, String password, byte[] salt, byte[] nonce) throws GeneralSecurityException {
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS);
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512").generateSecret(keySpec).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
            Arrays.fill(key, (byte) 0);
            return cipher;
        } finally {
            keySpec.clearPassword();
        }
    }
}
