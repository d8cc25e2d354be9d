#!/usr/bin/env bash
# Builds the program, starts the mail service stand-in (stubs/MailServer.java, state in
# target/run/mail, copied once from stubs/sample) and opens the program in MicroEmulator's phone
# window. The emulator's HTTP goes through the JVM proxy setting to the stand-in on this machine;
# phone files (JSR-75) live in target/run/home/.microemulator/filesystem, the record stores in
# target/run/home/.microemulator.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-8025}"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
RUN=target/run
mkdir -p "$RUN/home/.microemulator/filesystem/root1"
java -cp target/test-classes MailServer "$PORT" "$RUN/mail" stubs/sample &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -Dsms.log="$RUN/sms.log" -Duser.home="$RUN/home" \
    -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.microemu.app.Main \
    --rms file --impl org.microemu.cldc.file.FileSystem GameMidlet --propertiesjad src/main/jad/Program.jad
