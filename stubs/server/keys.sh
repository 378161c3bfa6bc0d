#!/usr/bin/env bash
# Part of the stand-in back end (stubs/server): makes, once per build, the self-signed certificate of the stand-in
# car-parts vendor host (api.vendor.example, HTTPS on port 8045): target/stub-server/server.p12 (key, read by
# Vendor.java) and target/stub-server/trust.p12 (the certificate alone; the test JVM trusts it through
# -Djavax.net.ssl.trustStore, see app.jvm.args in pom.xml).
set -euo pipefail
OUT="${1:?target dir}/stub-server"
[ -f "$OUT/trust.p12" ] && exit 0
mkdir -p "$OUT"
rm -f "$OUT/server.p12" "$OUT/server.crt"
keytool -genkeypair -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -alias vendor \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.vendor.example" \
  -ext "SAN=dns:api.vendor.example,dns:localhost,ip:127.0.0.1" 2>/dev/null
keytool -exportcert -keystore "$OUT/server.p12" -storepass changeit -alias vendor -rfc -file "$OUT/server.crt" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$OUT/trust.p12" -storetype PKCS12 -storepass changeit -alias vendor \
  -file "$OUT/server.crt" >/dev/null 2>&1
