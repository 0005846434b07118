// Stand-in for sava's solana-programs (not served by any registry): Associated Token Account program
// instructions.
package software.sava.solana.programs.token;

import java.util.List;

import software.sava.core.accounts.PublicKey;
import software.sava.core.accounts.SolanaAccounts;
import software.sava.core.accounts.meta.AccountMeta;
import software.sava.core.tx.Instruction;

public final class AssociatedTokenProgram {

    /**
     * Create (0), or CreateIdempotent (1): the owner's token account for the mint at its program derived address,
     * paid for by {@code fundingAccount}, which signs.
     */
    public static Instruction createATA(boolean idempotent, SolanaAccounts accounts, PublicKey fundingAccount,
                                        PublicKey programDerivedAddress, PublicKey owner, PublicKey mint, PublicKey tokenProgram) {
        return Instruction.createInstruction(accounts.invokedAssociatedTokenAccountProgram(),
                List.of(AccountMeta.createWritableSigner(fundingAccount), AccountMeta.createWrite(programDerivedAddress),
                        AccountMeta.createRead(owner), AccountMeta.createRead(mint), accounts.readSystemProgram(),
                        AccountMeta.createRead(tokenProgram)),
                new byte[]{(byte) (idempotent ? 1 : 0)});
    }
}
