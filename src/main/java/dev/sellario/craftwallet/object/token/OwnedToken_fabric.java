/*
 * Extends the token description with the address of the token account holding it and the raw
 * amount in base units, which callers scale by the inherited decimals.
 */
package dev.sellario.craftwallet.object.token;

import software.sava.core.accounts.PublicKey;

public class OwnedToken_fabric extends Token_fabric {

    private final PublicKey tokenAccountAddress;
    private final long amount;

    /**
     * Fixes decimals at 6 and leaves the token marked as not Token-2022; use the longer
     * constructors for mints with any other precision.
     */
    public OwnedToken_fabric(PublicKey contractAddress, PublicKey tokenAccountAddress, String name, String symbol, long amount) {
        super(contractAddress, name, symbol, 6);

        this.tokenAccountAddress = tokenAccountAddress;
        this.amount = amount;
    }

    public OwnedToken_fabric(PublicKey contractAddress, PublicKey tokenAccountAddress, String name, String symbol, int decimals, long amount) {
        // Defaults to a classic token program mint.
        this(contractAddress, tokenAccountAddress, name, symbol, decimals, amount, false);
    }

    public OwnedToken_fabric(PublicKey contractAddress, PublicKey tokenAccountAddress, String name, String symbol, int decimals, long amount, boolean token2022) {
        super(contractAddress, name, symbol, decimals, token2022);

        this.tokenAccountAddress = tokenAccountAddress;
        this.amount = amount;
    }

    public PublicKey getTokenAccountAddress() {
        return tokenAccountAddress;
    }

    public long getAmount() {
        return amount;
    }
}
