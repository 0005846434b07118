// Stand-in for sava's solana-programs (not served by any registry): Compute Budget instructions.
package software.sava.solana.programs.compute_budget;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import software.sava.core.accounts.meta.AccountMeta;
import software.sava.core.tx.Instruction;

public final class ComputeBudgetProgram {

    public static final int MAX_COMPUTE_BUDGET = 1_400_000;

    /** SetComputeUnitLimit (tag 2, u32 units). */
    public static Instruction setComputeUnitLimit(AccountMeta program, int units) {
        return Instruction.createInstruction(program, List.of(),
                ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put((byte) 2).putInt(units).array());
    }

    /** SetComputeUnitPrice (tag 3, u64 micro-lamports). */
    public static Instruction setComputeUnitPrice(AccountMeta program, long microLamports) {
        return Instruction.createInstruction(program, List.of(),
                ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 3).putLong(microLamports).array());
    }
}
