// Stand-in for sava's solana-programs (not served by any registry): the members CraftWallet calls.
package software.sava.solana.programs.clients;

import software.sava.core.accounts.SolanaAccounts;
import software.sava.core.accounts.meta.AccountMeta;

public record NativeProgramClient(SolanaAccounts accounts) {

    public static NativeProgramClient createClient() {
        return new NativeProgramClient(SolanaAccounts.MAIN_NET);
    }

    public NativeProgramAccountClient createAccountClient(AccountMeta feePayer) {
        return new NativeProgramAccountClient(accounts, feePayer);
    }
}
