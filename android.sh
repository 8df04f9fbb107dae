#!/bin/sh
# Run by Maven in generate-sources: unzips each AAR's classes onto the class path, makes R for the
# app and the AARs with Debian's aapt, packages the resources and tells Robolectric where they are.
set -e
t=target
mkdir -p $t/classes $t/r $t/test-classes/com/android/tools
res=""; pkgs=""
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    if [ -d "$d/res" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=app.dialog\n' \
    "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
