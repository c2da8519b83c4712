#!/usr/bin/env bash
# Builds the game, starts the stand-in game server on this machine and the game in MicroEmulator;
# closing the emulator's window stops the server too.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=runtime
CP="target/classes:$(cat target/cp.txt)"
PORT=$(sed -n 's/^Server-Port: *//p' src/main/jad/MCity.jad)
java -cp "$CP" standin.GameServer "$PORT" &
SERVER=$!
for i in $(seq 100); do (echo > "/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break; sleep 0.2; done
trap 'kill $SERVER 2>/dev/null' EXIT
java -Duser.home=target/microemu-home -cp "$CP" org.microemu.app.Main --usesystemclassloader \
  --classpath "file:$PWD/emulator/" -d devices/qvga/device.xml \
  --propertiesjad src/main/jad/MCity.jad screen.MCity
