#!/bin/bash
# Run by Maven (generate-sources) in target/: unpacks each AAR's classes into the class folders,
# then has aapt make R for the app and for each AAR package, and the resource apk that
# Robolectric reads through test_config.properties.
# Arguments: the project folder, the framework apk to compile against.
set -e
base=$1
mkdir -p classes test-classes/com/android/tools generated-sources/r assets tmp
unpack() {
  for a in aars/$1/*.aar; do
    d=${a%.aar}
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi  # 11: nothing but META-INF
    done
  done
}
unpack main classes
unpack test test-classes
res=() pkgs=
for d in aars/main/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$2" \
  -S "$base/src/main/res" "${res[@]}" -A assets -J generated-sources/r --custom-package de.lorvara.app \
  --extra-packages "${pkgs#:}" -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=de.lorvara.app\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" "$PWD/assets" > test-classes/com/android/tools/test_config.properties
