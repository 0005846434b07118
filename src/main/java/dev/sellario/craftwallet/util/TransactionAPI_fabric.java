/*
 * Builds Solana transfers of native SOL, wrapped SOL or SPL tokens, and either signs and sends
 * them with a Signer or returns them unsigned for a caller who holds only public keys. Each method
 * follows the same path: derive associated token addresses, query the RPC client from the config,
 * collect instructions, simulate with the maximum compute budget, then rebuild with the reported
 * compute units and the blockhash the simulation returned. Wrapped SOL takes a separate branch. An
 * initialized wrapped account is closed first so its balance returns as native lamports, and a
 * native lamport transfer follows. The static NativeProgramClient is shared by every call.
 */
package dev.sellario.craftwallet.util;

import dev.sellario.craftwallet.CraftWallet_fabric;
import dev.sellario.craftwallet.config.CraftWalletConfig_fabric;
import dev.sellario.craftwallet.object.token.Token_fabric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import software.sava.core.accounts.PublicKey;
import software.sava.core.accounts.Signer;
import software.sava.core.accounts.SolanaAccounts;
import software.sava.core.accounts.meta.AccountMeta;
import software.sava.core.accounts.token.AccountState;
import software.sava.core.accounts.token.Mint;
import software.sava.core.accounts.token.TokenAccount;
import software.sava.core.tx.Instruction;
import software.sava.core.tx.Transaction;
import software.sava.rpc.json.http.request.Commitment;
import software.sava.solana.programs.clients.NativeProgramClient;
import software.sava.solana.programs.compute_budget.ComputeBudgetProgram;
import software.sava.solana.programs.token.AssociatedTokenProgram;
import software.sava.solana.programs.token.TokenProgram;

public class TransactionAPI_fabric
{
    /**
     * One client for the whole process; each method derives a per-call account client from it,
     * bound to the sender as fee payer.
     */
    public static final NativeProgramClient nativeProgramClient = NativeProgramClient.createClient();

    /**
     * Mint address compared against a token's contract address to pick the wrapped-SOL branch.
     */
    private static final PublicKey wSOLAddress = SolanaAccounts.MAIN_NET.wrappedSolTokenMint();

    /**
     * Sends the transfer signed by from and returns true once the RPC send call completes. It does
     * not wait for confirmation. It returns false only when the combined native and wrapped
     * balance is too small. RPC failures outside the wrapped-account lookup surface as exceptions
     * from join().
     */
    public static boolean transferToken(Signer from, PublicKey to, Token_fabric token, final long amount)
    {
        // Fetched from the config on every call, so a changed RPC endpoint applies to the next
        // transfer.
        final var rpcClient = CraftWalletConfig_fabric.getConfig().getSolanaRPC();

        // The sender pays fees and, below, any rent for a recipient token account.
        final var feePayer = AccountMeta.createFeePayer(from.publicKey());
        final var accountClient = nativeProgramClient.createAccountClient(feePayer);

        final var instructions = new ArrayList<Instruction>();

        if (token.getContractAddress().equals(wSOLAddress))
        {
            // Associated token address seeds are owner, token program and mint, derived under the
            // associated token account program. Wrapped SOL always uses the classic token program
            // here.
            final var fromATA = PublicKey.findProgramAddress(
                    List.of(
                            from.publicKey().toByteArray(),
                            SolanaAccounts.MAIN_NET.tokenProgram().toByteArray(),
                            wSOLAddress.toByteArray()
                    ),
                    SolanaAccounts.MAIN_NET.associatedTokenAccountProgram()
            ).publicKey();

            long tokenAccountBalance = 0L;
            // Covers a missing or unreadable wrapped account. Any exception leaves
            // tokenAccountBalance at 0 and adds no close instruction, so only the native balance
            // counts.
            try
            {
                final var accountInfo = rpcClient.getAccountInfo(Commitment.CONFIRMED, fromATA).join();
                final var tokenAccount = TokenAccount.read(accountInfo.pubKey(), accountInfo.data());

                if (tokenAccount.state() == AccountState.Initialized)
                {
                    // Closing sends the account's lamports to from, with from as the close
                    // authority. The wrapped amount therefore becomes spendable native lamports
                    // later in the same transaction.
                    final var unwrapIx = TokenProgram.closeAccount(
                            SolanaAccounts.MAIN_NET, fromATA, from.publicKey(), from.publicKey()
                    );
                    instructions.add(unwrapIx);
                    tokenAccountBalance += tokenAccount.amount();
                }
            }
            catch (Exception ignored) {}

            final var fromBalance = rpcClient.getBalance(Commitment.CONFIRMED, from.publicKey()).join();

            // 2E06 is a double, so the comparison runs in floating point. Example: native
            // 1,000,000 plus wrapped 500,000 gives 1,500,000. That is below 1,000,000 + 2,000,000,
            // so the method returns false.
            if (fromBalance.asLong() + tokenAccountBalance < (amount + 2E06))
            {
                return false;
            }

            // Placed after the close instruction, so the lamports freed by closing are already
            // back in from when this executes.
            final var transferIx = accountClient.transferSolLamports(to, amount);
            instructions.add(transferIx);
        }
        else
        {
            // Token path: the program id chosen by isToken2022 must match in the seeds, the
            // transfer and the account creation. Otherwise the derived addresses would not be the
            // accounts that program owns.
            final var fromATA = PublicKey.findProgramAddress(
                    List.of(
                            from.publicKey().toByteArray(),
                            token.isToken2022() ? SolanaAccounts.MAIN_NET.token2022Program().toByteArray() : SolanaAccounts.MAIN_NET.tokenProgram().toByteArray(),
                            token.getContractAddress().toByteArray()
                    ),
                    SolanaAccounts.MAIN_NET.associatedTokenAccountProgram()
            ).publicKey();

            final var toATA = PublicKey.findProgramAddress(
                    List.of(
                            to.toByteArray(),
                            token.isToken2022() ? SolanaAccounts.MAIN_NET.token2022Program().toByteArray() : SolanaAccounts.MAIN_NET.tokenProgram().toByteArray(),
                            token.getContractAddress().toByteArray()
                    ),
                    SolanaAccounts.MAIN_NET.associatedTokenAccountProgram()
            ).publicKey();

            // The transfer moves amount in raw base units between the two associated token
            // accounts. The sender's account is assumed to exist and is not checked.
            final var transferIx = accountClient.transferToken(
                    token.isToken2022() ? SolanaAccounts.MAIN_NET.invokedToken2022Program() : SolanaAccounts.MAIN_NET.invokedTokenProgram(),
                    fromATA, toATA, amount);
            instructions.add(transferIx);

            // No try here, so a failed lookup propagates out of this method instead of returning
            // false.
            final var accountInfo = rpcClient.getAccountInfo(Commitment.CONFIRMED, toATA).join();
            final var tokenAccount = accountInfo.data() == null ? null : TokenAccount.read(accountInfo.pubKey(), accountInfo.data());

            // Null data means the recipient has no account at that address. In that case an
            // idempotent-off create instruction is added, paid by from.
            if (tokenAccount == null || tokenAccount.state() == AccountState.Uninitialized)
            {
                final var fundingIx = AssociatedTokenProgram.createATA(
                        false, SolanaAccounts.MAIN_NET, from.publicKey(), toATA, to, token.getContractAddress(),
                        token.isToken2022() ? SolanaAccounts.MAIN_NET.token2022Program() : SolanaAccounts.MAIN_NET.tokenProgram()
                );
                // Must come before the transfer, because instructions run in list order and the
                // transfer needs the destination account to exist.
                instructions.addFirst(fundingIx);
            }
        }

        // This first build only feeds the simulation, using the maximum compute budget so
        // execution is not cut short before units are measured.
        final var simulation = accountClient.createTransaction(ComputeBudgetProgram.MAX_COMPUTE_BUDGET, 0L, instructions);

        final var simulationResult = rpcClient.simulateTransaction(simulation).join();
        // When the node reports consumed units, the transaction is rebuilt with exactly that limit
        // and a price of 1_000. Otherwise it falls back to the client's default build without
        // budget instructions.
        final var tx = simulationResult.unitsConsumed().isPresent() ?
                       accountClient.createTransaction(simulationResult.unitsConsumed().getAsInt(), 1_000L, instructions) :
                       accountClient.createTransaction(instructions);
        // The simulation's replacement blockhash is the only blockhash this transaction ever gets.
        // A long delay before sending risks expiry.
        tx.setRecentBlockHash(simulationResult.replacementBlockHash().blockhash());

        // Signing has to follow setRecentBlockHash, since the signature covers the message that
        // contains the blockhash.
        tx.sign(from);
        final var base64Encoded = tx.base64EncodeToString();

        final var txSig = rpcClient.sendTransaction(base64Encoded).join();
        CraftWallet_fabric.LOGGER.info("Sent transaction with signature: {}", txSig);

        return true;
    }

    /**
     * Same flow as transferToken, but the caller supplies the mint and the token program choice,
     * and no signature is added. The sender's key is only the fee payer and owner in the unsigned
     * transaction.
     */
    public static Optional<Transaction> requestTransferToken(PublicKey from, PublicKey to, Mint mint, boolean isToken2022, final long amount)
    {
        final var rpcClient = CraftWalletConfig_fabric.getConfig().getSolanaRPC();

        final var feePayer = AccountMeta.createFeePayer(from);
        final var accountClient = nativeProgramClient.createAccountClient(feePayer);

        final var instructions = new ArrayList<Instruction>();

        if (mint.address().equals(wSOLAddress))
        {
            final var fromATA = PublicKey.findProgramAddress(
                    List.of(
                            from.toByteArray(),
                            SolanaAccounts.MAIN_NET.tokenProgram().toByteArray(),
                            wSOLAddress.toByteArray()
                    ),
                    SolanaAccounts.MAIN_NET.associatedTokenAccountProgram()
            ).publicKey();

            long tokenAccountBalance = 0L;
            try
            {
                final var accountInfo = rpcClient.getAccountInfo(Commitment.CONFIRMED, fromATA).join();
                final var tokenAccount = TokenAccount.read(accountInfo.pubKey(), accountInfo.data());

                if (tokenAccount.state() == AccountState.Initialized)
                {
                    final var unwrapIx = TokenProgram.closeAccount(
                            SolanaAccounts.MAIN_NET, fromATA, from, from
                    );
                    instructions.add(unwrapIx);
                    tokenAccountBalance += tokenAccount.amount();
                }
            }
            catch (Exception ignored) {}

            final var fromBalance = rpcClient.getBalance(Commitment.CONFIRMED, from).join();

            // Same floating-point check as in transferToken; falling short yields an empty
            // Optional instead of false.
            if (fromBalance.asLong() + tokenAccountBalance < (amount + 2E06))
            {
                return Optional.empty();
            }

            final var transferIx = accountClient.transferSolLamports(to, amount);
            instructions.add(transferIx);
        }
        else
        {
            final var fromATA = PublicKey.findProgramAddress(
                    List.of(
                            from.toByteArray(),
                            isToken2022 ? SolanaAccounts.MAIN_NET.token2022Program().toByteArray() : SolanaAccounts.MAIN_NET.tokenProgram().toByteArray(),
                            mint.address().toByteArray()
                    ),
                    SolanaAccounts.MAIN_NET.associatedTokenAccountProgram()
            ).publicKey();

            final var toATA = PublicKey.findProgramAddress(
                    List.of(
                            to.toByteArray(),
                            isToken2022 ? SolanaAccounts.MAIN_NET.token2022Program().toByteArray() : SolanaAccounts.MAIN_NET.tokenProgram().toByteArray(),
                            mint.address().toByteArray()
                    ),
                    SolanaAccounts.MAIN_NET.associatedTokenAccountProgram()
            ).publicKey();

            final var transferIx = accountClient.transferToken(
                    isToken2022 ? SolanaAccounts.MAIN_NET.invokedToken2022Program() : SolanaAccounts.MAIN_NET.invokedTokenProgram(),
                    fromATA, toATA, amount);
            instructions.add(transferIx);

            // Unlike transferToken, a failed recipient lookup here yields an empty Optional
            // instead of propagating.
            try
            {
                final var accountInfo = rpcClient.getAccountInfo(Commitment.CONFIRMED, toATA).join();
                final var tokenAccount = accountInfo.data() == null ? null : TokenAccount.read(accountInfo.pubKey(), accountInfo.data());

                if (tokenAccount == null || tokenAccount.state() == AccountState.Uninitialized)
                {
                    final var fundingIx = AssociatedTokenProgram.createATA(
                            false, SolanaAccounts.MAIN_NET, from, toATA, to, mint.address(),
                            isToken2022 ? SolanaAccounts.MAIN_NET.token2022Program() : SolanaAccounts.MAIN_NET.tokenProgram()
                    );
                    instructions.addFirst(fundingIx);
                }
            }
            catch (Exception ignored)
            {
                return Optional.empty();
            }
        }

        final var simulation = accountClient.createTransaction(ComputeBudgetProgram.MAX_COMPUTE_BUDGET, 0L, instructions);

        final var simulationResult = rpcClient.simulateTransaction(simulation).join();
        final var tx = simulationResult.unitsConsumed().isPresent() ?
                       accountClient.createTransaction(simulationResult.unitsConsumed().getAsInt(), 1_000L, instructions) :
                       accountClient.createTransaction(instructions);
        tx.setRecentBlockHash(simulationResult.replacementBlockHash().blockhash());

        // Unsigned: the caller must sign with from's key and send before the blockhash set above
        // expires.
        return Optional.of(tx);
    }

    /**
     * Variant taking a Token_fabric. It differs in how the reserve is computed and in simulating
     * with a nonzero price plus an explicit account list.
     */
    public static Optional<Transaction> requestTransferToken(PublicKey from, PublicKey to, Token_fabric token, final long amount)
    {
        final var rpcClient = CraftWalletConfig_fabric.getConfig().getSolanaRPC();

        final var feePayer = AccountMeta.createFeePayer(from);
        final var accountClient = nativeProgramClient.createAccountClient(feePayer);

        final var instructions = new ArrayList<Instruction>();

        if (token.getContractAddress().equals(wSOLAddress))
        {
            final var fromATA = PublicKey.findProgramAddress(
                    List.of(
                            from.toByteArray(),
                            SolanaAccounts.MAIN_NET.tokenProgram().toByteArray(),
                            wSOLAddress.toByteArray()
                    ),
                    SolanaAccounts.MAIN_NET.associatedTokenAccountProgram()
            ).publicKey();

            long tokenAccountBalance = 0L;
            try
            {
                final var accountInfo = rpcClient.getAccountInfo(Commitment.CONFIRMED, fromATA).join();
                final var tokenAccount = TokenAccount.read(accountInfo.pubKey(), accountInfo.data());

                if (tokenAccount.state() == AccountState.Initialized)
                {
                    final var unwrapIx = TokenProgram.closeAccount(
                            SolanaAccounts.MAIN_NET, fromATA, from, from
                    );
                    instructions.add(unwrapIx);
                    tokenAccountBalance += tokenAccount.amount();
                }
            }
            catch (Exception ignored) {}

            final var fromBalance = rpcClient.getBalance(Commitment.CONFIRMED, from).join();

            // Reserve derived from 0.002 using the SOL token's decimals through the shared helper,
            // instead of a literal. The comparison below therefore stays in long arithmetic.
            final var rentLamports = CraftNumbers_fabric.toUnsignedLongTruncate(0.002, Token_fabric.SOL.getDecimals());

            if (fromBalance.asLong() + tokenAccountBalance < (amount + rentLamports))
            {
                return Optional.empty();
            }

            final var transferIx = accountClient.transferSolLamports(to, amount);
            instructions.add(transferIx);
        }
        else
        {
            final var fromATA = PublicKey.findProgramAddress(
                    List.of(
                            from.toByteArray(),
                            token.isToken2022() ? SolanaAccounts.MAIN_NET.token2022Program().toByteArray() : SolanaAccounts.MAIN_NET.tokenProgram().toByteArray(),
                            token.getContractAddress().toByteArray()
                    ),
                    SolanaAccounts.MAIN_NET.associatedTokenAccountProgram()
            ).publicKey();

            final var toATA = PublicKey.findProgramAddress(
                    List.of(
                            to.toByteArray(),
                            token.isToken2022() ? SolanaAccounts.MAIN_NET.token2022Program().toByteArray() : SolanaAccounts.MAIN_NET.tokenProgram().toByteArray(),
                            token.getContractAddress().toByteArray()
                    ),
                    SolanaAccounts.MAIN_NET.associatedTokenAccountProgram()
            ).publicKey();

            final var transferIx = accountClient.transferToken(
                    token.isToken2022() ? SolanaAccounts.MAIN_NET.invokedToken2022Program() : SolanaAccounts.MAIN_NET.invokedTokenProgram(),
                    fromATA, toATA, amount);
            instructions.add(transferIx);

            try
            {
                final var accountInfo = rpcClient.getAccountInfo(Commitment.CONFIRMED, toATA).join();
                final var tokenAccount = accountInfo.data() == null ? null : TokenAccount.read(accountInfo.pubKey(), accountInfo.data());

                if (tokenAccount == null || tokenAccount.state() == AccountState.Uninitialized)
                {
                    final var fundingIx = AssociatedTokenProgram.createATA(
                            false, SolanaAccounts.MAIN_NET, from, toATA, to, token.getContractAddress(),
                            token.isToken2022() ? SolanaAccounts.MAIN_NET.token2022Program() : SolanaAccounts.MAIN_NET.tokenProgram()
                    );
                    instructions.addFirst(fundingIx);
                }
            }
            catch (Exception ignored)
            {
                return Optional.empty();
            }
        }

        // Simulated with a price of 1_000, matching the price of the rebuilt transaction.
        final var simulation = accountClient.createTransaction(ComputeBudgetProgram.MAX_COMPUTE_BUDGET, 1_000L, instructions);

        // distinct() runs on AccountMeta before mapping to keys. The same key with different
        // signer or writable flags can therefore appear twice in this list.
        final var accounts = instructions.stream()
                                .map(Instruction::accounts)
                                .flatMap(Collection::stream)
                                .distinct()
                                .map(AccountMeta::publicKey)
                                .toList();

        // Passes the sender and every account the instructions touch to the simulation request
        // alongside the transaction.
        final var simulationResult = rpcClient.simulateTransaction(simulation, from, accounts).join();
        final var tx = simulationResult.unitsConsumed().isPresent() ?
                       accountClient.createTransaction(simulationResult.unitsConsumed().getAsInt(), 1_000L, instructions) :
                       accountClient.createTransaction(instructions);
        tx.setRecentBlockHash(simulationResult.replacementBlockHash().blockhash());

        // Returned unsigned, with the simulated unit limit or default budget and the simulation's
        // blockhash.
        return Optional.of(tx);
    }
}
