#!/bin/bash
# Unpacks each AAR's classes into target/classes and runs Debian's aapt once over the app's res/
# and every AAR's res/, writing all R classes (app, base library, AARs), the resource APK and
# Robolectric's test_config.properties.
set -e
mkdir -p target/classes target/generated-sources/r target/res/com/android/tools
res=""; pkgs="com.calletro.baselibrary"
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
  # Debian's framework-res is API 29 and lacks android:lStar (API 31): keep the styleable field
  # name (ColorStateListItem_android_lStar, read by androidx.core) with a local attr of that name
  [ -d "$d/res" ] && grep -rlE 'android:lStar' "$d/res" | xargs -r sed -i -E 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/; s/ android:lStar="[^"]*"//g'
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/res/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.calletro.dailydesign\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/res/resources.ap_" > target/res/com/android/tools/test_config.properties
