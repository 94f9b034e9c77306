#!/bin/bash
# Does for Maven what Android's own build would: puts each AAR's classes in target/classes, and has
# Debian's aapt make R (for the app and every AAR package) and target/res.apk, which Robolectric
# loads, from src/main/res and the AARs' res/. Also makes the stub server's self-signed certificate.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$t"/aars/*.aar; do
    dir="$t/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$t/classes"; fi
    if [ -d "$dir/res" ]; then
        # aapt 10 rejects these forms in the AARs' values.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
            s/<id name=/<item type="id" name=/g; s#</id>#</item>#g;
            s/<attr format="[^"]*" name="android:/<attr name="android:/g;
            s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g;
            s/<attr name="android:lStar"\s*\/>/<attr format="float" name="android_lStar"\/>/g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/res.apk"
if [ ! -f "$t/stub-server.p12" ]; then
    keytool -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$t/stub-server.p12" -storepass changeit -dname CN=tourguide-api.example \
        -ext SAN=dns:tourguide-api.example,dns:admanager-api.example
fi
