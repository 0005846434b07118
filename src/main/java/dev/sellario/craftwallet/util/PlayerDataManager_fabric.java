package dev.sellario.craftwallet.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

import software.sava.core.accounts.PublicKey;

/**
 * Manages per-player session data using the player's {@link UUID} as the key.
 * <p>
 * This class provides static access to {@link PlayerSessionData_fabric} instances,
 * which store temporary runtime data for each player session, such as the
 * selected wallet.
 * <p>
 * Data is stored in a {@link HashMap}.
 *
 * <p><b>Note:</b> Data is <i>not</i> persisted across server restarts and
 * is discarded when explicitly removed via {@link #remove(class_3222)}
 * or {@link #remove(UUID)}.
 */
public class PlayerDataManager_fabric {

    /**
     * Not synchronized, so callers on different threads need their own coordination.
     */
    private static final Map<UUID, PlayerSessionData_fabric> DATA_MAP = new HashMap<>();

    /**
     * Returns the session data associated with the given player.
     * <p>
     * If no data exists, a new instance is created and stored.
     *
     * @param player the player whose session data is requested
     * @return the existing or newly created {@link PlayerSessionData_fabric}
     */
    public static PlayerSessionData_fabric get(class_3222 player) {
        // Shares entries with get(UUID) when given the same id from method_7334().
        return DATA_MAP.computeIfAbsent(player.method_7334().id(), uuid -> new PlayerSessionData_fabric());
    }

    /**
     * Returns the session data associated with the given player UUID.
     * <p>
     * If no data exists, a new instance is created and stored.
     *
     * @param player the UUID of the player whose session data is requested
     * @return the existing or newly created {@link PlayerSessionData_fabric}
     */
    public static PlayerSessionData_fabric get(UUID player) {
        return DATA_MAP.computeIfAbsent(player, uuid -> new PlayerSessionData_fabric());
    }

    /**
     * Removes the session data for the given player.
     * <p>
     * This should typically be called when the player disconnects or logs out to
     * prevent memory leaks.
     *
     * @param player the player whose data should be removed
     */
    public static void remove(class_3222 player) {
        // Removing a player with no entry does nothing.
        DATA_MAP.remove(player.method_7334().id());
    }

    /**
     * Removes the session data for the given player UUID.
     *
     * @param player the UUID of the player whose data should be removed
     */
    public static void remove(UUID player) {
        DATA_MAP.remove(player);
    }

    /**
     * Checks whether a player currently has stored session data.
     *
     * @param player the player to check
     * @return {@code true} if session data exists; {@code false} otherwise
     */
    public static boolean hasData(class_3222 player) {
        // Returns true after any get call, even if no wallet was ever set, since get inserts an
        // empty entry.
        return DATA_MAP.containsKey(player.method_7334().id());
    }

    /**
     * Stores temporary runtime data for a player session.
     * <p>
     * Currently tracks the player's selected {@link PublicKey} wallet.
     */
    public static class PlayerSessionData_fabric {

        /**
         * Null until setWallet is called, so a new entry starts with no wallet.
         */
        private @Nullable PublicKey wallet;

        /**
         * Returns the wallet currently selected by the player.
         *
         * @return the current {@link PublicKey}, or {@code null} if none is selected
         */
        public @Nullable PublicKey getWallet() {
            return wallet;
        }

        /**
         * Sets the wallet currently selected by the player.
         *
         * @param wallet the public key of the wallet, or {@code null} to clear selection
         */
        public void setWallet(@Nullable PublicKey wallet) {
            this.wallet = wallet;
        }
    }

}
