/*
 * Turns a fetched account into a balance snapshot. A system-owned account with no data is read as
 * a native SOL balance in lamports. Any other account is parsed as a token account, and its
 * decimals come from a further blocking RPC query. Callers get an empty Optional when parsing or
 * the query fails.
 */
package dev.sellario.craftwallet.object.token;

import dev.sellario.craftwallet.config.CraftWalletConfig_fabric;

import java.util.Optional;

import software.sava.core.accounts.PublicKey;
import software.sava.core.accounts.SolanaAccounts;
import software.sava.core.accounts.token.TokenAccount;
import software.sava.rpc.json.http.response.AccountInfo;

public record BalanceChange_fabric(PublicKey account, PublicKey owner, long balance, int decimals) {

    public static Optional<BalanceChange_fabric> of(AccountInfo<byte[]> accountInfo) {
        // Check for SOL account first.
        if (accountInfo.owner().equals(SolanaAccounts.MAIN_NET.systemProgram()) && accountInfo.space() == 0) {
            return Optional.of(new BalanceChange_fabric(accountInfo.pubKey(), accountInfo.owner(), accountInfo.lamports(), accountInfo.decimals()));
        }

        // Any exception ends in Optional.empty(), whether it comes from data that is not a token
        // account layout or from the RPC call.
        try {
            TokenAccount tokenAccount = TokenAccount.read(accountInfo.pubKey(), accountInfo.data());
            return Optional.of(new BalanceChange_fabric(
                tokenAccount.address(),
                tokenAccount.owner(),
                tokenAccount.amount(),
                CraftWalletConfig_fabric.getConfig().getSolanaRPC()
                    .getTokenAccountBalance(tokenAccount.address())
                    .join()
                    .decimals()
            ));
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

}
