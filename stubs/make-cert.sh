#!/bin/sh
# Makes the stand-in server's certificate (keystore) and the trust store the JVM is given, once.
# $1: the folder to write them to.
set -e
dir="$1"; mkdir -p "$dir"
[ -f "$dir/stub-trust.jks" ] && exit 0
san=$(grep -v '^#' "$(dirname "$0")/hosts" | tr ' ' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
  -ext "SAN=$san,ip:127.0.0.1" -keystore "$dir/stub-server.jks" -storepass changeit -keypass changeit -noprompt
keytool -exportcert -alias stub -keystore "$dir/stub-server.jks" -storepass changeit -file "$dir/stub.cer"
keytool -importcert -alias stub -file "$dir/stub.cer" -keystore "$dir/stub-trust.jks" -storepass changeit -noprompt
