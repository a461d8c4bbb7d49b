#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the aars that maven-dependency-plugin copied
# (their classes.jar into target/classes, test aars into target/test-classes), then runs aapt over the
# app's res/ and each aar's res/, writing R.java and the resource apk that Robolectric reads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target; a=$t/aars
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=(-S "$root/src/main/res"); pkgs=()
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for f in "$a/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d=$a/x/$(basename "$f" .aar); rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "$j"); done
    if [ $kind = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
