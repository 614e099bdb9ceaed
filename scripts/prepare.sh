#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aar
# and target/test-aar onto the class paths, then makes the R classes and the resources APK with aapt.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-x"

unpack() { # $1 aar, $2 class output
    local d="$T/aar-x/$(basename "$1" .aar)"
    if [ ! -f "$d/.done" ] || [ "$1" -nt "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"; touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    AAR_DIR="$d"
}

RES=(-S src/main/res -S stubs/res)
PKGS=com.zaldemex.library
for aar in "$T"/aar/*.aar; do
    unpack "$aar" "$T/classes"
    if [ -d "$AAR_DIR/res" ] && [ -n "$(ls -A "$AAR_DIR/res")" ]; then
        RES+=(-S "$AAR_DIR/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$AAR_DIR/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
# The chat-app SDK ships Java 7 class files without stack map frames (built for dex only); marked
# as version 50 they are verified by type inference instead of being refused by the JVM.
find "$T/classes/com/tencent/mm" -name '*.class' -exec perl -0777 -pi -e 's/\A(\xCA\xFE\xBA\xBE\x00\x00)\x00\x33/$1\x00\x32/' {} +
for aar in "$T"/test-aar/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay --min-sdk-version 16 \
    -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$PKGS" \
    -F "$T/classes/resources.ap_"

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/classes/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zaldemex.link
PROPS
