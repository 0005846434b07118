#!/usr/bin/env bash
# Starts the stand-in game with CraftWallet as the player named by $1, and the Solana RPC stand-in
# seeded from stubs/solana-rpc/seed.json; builds what is missing first. See README.md.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
export JAVA_HOME="${JAVA_HOME:-/usr/lib/jvm/temurin-25-jdk-amd64}"
player="${1:-Steve}"
port="${RPC_PORT:-8899}"
game="${GAME_DIR:-$root/run}"

[ -d "$root/stubs/solana-rpc/node_modules" ] || (cd "$root/stubs/solana-rpc" && npm ci --no-audit --no-fund)
if [ ! -f "$root/target/classpath.txt" ]; then
  mvn -q -B -f "$root/stubs/pom.xml" install
  mvn -q -B -f "$root/pom.xml" package -DskipTests dependency:build-classpath \
    -Dmdep.outputFile="$root/target/classpath.txt" -Dmdep.includeScope=test
fi

mkdir -p "$game/config"
[ -f "$game/config/craftwallet.toml" ] || echo "solanaRPC = \"http://127.0.0.1:$port\"" > "$game/config/craftwallet.toml"

node "$root/stubs/solana-rpc/server.js" "$port" "$root/stubs/solana-rpc/seed.json" &
rpc=$!
trap 'kill $rpc 2>/dev/null' EXIT
until curl -s -o /dev/null "http://127.0.0.1:$port"; do sleep 0.2; done

cd "$game"
"$JAVA_HOME/bin/java" -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" net.fabricmc.loader.impl.launch.Knot "$player"
