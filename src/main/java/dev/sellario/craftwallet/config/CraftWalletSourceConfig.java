/*
 * Holds the Solana RPC endpoint URL, which the reflective loaders read, write and edit by field
 * name.
 */
package dev.sellario.craftwallet.config;

public class CraftWalletSourceConfig {
    String solanaRPC = "https://api.mainnet-beta.solana.com";


    @Override
    public String toString() {
        return "CraftWalletSourceConfig{" + "solanaRPC='" + solanaRPC + '\'' +
                '}';
    }
}
