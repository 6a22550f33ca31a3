#!/usr/bin/env bash
# Prepares Android libraries and resources for a plain-Maven + Robolectric build.
# Called by exec-maven-plugin in generate-sources (see pom.xml):
#   tools/android-res.sh <basedir> <build dir> <classes dir> <app package>
# Inputs : <build>/android/aar-files/*.aar   (maven-dependency-plugin copy-dependencies, includeTypes=aar)
#          <basedir>/src/main/AndroidManifest.xml, <basedir>/src/main/res
# Outputs: <build>/android/aar/<name>/        unpacked AARs, res sanitised for aapt 1
#          <classes>/                         every AAR's classes.jar (+ libs/*.jar) extracted
#          <build>/generated-sources/r/       R.java for the app and every library package (same ids)
#          <build>/android/resources.ap_      compiled resources + binary manifest, for Robolectric
set -euo pipefail
BASE=$1; BUILD=$2; CLASSES=$3; APP_PKG=$4
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AND=$BUILD/android; AARS=$AND/aar-files; OUT=$AND/aar; GEN=$BUILD/generated-sources/r
APK=$AND/resources.ap_; MANIFEST=$BASE/src/main/AndroidManifest.xml; RES=$BASE/src/main/res
command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
STAMPS=$AND/stamps
mkdir -p "$OUT" "$CLASSES/META-INF" "$STAMPS"
# target/classes wiped on its own (e.g. by an IDE)? then extract every AAR again
[ -f "$CLASSES/META-INF/aar-classes.stamp" ] || rm -f "$STAMPS"/*

# 1. unpack each AAR (only when the .aar is newer than its folder stamp), sanitise res, extract classes
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar); dir=$OUT/$name
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt 1 (Debian's, Android 10) cannot read some things that aapt2 accepts:
      #  - <id name="x"/>                        -> <item type="id" name="x"/>
      #  - <attr format="..." name="android:x"/> inside declare-styleable (constraintlayout 2.0.x)
      #  - forward "@id/x" references in layouts (material 1.3+/1.4 time picker) -> "@+id/x"
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g'
      find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
    fi
    touch "$dir/.stamp"
  fi
  # classes go straight into target/classes: Maven will not put an AAR (or a jar made at build time
  # in the same module) on the compile class path, but the output directory is always on it.
  if [ ! -f "$STAMPS/$name" ] || [ "$dir/.stamp" -nt "$STAMPS/$name" ]; then
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$CLASSES"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES"; done
    touch "$STAMPS/$name"
  fi
done
touch "$CLASSES/META-INF/aar-classes.stamp"

# 2. aapt: one run gives R.java for the app + every library package and the resource APK, so ids agree
RES_ARGS=(-S "$RES"); PKGS=()
for dir in "$OUT"/*/; do
  dir=${dir%/}
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_ARGS+=(-S "$dir/res")
  # an R class only for libraries whose code can reference one (R.txt missing or not empty)
  if [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
if [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find "$RES" "$MANIFEST" "$OUT" -newer "$APK" -print -quit)" ]; then
  exit 0   # up to date
fi
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" -J "$GEN" -F "$APK.tmp"
mv "$APK.tmp" "$APK"
echo "android-res.sh: $(find "$GEN" -name R.java | wc -l) R.java files, $APK"
