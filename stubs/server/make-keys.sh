#!/bin/bash
# Keys for the stand-in for the app's backend server (a replacement written for this project).
# Makes a CA "a2ca" (20 years), the app's trust store src/main/res/raw/a2 (PKCS12 holding only
# that CA as trusted entry a2ca, password KEYSTORE_PASSWORD), and the server's key with a
# certificate for 127.0.0.1/localhost signed by the CA, in stubs/server/server.p12.
# The CA's private key is thrown away; run this again to replace all three.
set -e
cd "$(dirname "$0")"
RAW=../../src/main/res/raw
SP=csnserver                       # password of server.p12, also in Server.java
TMP=$(mktemp -d); trap 'rm -rf "$TMP"' EXIT

keytool -genkeypair -keystore "$TMP/ca.p12" -storetype PKCS12 -storepass "$SP" -alias a2ca \
    -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -startdate -1d -validity 7305 \
    -dname "CN=Stand-in Server CA" -ext bc:c -ext ku:c=keyCertSign,cRLSign
keytool -exportcert -keystore "$TMP/ca.p12" -storepass "$SP" -alias a2ca -rfc -file "$TMP/ca.pem"

mkdir -p "$RAW"; rm -f "$RAW/a2"
keytool -importcert -noprompt -keystore "$RAW/a2" -storetype PKCS12 -storepass KEYSTORE_PASSWORD \
    -alias a2ca -file "$TMP/ca.pem"

rm -f server.p12
keytool -genkeypair -keystore server.p12 -storetype PKCS12 -storepass "$SP" -alias server \
    -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -dname "CN=127.0.0.1"
keytool -certreq -keystore server.p12 -storepass "$SP" -alias server -file "$TMP/server.csr"
keytool -gencert -keystore "$TMP/ca.p12" -storepass "$SP" -alias a2ca -rfc \
    -infile "$TMP/server.csr" -outfile "$TMP/server.pem" -startdate -1d -validity 7300 \
    -ext san=ip:127.0.0.1,dns:localhost -ext ku:c=digitalSignature,keyEncipherment -ext eku=serverAuth
# keytool only takes a signed reply it can chain to a trusted CA; the server serves the leaf alone.
keytool -importcert -noprompt -keystore server.p12 -storepass "$SP" -alias a2ca -file "$TMP/ca.pem"
keytool -importcert -noprompt -keystore server.p12 -storepass "$SP" -alias server -file "$TMP/server.pem"
keytool -delete -keystore server.p12 -storepass "$SP" -alias a2ca
