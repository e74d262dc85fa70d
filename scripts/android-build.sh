#!/bin/sh
# Android build steps that Maven has no plugin for (run at generate-sources; arguments: the JDK's home and
# the build directory).
# Unpacks the AAR dependencies into target/classes, builds the keys stand-in (JNI), makes the
# STMS.sqlite asset from its schema, links all resources with Debian's aapt into target/resources.ap_
# (making R for the app and the libraries), writes BuildConfig and Robolectric's test_config.properties.
set -e
JDK="$1"
cd "$(dirname "$0")/.."
T="$2"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-unpacked" "$T/native" "$T/assets" "$T/generated-sources/r/com/tcs/stms" \
    "$T/test-classes/com/android/tools"

RES="" ; ASSETS="" ; PKGS=""
for aar in "$T"/aar/*.aar; do
    d="$T/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
        if [ -d "$d/res" ]; then
            # aapt v1 rejects three forms that newer AAR resources use.
            find "$d/res" -path '*values*' -name '*.xml' -exec perl -pi -e \
                's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
                 s#<attr\b[^>]*name="android:[^"]*"[^>]*>#($x = $&) =~ s/\s*format="[^"]*"//; $x#ge' {} +
            find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        fi
        touch "$d/.done"
    fi
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    [ -d "$d/assets" ] && ASSETS="$ASSETS -A $d/assets"
    if [ -s "$d/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        PKGS="$PKGS:$p"
    fi
done

gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/libkeys.so" stubs/keys/keys.c

if [ -f src/main/sqlite/make-db.py ]; then
    rm -f "$T/assets/STMS.sqlite"
    python3 src/main/sqlite/make-db.py "$T/assets/STMS.sqlite"
fi

APP_ASSETS=""
[ -d src/main/assets ] && APP_ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FW" \
    -S src/main/res $RES $APP_ASSETS -A "$T/assets" $ASSETS --extra-packages "${PKGS#:}" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/generated-sources/r/com/tcs/stms/BuildConfig.java" <<JAVA
package com.tcs.stms;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.tcs.stms";
}
JAVA

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.tcs.stms
PROPS
