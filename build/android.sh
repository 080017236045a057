#!/usr/bin/env bash
# Unpacks the AARs that pom.xml copied to target/aar (each into a folder of its own; their classes
# into target/classes, where the compilers and the tests find them), then compiles src/main/res
# with the AARs' res/ by Debian's aapt into the resource package that Robolectric loads, holding every resource that R.java names to R.java's number (public.xml),
# and compiles the libraries' R classes. Run by pom.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
framework=/usr/share/android-framework-res/framework-res.apk
top=$PWD
mkdir -p "$out/classes"
for f in "$out"/aar/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] && continue
  mkdir -p "$d"
  (cd "$d" && jar xf "$top/$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out/classes" && jar xf "$top/$j")
  done
  [ -d "$d/res" ] && python3 build/aapt_compat.py "$d/res"
done
# nothing to do when no resource is newer than the last package
if [ -f "$out/resources.ap_" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml \
    src/main/java/com/dallaria/ledcontrol/R.java -newer "$out/resources.ap_" -print -quit)" ]; then
  exit 0
fi
libs=()
pkgs=()
for d in "$out"/aar/*/; do
  [ -d "$d/res" ] && libs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf "$out/r"
mkdir -p "$out/public-res/values" "$out/r"
python3 build/public_ids.py src/main/java/com/dallaria/ledcontrol/R.java src/main/res "$out"/aar/*/res \
  > "$out/public-res/values/public.xml"
aapt package -f --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S "$out/public-res" -S src/main/res "${libs[@]}" \
  -I "$framework" -A src/main/assets \
  -J "$out/r" -F "$out/resources.ap_"
# ColorStateListItem's android:lStar is past Android 10: the libraries read their own lStar there
sed -i 's/\( *\)public static \(final \)\?int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/' \
  "$out/r/R.java"
# each library's R holds the same table under its own package, compiled beside the libraries;
# the app's own R is R.java
for p in "${pkgs[@]}"; do
  mkdir -p "$out/r/${p//.//}"
  sed "s/^package .*;/package $p;/" "$out/r/R.java" > "$out/r/${p//.//}/R.java"
done
rm "$out/r/R.java"
javac -nowarn -d "$out/classes" $(find "$out/r" -name R.java)
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$top/$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.dallaria.ledcontrol
PROPS
