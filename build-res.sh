#!/usr/bin/env bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied every AAR to target/aars/.
# 1. unzips each AAR to target/aars/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
# 2. links src/main/res, stubs/res plus every AAR's res/ with aapt1 against the API 29 framework-res.apk:
#    target/generated-sources/r/**/R.java  (app R + one R per library package, all with the same ids)
#    target/app-resources.ap_              (resources.arsc + compiled XML + manifest, read by Robolectric)
set -euo pipefail
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
res=() pkgs=()
mkdir -p target/classes target/generated-sources/r
for aar in target/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d target/classes
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    # aapt1 rejects <id name=".."/> and a format= on android: attrs in declare-styleable (aapt2-only)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/\(<attr name="android:[A-Za-z]*"\) format="[^"]*"/\1/g' {} +
    # aapt1 cannot forward-reference an id declared later (@+id) in the same file
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/="@id\//="@+id\//g' {} +
  fi
  # a library whose R.txt is non-empty has code using its own R class (incl. its deps' resources)
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" -I "$fw" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/app-resources.ap_
