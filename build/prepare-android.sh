#!/bin/sh
# Unpacks each AAR onto the class path, builds R and the resource table with Debian's aapt, and
# copies the first commit's sources, less those listed in build/not-built.txt, into the tree
# that Maven compiles.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=""; pk=""
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then
    # aapt 1 knows ids declared as <item type="id">, not the newer <id> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g' {} +
    res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pk="$pk:$p"
  fi
done
# AARs that only the tests use (Robolectric's androidx.test) go onto the test class path
for a in $T/aar-all/*.aar; do
  [ -f "$T/aar/$(basename "$a")" ] && continue
  d=$T/aar-all/$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes
done
# R packages that the project's code imports besides its own
pk="$pk:com.cydelor.fx:com.cydelor.justshot:com.cydelor.fxcapture:com.cydelor.commonlocal:com.cydelor.share:com.cydelor.advanceditor.photoedit:com.tapjoy.sdk"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $res \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pk#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
# R is compiled here, so Kotlin and javac see it as classes (a Java source root in the androidx
# packages would hide the nested classes of the AAR classes from Kotlin).
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=fx.camera.effects
P
rm -rf $T/src-built; mkdir -p $T/src-built
(cd src/main/java && find . -type f | sed 's|^\./||' | grep -vxF -f ../../../build/not-built.txt | tar -cf - -T - | tar -xf - -C ../../../$T/src-built)
# the stand-ins join the same tree; build/not-built.txt names those left out as stubs/...
(find stubs -name '*.java' -o -name '*.kt' | grep -vxF -f build/not-built.txt | sed 's|^stubs/||' | (cd stubs && tar -cf - -T -) | tar -xf - -C $T/src-built)
