package dev.sellario.craftwallet.client.security;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.wallet.DeterministicKeyChain;
import org.bitcoinj.wallet.DeterministicSeed;

import software.sava.core.accounts.PublicKey;
import software.sava.core.accounts.Signer;

/**
 * Manages the local Solana wallet for the Fabric client, providing functionality to generate, retrieve, and manage
 * secrets for transaction signing with encrypted storage interop.
 */
public class LocalWallet_fabric {
    /**
     * Holds the bytes that are later decoded as UTF-8 and passed to
     * EncryptData_fabric.decryptFromVault. Null means nothing is stored or it was wiped.
     */
    private static byte[] secretStorage;

    /**
     * Checks if the encrypted wallet vault file exists on disk.
     *
     * @return {@code true} if the wallet vault file exists, {@code false} otherwise
     */
    public static boolean exists() {
        return Files.exists(EncryptData_fabric.getVaultPath());
    }

    /**
     * Generates a new 16-byte BIP-39 mnemonic seed phrase.
     *
     * @return A list of mnemonic words
     */
    public static List<String> generateSeedPhrase() {
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.setSeed(System.currentTimeMillis());
        secureRandom.setSeed(System.currentTimeMillis() * secureRandom.nextLong());
        // 128 bits of entropy gives a 12-word BIP-39 mnemonic. The empty passphrase must match the
        // one used in getSignerFromIndexAndChain, or different keys are derived.
        DeterministicSeed seed = DeterministicSeed.ofRandom(secureRandom, 128, "");
        assert seed.getMnemonicCode() != null;
        return seed.getMnemonicCode();
    }

    /**
     * Creates a Solana signer from the wallet's secret and the specified chain and index.
     *
     * @param index Index for the derivation path
     * @param chain The chain to determine the derivation path
     * @return A Solana signer using the derived key
     * @throws Exception If there is an issue with key derivation or decryption
     */
    public static Signer getSignerFromIndexAndChain(int index, Chain_fabric chain) throws Exception {
        // Throws NoSuchElementException when getSecret is empty, meaning nothing is stored or the
        // caller was refused. The decrypted text is split on single spaces into mnemonic words.
        List<String> mnemonicWords = Arrays.asList(new String(EncryptData_fabric.decryptFromVault(new String(getSecret()
                .orElseThrow(), StandardCharsets.UTF_8)), StandardCharsets.UTF_8).split(" "));
        // The passphrase must stay "" to match generateSeedPhrase.
        DeterministicSeed deterministicSeed = DeterministicSeed.ofMnemonic(mnemonicWords, "");
        DeterministicKeyChain keyChain = DeterministicKeyChain.builder().seed(deterministicSeed).build();
        // For index 0 the path is m/44'/501'/0'/0', all hardened. The true flag lets the chain
        // create keys along the path.
        return Signer.createFromPrivateKey(keyChain.getKeyByPath(chain.parsePath(index), true).getPrivKeyBytes());
    }

    /**
     * Securely stores the wallet's secret in memory.
     *
     * @param input The secret to store
     * @throws Exception If the secret cannot be decrypted or derived
     */
    public static void storeSecret(byte[] input) throws Exception {
        // Wipe existing secret
        if (secretStorage != null) {
            // Zero the old copy before replacing it so it does not linger in memory.
            Arrays.fill(secretStorage, (byte) 0);
        }

        // Store the new secret
        secretStorage = Arrays.copyOf(input, input.length);

        // Wipe the input secret
        Arrays.fill(input, (byte) 0);

        // Check if wallet public key is valid
        if (LocalWallet_fabric.exists() && getSignerFromIndexAndChain(0, Chain_fabric.SOLANA).publicKey().toByteArray().length != PublicKey.PUBLIC_KEY_LENGTH) {
            // Any decryption or derivation error above also propagates out of this method.
            throw new Exception();
        }
    }

    /**
     * Retrieves the stored wallet secret if the caller is from an authorized class.
     *
     * @return An {@code Optional} containing the secret, or empty if access is denied
     */
    public static Optional<byte[]> getSecret() {
        // Ensure caller is authorized
        StackWalker stackWalker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
        // skip(1) drops getSecret's own frame. Only the immediate caller's class is checked, by
        // name prefix or exact name, not the rest of the stack.
        boolean caller = stackWalker.walk(frames -> frames
                .skip(1) // getSecret itself
                .findFirst()
                .map(frame -> {
                    String callerName = frame.getDeclaringClass().getName();
                    return callerName.startsWith("dev.sellario.craftwallet") ||
                            callerName.startsWith("common.dev.sellario.craftwallet") ||
                            callerName.startsWith("neoforge.dev.sellario.craftwallet") ||
                            callerName.startsWith("fabric.dev.sellario.craftwallet") ||
                            callerName.startsWith("net.minecraft.client.gui.screens") ||
                            // the title and pause screens, which the mixins ask from, under intermediary names
                            callerName.equals("net.minecraft.class_442") || callerName.equals("net.minecraft.class_433");
                })
                .orElse(false));

        // Unauthorized access
        if (!caller) return Optional.empty();

        // No secret stored
        if (secretStorage == null) return Optional.empty();

        // Return the stored secret
        return Optional.of(Arrays.copyOf(secretStorage, secretStorage.length));
    }

    /**
     * Wipes the stored wallet secret from memory.
     */
    public static void wipe() {
        // Zero before dropping the reference. Calling this again with nothing stored does nothing.
        if (secretStorage != null) {
            Arrays.fill(secretStorage, (byte) 0);
            secretStorage = null;
        }
    }

    /**
     * Each constant holds a derivation template whose %s is replaced by the account index.
     */
    public enum Chain_fabric {
        SOLANA("m/44'/501'/%s'/0'");

        private final String path;

        Chain_fabric(String path) {
            this.path = path;
        }

        /**
         * Derives a BIP44 path for the specified index.
         *
         * @param index The index for the path
         * @return The derived path
         */
        public String derivePath(int index) {
            // For example, derivePath(3) gives "m/44'/501'/3'/0'".
            return String.format(path, index);
        }

        /**
         * Parses a derived path for the specified index into {@link ChildNumber} components.
         *
         * @param index The index for the path
         * @return A list of {@link ChildNumber} representing the parsed path
         */
        public List<ChildNumber> parsePath(int index) {
            return parsePath(derivePath(index));
        }

        private List<ChildNumber> parsePath(String path) {
            if (!path.startsWith("m/")) {
                throw new IllegalArgumentException("Invalid BIP44 path. Path must start with 'm/'");
            }

            // "m/44'/501'/3'/0'" splits into 44', 501', 3' and 0', giving four hardened
            // ChildNumbers. "m/" alone yields one empty segment, which fails to parse.
            String[] segments = path.substring(2).split("/");
            List<ChildNumber> childNumbers = new ArrayList<>();

            for (String segment : segments) {
                // A trailing apostrophe marks a hardened segment. The number before it is passed
                // unhardened, and ChildNumber applies the flag.
                boolean isHardened = segment.endsWith("'");
                String indexStr = isHardened ? segment.substring(0, segment.length() - 1) : segment;

                try {
                    int index = Integer.parseInt(indexStr);
                    childNumbers.add(new ChildNumber(index, isHardened));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Invalid path segment: " + segment, e);
                }
            }

            return childNumbers;
        }
    }
}
