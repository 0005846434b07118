/*
 * Describes a token by its mint address, display name, symbol, decimal precision and whether it
 * belongs to Token-2022. A shared SOL entry is built on the wrapped SOL mint. The static toMint
 * helper looks up a mint's on-chain data through the configured RPC client and parses it.
 */
package dev.sellario.craftwallet.object.token;

import dev.sellario.craftwallet.config.CraftWalletConfig_fabric;

import software.sava.core.accounts.PublicKey;
import software.sava.core.accounts.SolanaAccounts;
import software.sava.core.accounts.token.Mint;
import software.sava.rpc.json.http.request.Commitment;
import software.sava.rpc.json.http.response.AccountInfo;

public class Token_fabric {

    /**
     * Nine decimals, so one SOL is 1,000,000,000 lamports.
     */
    public final static Token_fabric SOL = new Token_fabric(SolanaAccounts.MAIN_NET.wrappedSolTokenMint(), "Solana", "SOL", 9);

    private final PublicKey contractAddress;
    private final String name;
    private final String symbol;
    private final int decimals;

    private final boolean token2022;

    /**
     * Marks the token as not Token-2022.
     */
    public Token_fabric(PublicKey contractAddress, String name, String symbol, int decimals) {
        this(contractAddress, name, symbol, decimals, false);
    }

    public Token_fabric(PublicKey contractAddress, String name, String symbol, int decimals, boolean token2022) {
        this.contractAddress = contractAddress;
        this.name = name;
        this.symbol = symbol;
        this.decimals = decimals;

        this.token2022 = token2022;
    }

    public static Mint toMint(PublicKey contractAddress) {
        // join() blocks the calling thread until the CONFIRMED-commitment lookup returns, and
        // rethrows any failure as an unchecked CompletionException.
        AccountInfo<byte[]> accountInfo = CraftWalletConfig_fabric.getConfig().getSolanaRPC().getAccountInfo(Commitment.CONFIRMED, contractAddress).join();
        return Mint.read(contractAddress, accountInfo.data());
    }

    public PublicKey getContractAddress() {
        return contractAddress;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getDecimals() {
        return decimals;
    }

    public boolean isToken2022() {
        return token2022;
    }
}
