#!/bin/bash
# Unpacks the AARs that Maven copied, makes R and the resource package with aapt, and writes the
# AAR class paths that the pom hands to javac and surefire.
set -euo pipefail
AAR=$1
TARGET=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$AAR/x" && mkdir -p "$AAR/x" "$TARGET/android" "$TARGET/generated-sources/r"
main=() test=() res=() pkgs=(org.angmarch.views)
for scope in main test; do
  for f in "$AAR/$scope-files"/*.aar; do
    [ -e "$f" ] || continue
    d="$AAR/x/$(basename "$f" .aar)"
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      if [ $scope = main ]; then main+=("$j"); else test+=("$j"); fi
    done
    if [ $scope = main ] && [ -d "$d/res" ]; then
      # aapt v1 reads neither <id name=".."/> nor a format on android: attributes
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
      res+=(-S "$d/res")
    fi
    if [ $scope = main ] && [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$ROOT/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$TARGET/generated-sources/r" \
  -F "$TARGET/android/resources.ap_"
(IFS=:; echo -n "${main[*]}") > "$AAR/main.cp"
all=("${main[@]}" "${test[@]}")
(IFS=:; echo -n "${all[*]}") > "$AAR/test.cp"
(IFS=,; echo -n "${all[*]}") > "$AAR/test.list"
