// Stand-in for sava's solana-programs (not served by any registry): SPL Token instructions.
package software.sava.solana.programs.token;

import java.util.List;

import software.sava.core.accounts.PublicKey;
import software.sava.core.accounts.SolanaAccounts;
import software.sava.core.accounts.meta.AccountMeta;
import software.sava.core.tx.Instruction;

public final class TokenProgram {

    /** CloseAccount (tag 9): the account's lamports go to {@code destination}; {@code owner} signs. */
    public static Instruction closeAccount(SolanaAccounts accounts, PublicKey account, PublicKey destination, PublicKey owner) {
        return Instruction.createInstruction(accounts.invokedTokenProgram(),
                List.of(AccountMeta.createWrite(account), AccountMeta.createWrite(destination), AccountMeta.createReadOnlySigner(owner)),
                new byte[]{9});
    }
}
