#!/usr/bin/env bash
# Builds the applet's jar, serves it beside its JNLP file on localhost:8080 and runs it in
# IcedTea-Web on the display in DISPLAY; the server ends when javaws does.
set -eu
cd "$(dirname "$0")"
mvn -q package -DskipTests
cp revolver.jnlp target/
python3 -m http.server 8080 --bind 127.0.0.1 --directory target >/dev/null 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 1
# Arguments are handed to javaws, for example -verbose to see where init() stops.
javaws -Xnofork "$@" http://localhost:8080/revolver.jnlp
