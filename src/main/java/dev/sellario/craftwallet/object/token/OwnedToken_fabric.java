package dev.sellario.craftwallet.object.token;

import software.sava.core.accounts.PublicKey;

public class OwnedToken_fabric extends Token_fabric {

    private final PublicKey tokenAccountAddress;
    private final long amount;

    public OwnedToken_fabric(PublicKey contractAddress, PublicKey tokenAccountAddress, String name, String symbol, long amount) {
        super(contractAddress, name, symbol, 6);

        this.tokenAccountAddress = tokenAccountAddress;
        this.amount = amount;
    }

    public OwnedToken_fabric(PublicKey contractAddress, PublicKey tokenAccountAddress, String name, String symbol, int decimals, long amount) {
        super(contractAddress, name, symbol, decimals);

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
