/*
 * Checks that CraftWalletModConfig_fabric.load writes a missing TOML file with its default
 * solanaRPC URL and reads solanaRPC back from an existing file.
 */
package dev.sellario.craftwallet.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CraftWalletConfigTest {

    @Test
    void missingConfigIsWrittenWithDefaults(@TempDir Path dir) throws Exception {
        // The config folder does not exist in the empty temporary directory, so load has to create
        // it before writing the file.
        final Path path = dir.resolve("config/craftwallet.toml");
        assertEquals("https://api.mainnet-beta.solana.com", CraftWalletModConfig_fabric.load(path).solanaRPC);
        assertTrue(Files.readString(path).contains("solanaRPC = \"https://api.mainnet-beta.solana.com\""));
    }

    @Test
    void solanaRpcIsReadFromTheFile(@TempDir Path dir) throws Exception {
        final Path path = dir.resolve("craftwallet.toml");
        Files.writeString(path, "solanaRPC = \"http://127.0.0.1:8899\"\n");
        assertEquals("http://127.0.0.1:8899", CraftWalletModConfig_fabric.load(path).solanaRPC);
    }
}
