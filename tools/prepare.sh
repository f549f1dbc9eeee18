#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, makes R with aapt, writes Robolectric's
# test config, and stages the sources that compile (src/main/java and stubs/src minus tools/excluded.txt).
set -euo pipefail
ANDROID_ALL="$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/android $T/aar/x

unpack() { # $1 = aar dir, $2 = classes dir
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); out="$T/aar/x/$name"
    if [ ! -d "$out" ]; then
      mkdir -p "$out"; unzip -q -o "$aar" -d "$out"
      for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
      done
    fi
    echo "$out"
  done
}
MAIN_AARS=$(unpack main $T/classes)
unpack test $T/test-classes >/dev/null

# R: the app's res first (first -S wins a clash), then each library's res.
RES_ARGS=(-S src/main/res); PKGS=com.torraro.retail
for d in $MAIN_AARS; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/android/resources.ap_ --extra-packages "$PKGS" "${RES_ARGS[@]}"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_resource_apk=$PWD/$T/android/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.owner.torraro
CFG

# Kotlin 1.7 can't read android-all's Kotlin 1.9 module files.
if [ ! -f $T/android-all-kt.jar ]; then
  cp "$ANDROID_ALL" $T/android-all-kt.jar
  zip -q -d $T/android-all-kt.jar 'META-INF/*.kotlin_module' || true
fi

# Staged sources: everything but the files listed in tools/excluded.txt.
rm -rf $T/staged; mkdir -p $T/staged
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's#^\./##' | sort > $T/all-sources.txt
grep -v '^#' tools/excluded.txt | sed '/^$/d' | sort > $T/excluded-sorted.txt || true
comm -23 $T/all-sources.txt $T/excluded-sorted.txt | (cd src/main/java && xargs -r cp --parents -t ../../../$T/staged)
[ -d stubs/src ] && cp -r stubs/src/. $T/staged/
echo "staged $(find $T/staged -type f | wc -l) source files"
