#!/usr/bin/env bash
# Runs at generate-sources (from pom.xml): unpacks the AARs that Maven resolved (copied to target/aar),
# puts their classes (classes.jar and libs/*.jar) into target/classes, where javac and the tests find them,
# and runs Debian's aapt over the app's resources and the AARs' res/. aapt writes R.java for the manifest's
# package, for every R package the code names (APP_R_PACKAGES) and for each AAR's package (same ids),
# and the resource apk that Robolectric reads.
# Usage: android-res.sh <target dir> <manifest> <res dir> <assets dir> <R packages, colon-separated>
set -euo pipefail
target=$1 manifest=$2 res=$3 assets=$4 rpackages=$5
aars=$target/aar
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$gen" "$target/android" "$assets"
args=()
pkgs=$rpackages
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt1 spellings: <item type="id"> for <id>, no format on android: attrs in a styleable
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} + 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$classes"
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M "$manifest" -S "$res" "${args[@]}" -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/android/resources.ap_"
