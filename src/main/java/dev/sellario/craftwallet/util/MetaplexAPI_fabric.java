/*
 * Reads token names and symbols from Metaplex metadata accounts over Solana RPC. Each mint's
 * metadata address is derived as a program address from the seeds "metadata", the program id and
 * the mint, and is then fetched asynchronously. The list path requests up to 99 accounts per call
 * and joins the batches back in input order, while the single path fetches one account. Both paths
 * end in decodeMetadata, which reads two Borsh strings after a fixed header.
 */
package dev.sellario.craftwallet.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import software.sava.core.accounts.PublicKey;
import software.sava.core.borsh.Borsh;
import software.sava.rpc.json.http.client.SolanaRpcClient;
import software.sava.rpc.json.http.request.Commitment;
import software.sava.rpc.json.http.response.AccountInfo;

public class MetaplexAPI_fabric {

    public static final PublicKey METAPLEX_PROGRAM_ID = PublicKey.fromBase58Encoded("metaqbxxUerdq28cj1RbAWkYQm3ybzjb6a8bt518x1s");

    private static final byte[] metadataPrefix = "metadata".getBytes(StandardCharsets.UTF_8);

    private final SolanaRpcClient rpcClient;

    public MetaplexAPI_fabric(SolanaRpcClient rpcClient) {
        this.rpcClient = rpcClient;
    }

    /**
     * Fetch metadata for a list of mints.
     * Order-preserving: result.get(i) corresponds to mintAddresses.get(i).
     */
    public CompletableFuture<List<Metadata_fabric>> getMetadataForMints(List<PublicKey> mintAddresses) {
        // Derive metadata accounts for each mint (in same order).
        List<PublicKey> metadataAccountAddresses = mintAddresses.stream()
            .map(mintAddress -> PublicKey.findProgramAddress(
                List.of(metadataPrefix, METAPLEX_PROGRAM_ID.toByteArray(), mintAddress.toByteArray()),
                METAPLEX_PROGRAM_ID
            ).publicKey())
            .toList();

        // Process in batches of 99 accounts.
        List<CompletableFuture<List<Metadata_fabric>>> batchFutures = new ArrayList<>();
        // Slices the derived addresses into windows of at most 99, all requested concurrently: for
        // 250 mints the windows are 0-99, 99-198 and 198-250.
        for (int i = 0; i < metadataAccountAddresses.size(); i += 99) {
            int end = Math.min(i + 99, metadataAccountAddresses.size());
            List<PublicKey> batch = metadataAccountAddresses.subList(i, end);

            CompletableFuture<List<Metadata_fabric>> batchFuture =
                rpcClient.getAccounts(Commitment.FINALIZED, batch)
                    .thenApply(accountInfos -> {
                        List<Metadata_fabric> metas = new ArrayList<>(batch.size());
                        for (int j = 0; j < batch.size(); j++) {
                            // The response is indexed by position within the batch, so entry j
                            // must match batch.get(j). A missing account stays null in its slot so
                            // that positions stay aligned.
                            AccountInfo<byte[]> ai = accountInfos.get(j);
                            if (ai == null) {
                                metas.add(null);
                                continue;
                            }
                            // Only accounts owned by the metadata program with one of the two
                            // accepted data sizes are decoded; any other account yields null.
                            if (ai.owner().equals(METAPLEX_PROGRAM_ID)
                                    && (ai.space() == 607 || ai.space() == 679)) {
                                metas.add(decodeMetadata(ai.data()));
                            } else {
                                metas.add(null);
                            }
                        }
                        return metas;
                    });

            batchFutures.add(batchFuture);
        }


        // Combine results preserving order.
        // Start with completed empty list and chain combine step by step.
        CompletableFuture<List<Metadata_fabric>> combined = CompletableFuture.completedFuture(new ArrayList<>());
        for (CompletableFuture<List<Metadata_fabric>> bf : batchFutures) {
            combined = combined.thenCombine(bf, (acc, res) -> {
                acc.addAll(res);
                return acc;
            });
        }
        return combined;
    }

    /**
     * Fetch metadata for a single mint address.
     */
    public CompletableFuture<Metadata_fabric> getMetadataFromMint(PublicKey mintAddress) {
        PublicKey metadataAccountAddress = PublicKey.findProgramAddress(
            List.of(metadataPrefix, METAPLEX_PROGRAM_ID.toByteArray(), mintAddress.toByteArray()),
            METAPLEX_PROGRAM_ID
        ).publicKey();

        return getMetadata(metadataAccountAddress);
    }

    /**
     * Fetch a Metadata object directly from its account address.
     */
    public CompletableFuture<Metadata_fabric> getMetadata(PublicKey accountAddress) {
        // Unlike the list path, this decodes whatever account is returned without checking its
        // owner or size.
        return rpcClient.getAccountInfo(Commitment.FINALIZED, accountAddress)
            .thenApply(accountInfo -> decodeMetadata(accountInfo.data()));
    }

    private Metadata_fabric decodeMetadata(byte[] data) {
        int offset = 33 + 32; // skip the fixed-size header.
        String name = Borsh.readString(data, offset);
        // A Borsh string is a 4-byte little-endian length followed by UTF-8 bytes, so the symbol
        // starts 4 plus the name's byte length further on.
        offset += 4 + name.getBytes(StandardCharsets.UTF_8).length;
        String symbol = Borsh.readString(data, offset);

        // trim removes characters up to U+0020 from both ends, NUL characters included.
        return new Metadata_fabric(name.trim(), symbol.trim());
    }

    public record Metadata_fabric(String name, String symbol) {}
}
