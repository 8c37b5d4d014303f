#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path,
# makes R for the app and each library package with Debian's aapt, writes Robolectric's
# test_config.properties, and makes the stub backend's self-signed certificate.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
    [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
    if [ -s "$aar/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=app.ir.full.site
PROPS

# The backend replacement's certificate names every host the app calls; the JVM trusts it
# through -Djavax.net.ssl.trustStore (see pom.xml).
if [ ! -f "$target/stub.p12" ]; then
    hosts=$(grep -v '^#' "$base/stubs/hosts" | awk '$2 != "localhost" {printf "dns:%s,", $2}')
    keytool -genkeypair -keystore "$target/stub.p12" -storetype PKCS12 -storepass stubpass \
        -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.shop.example" \
        -ext "SAN=${hosts%,}" >/dev/null 2>&1
fi
