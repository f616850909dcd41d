#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class paths, res into the merge) and
# generates R plus the resource package that Robolectric loads, with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/aapt $T/generated-sources/r
mkdir -p $T/aar $T/aapt $T/generated-sources/r $T/classes $T/test-classes
res_args=() packages=()
for f in $T/aar-test/*.aar; do
  name=$(basename "$f" .aar) d=$T/aar/$name
  unzip -q -o "$f" -d "$d"
  out=$T/test-classes
  [ -f "$T/aar-main/$name.aar" ] && out=$T/classes
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
  done
  if [ "$out" = "$T/classes" ] && [ -d "$d/res" ]; then
    # aapt v1 takes ids only as <item type="id">
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name=\("[^"]*"\)\s*/>#<item type="id" name=\1/>#g' {} +
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
LC_ALL=C aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -F $T/aapt/resources.ap_ -J $T/generated-sources/r --output-text-symbols $T/aapt
