#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, makes R with aapt, writes Robolectric's
# test config, and stages the sources that compile (src/main/java and stubs/src minus tools/excluded.txt).
set -euo pipefail
ANDROID_ALL="$1"
M2="${2:-$HOME/.m2/repository}"   # Maven's local repository (for the jetifier's jars)
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/android $T/aar/x

# Libraries still on the old android.support packages: rewritten to AndroidX (classes, res, manifest) before unpacking.
JETIFY="library-2.4.1.1 drag-sort-listview-1.0"
jetify() { # $1 = aar in, $2 = aar out
  local J=$M2/com/android/tools/build/jetifier A=$M2/org/ow2/asm
  java -cp "$J/jetifier-processor/1.0.0-beta10/jetifier-processor-1.0.0-beta10.jar:$J/jetifier-core/1.0.0-beta10/jetifier-core-1.0.0-beta10.jar:$A/asm/8.0.1/asm-8.0.1.jar:$A/asm-util/8.0.1/asm-util-8.0.1.jar:$A/asm-commons/8.0.1/asm-commons-8.0.1.jar:$A/asm-tree/8.0.1/asm-tree-8.0.1.jar:$A/asm-analysis/8.0.1/asm-analysis-8.0.1.jar:$M2/org/jdom/jdom2/2.0.6/jdom2-2.0.6.jar:$M2/org/jetbrains/kotlin/kotlin-stdlib/1.7.20/kotlin-stdlib-1.7.20.jar:$M2/com/google/code/gson/gson/2.8.0/gson-2.8.0.jar" \
    tools/Jetify.java "$1" "$2" 2>&1 | grep -v '^Note:' >&2 || true
  [ -f "$2" ]
}

unpack() { # $1 = aar dir, $2 = classes dir
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); out="$T/aar/x/$name"
    if [ ! -d "$out" ]; then
      if [[ " $JETIFY " == *" $name "* ]]; then
        mkdir -p $T/aar/jetified
        jetify "$aar" "$T/aar/jetified/$name.aar" || { echo "jetifier failed on $aar" >&2; exit 1; }
        aar="$T/aar/jetified/$name.aar"
      fi
      mkdir -p "$out"; unzip -q -o "$aar" -d "$out"
      for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
        # Kotlin finds a library's top-level functions (e.g. core-ktx View.isVisible) only through its .kotlin_module.
        [ -e "$jar" ] && [ "$2" = "$T/classes" ] && { unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true; }
      done
    fi
    echo "$out"
  done
}
MAIN_AARS=$(unpack main $T/classes)
# Kotlin finds a library's top-level functions (e.g. core-ktx's View.isVisible) through its META-INF/*.kotlin_module.
for d in $MAIN_AARS; do
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true
done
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
