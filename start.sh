#!/usr/bin/env bash
# Starts the Eclipse IDE with the two plug-ins and the stubs/ bundles installed:
#   ./start.sh [workspace folder]      (default: ~/eclipse-workspace)
# Builds the IDE first (./mvnw -DskipTests verify) when it is not built yet.
set -eu
workspace=$(realpath -m "${1:-$HOME/eclipse-workspace}")
cd "$(dirname "$0")"
case "$(uname -m)" in
    aarch64|arm64) arch=aarch64 ;;
    *) arch=x86_64 ;;
esac
ide=ide/target/products/ide/linux/gtk/$arch
if ! ls "$ide"/plugins/org.eclipse.equinox.launcher_*.jar >/dev/null 2>&1; then
    ./mvnw -B -DskipTests verify
fi
exec java -Xmx2g -jar "$ide"/plugins/org.eclipse.equinox.launcher_*.jar -consoleLog -data "$workspace"
