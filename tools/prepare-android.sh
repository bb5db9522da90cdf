#!/usr/bin/env bash
# Unzips the AARs that Maven copied into target/ (classes.jar and libs/*.jar onto the class path),
# then runs Debian's aapt once: R.java for the app and for each library that reads its own R, and
# the binary resources apk that Robolectric loads. Skipped when nothing it reads has changed.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
stamp=$t/android.stamp
inputs=$( (cat pom.xml src/main/AndroidManifest.xml; find src/main/res src/main/assets -type f 2>/dev/null | sort | xargs cat 2>/dev/null; ls -l $t/aars $t/test-aars 2>/dev/null) | sha1sum | cut -d' ' -f1)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$inputs" ] && [ -f $t/app-resources.ap_ ]; then exit 0; fi
rm -rf $t/aar-unpacked $t/generated-sources/r $t/merged-assets
mkdir -p $t/aar-unpacked $t/generated-sources/r $t/merged-assets $t/classes $t/test-classes
[ -d src/main/assets ] && cp -r src/main/assets/. $t/merged-assets/
res=(-S src/main/res)
pkgs=()
for kind in aars test-aars; do
  dest=$t/classes; [ $kind = test-aars ] && dest=$t/test-classes
  for aar in $t/$kind/*.aar; do
    [ -e "$aar" ] || continue
    [ $kind = test-aars ] && [ -e $t/aars/$(basename "$aar") ] && continue
    d=$t/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $dest -x 'META-INF/*' 2>/dev/null || true
    done
    [ $kind = test-aars ] && continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -d "$d/assets" ] && cp -r "$d/assets/." $t/merged-assets/
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ -f "$d/classes.jar" ] \
       && (unzip -p "$d/classes.jar" 2>/dev/null || true) | grep -ac "${pkg//./\/}/R\\$" >/dev/null; then pkgs+=("$pkg"); fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A $t/merged-assets \
  -J $t/generated-sources/r ${extra:+--extra-packages "$extra"} -F $t/app-resources.ap_
echo "$inputs" > "$stamp"
