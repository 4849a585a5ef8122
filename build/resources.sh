#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs' classes onto the class paths,
# makes R and the resource APK with Debian's aapt, writes Robolectric's test_config.properties
# and the stand-in API server's TLS certificate (kept in target/, never committed).
set -euo pipefail
base=$PWD
cd target
rm -rf aar-x && mkdir -p aar-x classes test-classes/com/android/tools generated-sources/r
unpack() { # unpack AARs of folder $1 and their jars into $2
    for a in "$1"/*.aar; do
        [ -e "$a" ] || continue
        d=aar-x/$(basename "$a" .aar)
        unzip -q -o "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] || continue
            unzip -q -o "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ] # 11: a jar with nothing but META-INF
        done
    done
}
unpack aar classes
unpack aar-test test-classes
res=() pkgs=()
for d in aar-x/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.solvalin
PROPS
if [ ! -f stub-trust.p12 ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api-v1.service.example \
        -ext san=dns:api-v1.service.example,dns:localhost,ip:127.0.0.1 \
        -keystore stub-tls.p12 -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore stub-tls.p12 -storepass changeit -file stub.crt
    keytool -importcert -noprompt -alias stub -file stub.crt -keystore stub-trust.p12 -storetype PKCS12 -storepass changeit
fi
