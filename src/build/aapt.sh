#!/bin/bash
# Unpacks the AARs that Maven copied ($1) for javac and Robolectric, makes R with
# Debian's aapt, and writes Robolectric's test_config.properties (in $2 = target).
set -e
AARS="$1"; TARGET="$2"; BASE="$(pwd)"
mkdir -p "$TARGET/unpacked" "$TARGET/classes" "$TARGET/generated-sources/aapt" "$TARGET/test-classes/com/android/tools"
for aar in "$AARS"/*.aar; do
    dir="$TARGET/unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$TARGET/classes" -x 'META-INF/*'
        done
    fi
done
RES=""
for res in $(ls -d "$TARGET"/unpacked/*/res 2>/dev/null | sort); do RES="$RES -S $res"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $RES \
    --extra-packages androidx.appcompat:androidx.cardview:androidx.coordinatorlayout:androidx.recyclerview:androidx.transition:com.google.android.material:com.google.android.gms.common:com.bumptech.glide \
    -J "$TARGET/generated-sources/aapt" -F "$TARGET/resources.ap_"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.zenledor.apps.alhafizanimalfeed
PROPS
