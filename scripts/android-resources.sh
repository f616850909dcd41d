#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class paths, res into the merge) and
# generates R plus the resource package that Robolectric loads, with Debian's aapt.
# Outputs are renamed into place, so builds running side by side don't see half-written files.
set -e
cd "$(dirname "$0")/.."
T=target
tmp=$(mktemp -d "$PWD/$T/aapt-XXXXXX")
trap 'rm -rf "$tmp"' EXIT
mkdir -p $T/aar $T/aapt $T/generated-sources/r $T/classes $T/test-classes
res_args=() packages=()
for f in $T/aar-test/*.aar; do
  name=$(basename "$f" .aar) d=$T/aar/$name
  out=$T/test-classes
  [ -f "$T/aar-main/$name.aar" ] && out=$T/classes
  if [ ! -d "$d" ]; then
    unzip -q -o "$f" -d "$tmp/$name"
    # aapt v1 takes ids only as <item type="id">
    [ -d "$tmp/$name/res" ] && find "$tmp/$name/res" -name '*.xml' -path '*values*' \
      -exec sed -i 's#<id name=\("[^"]*"\)\s*/>#<item type="id" name=\1/>#g' {} +
    mv "$tmp/$name" "$d" 2>/dev/null || true
  fi
  if [ ! -f "$out/.aar-$name" ]; then
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
    done
    touch "$out/.aar-$name"
  fi
  if [ "$out" = "$T/classes" ] && [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$tmp/r"
LC_ALL=C aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -F "$tmp/resources.ap_" -J "$tmp/r" --output-text-symbols "$tmp"
mv -f "$tmp/resources.ap_" "$tmp/R.txt" $T/aapt/
(cd "$tmp/r" && find . -type f) | while read -r f; do
  mkdir -p "$T/generated-sources/r/$(dirname "$f")"
  mv -f "$tmp/r/$f" "$T/generated-sources/r/$f"
done
