/*
 * Holds one config instance shared by the whole process, plus a Solana RPC client built on first
 * use. getConfig first tries the mod-style TOML loader at the platform config path. If that class
 * or the path lookup is missing, signalled by NoClassDefFoundError or AssertionError, it falls
 * back to the plugin-style loader. Once INSTANCE is set, every later call returns it and ignores
 * the path argument.
 */
package dev.sellario.craftwallet.config;

import dev.architectury.injectables.annotations.ExpectPlatform;
import dev.sellario.craftwallet.CraftWallet_fabric;
import dev.sellario.craftwallet.config.fabric.CraftWalletConfigImpl;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.nio.file.Path;
import java.time.Duration;

import org.jspecify.annotations.Nullable;

import software.sava.rpc.json.http.client.SolanaRpcClient;

public class CraftWalletConfig_fabric extends CraftWalletSourceConfig {
    private static CraftWalletConfig_fabric INSTANCE;

    @ExpectPlatform
    public static Path getConfigPath() {
        return CraftWalletConfigImpl.getConfigPath();
    }

    public static CraftWalletConfig_fabric getConfig(@Nullable Path configPath) throws IOException {
        if (INSTANCE != null) return INSTANCE;
        try {
            // An IOException from this loader propagates to the caller; only a missing class or an
            // assertion failure sends loading to the plugin loader.
            INSTANCE = CraftWalletModConfig_fabric.load(configPath); // Mod support
        } catch (NoClassDefFoundError | AssertionError ignored) {
            INSTANCE = CraftWalletPluginConfig_fabric.load(configPath); // Plugin support
        }
        return INSTANCE;
    }

    public static CraftWalletConfig_fabric getConfig() {
        try {
            return getConfig(getConfigPath());
        } catch (NoClassDefFoundError | AssertionError ignored) {
            try {
                // Reached when the platform path lookup itself fails, so the plugin loader
                // receives null instead of a path.
                return getConfig(null);
            } catch (IOException e) {
                CraftWallet_fabric.LOGGER.error("Failed to load CraftWallet config. Try initializing it during onEnable.");
                throw new RuntimeException(e);
            }
        } catch (IOException e) {
            CraftWallet_fabric.LOGGER.error("Failed to load craftwallet config.");
            throw new RuntimeException(e);
        }
    }

    private transient SolanaRpcClient solanaRpcClient;

    public SolanaRpcClient getSolanaRPC() {
        if (solanaRpcClient != null) return solanaRpcClient;

        HttpClient httpClient = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(60))
                .build();
        // The URL comes from the shared config instance, not from this object, so an edited field
        // on another instance is not used.
        solanaRpcClient = SolanaRpcClient.createClient(URI.create(getConfig().solanaRPC), httpClient);
        // The field is now set, so this second call returns it at once.
        return getSolanaRPC();
    }
}
