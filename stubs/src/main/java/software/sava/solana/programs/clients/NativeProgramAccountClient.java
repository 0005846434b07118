// Stand-in for sava's solana-programs (not served by any registry): instructions built from the
// System Program and SPL Token (and Token-2022) instruction formats, paid for and signed by one fee payer.
package software.sava.solana.programs.clients;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import software.sava.core.accounts.PublicKey;
import software.sava.core.accounts.SolanaAccounts;
import software.sava.core.accounts.meta.AccountMeta;
import software.sava.core.tx.Instruction;
import software.sava.core.tx.Transaction;
import software.sava.solana.programs.compute_budget.ComputeBudgetProgram;

public record NativeProgramAccountClient(SolanaAccounts accounts, AccountMeta feePayer) {

    static ByteBuffer data(int length) {
        return ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** System Program Transfer (index 2): lamports from the fee payer to {@code to}. */
    public Instruction transferSolLamports(PublicKey to, long lamports) {
        return Instruction.createInstruction(accounts.invokedSystemProgram(),
                List.of(AccountMeta.createWritableSigner(feePayer.publicKey()), AccountMeta.createWrite(to)),
                data(12).putInt(2).putLong(lamports).array());
    }

    /** SPL Token Transfer (tag 3) from a token account owned by the fee payer. */
    public Instruction transferToken(PublicKey fromTokenAccount, PublicKey toTokenAccount, long amount) {
        return transferToken(accounts.invokedTokenProgram(), fromTokenAccount, toTokenAccount, amount);
    }

    /** Transfer (tag 3) through the given token program, SPL Token or Token-2022. */
    public Instruction transferToken(AccountMeta invokedTokenProgram, PublicKey fromTokenAccount, PublicKey toTokenAccount, long amount) {
        return Instruction.createInstruction(invokedTokenProgram,
                List.of(AccountMeta.createWrite(fromTokenAccount), AccountMeta.createWrite(toTokenAccount),
                        AccountMeta.createReadOnlySigner(feePayer.publicKey())),
                data(9).put((byte) 3).putLong(amount).array());
    }

    public Transaction createTransaction(List<Instruction> instructions) {
        return Transaction.createTx(feePayer, instructions);
    }

    public Transaction createTransaction(int computeUnitLimit, long computeUnitPrice, List<Instruction> instructions) {
        final var withBudget = new ArrayList<Instruction>(instructions.size() + 2);
        withBudget.add(ComputeBudgetProgram.setComputeUnitLimit(accounts.invokedComputeBudgetProgram(), computeUnitLimit));
        withBudget.add(ComputeBudgetProgram.setComputeUnitPrice(accounts.invokedComputeBudgetProgram(), computeUnitPrice));
        withBudget.addAll(instructions);
        return createTransaction(withBudget);
    }
}
