#!/usr/bin/env bash
# Starts the stand-in game with the mod: ./run.sh server (the dedicated server) or ./run.sh client (single-player:
# the same server in process plus the headless client); console on standard input.
# Builds the mod and the stand-in's jar first when they have not been built. Run it from the folder that holds server.properties.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
source "$here/jdk.sh"
jar="$here/target/selrolix-1.0.0.jar" stubs="$here/target/selrolix-1.0.0-stubs.jar"
if [ ! -f "$jar" ] || [ ! -f "$stubs" ]; then
  (cd "$here" && mvn -B -q package -DskipTests >&2)
fi
case "${1:-server}" in
  server) main=net.minecraft.server.Main ;;
  client) main=net.minecraft.client.main.Main ;;
  *) echo "usage: run.sh server|client" >&2; exit 2 ;;
esac
shift || true
exec java ${JAVA_OPTS:-} -Xshare:off -Djava.system.class.loader=net.neoforged.fml.loading.WeavingLoader -cp "$jar:$stubs:$here/target/lib/*" "$main" "$@"
