#!/bin/bash
# Compiles and runs the stand-in for the app's backend server (a replacement written for this
# project): HTTPS on 127.0.0.1:8443 (/s/...), HTTP on 127.0.0.1:8080 (/img/..., /query).
# Usage: bash stubs/server/run.sh [httpsPort [httpPort]]
set -e
DIR="$(cd "$(dirname "$0")" && pwd)"
OUT="$DIR/../../target/server"
mkdir -p "$OUT"
javac -encoding UTF-8 --release 17 -d "$OUT" "$DIR"/java/csnserver/*.java
exec java -Dcsnserver.dir="$DIR" -cp "$OUT" csnserver.Server "$@"
