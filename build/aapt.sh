#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied into
# target/aars, puts their classes on the class paths, mends the library resources that Debian's
# aapt rejects, then runs aapt for R.java and the resource apk that Robolectric loads.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
ROOT=$(pwd)
T=$ROOT/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"

RES_ARGS=()
PACKAGES=()
for scope in main test; do
    [ "$scope" = main ] && CLASSES=$T/classes || CLASSES=$T/test-classes
    for aar in "$T/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aar/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            (cd "$dir" && jar xf "$aar")
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] && (cd "$CLASSES" && jar xf "$jar" && rm -rf META-INF)
            done
            if [ -d "$dir/res" ]; then
                find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                    -e 's/<id name=/<item type="id" name=/g' \
                    -e 's/(<attr name="android:[A-Za-z]+")[ ]+format="[^"]*"/\1/g' \
                    -e 's/<attr format="[^"]*"[ ]+(name="android:)/<attr \1/g' {} +
                find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
            fi
        fi
        [ "$scope" = main ] || continue
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        PACKAGES+=("$pkg")
        [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    done
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$EXTRA" \
    -S "$ROOT/src/main/res" -S "$ROOT/stubs/res" "${RES_ARGS[@]}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.lanvotro.switchiot
EOF
