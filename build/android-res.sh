#!/bin/bash
# Build step run by exec-maven-plugin at generate-sources. args: BASEDIR BUILD_DIR
# 1. stages src/main/java into target/staged-src, less the files in build/compile-excludes.txt;
# 2. compiles src/main/proto with protoc (copied by maven-dependency-plugin);
# 3. turns the AARs copied to target/android/aar{,-test} into classes on the class path and one aapt-linked
#    resource apk, with R.java (final constants) for the app package, the extra app packages and every library package.
set -euo pipefail
BASE=$1; T=$2; A=$T/android
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p $A/x $T/classes $T/test-classes

# 1. staged sources
rm -rf $T/staged-src; cp -rp $BASE/src/main/java $T/staged-src
while read -r l; do l=${l%%#*}; l=$(echo $l); [ -n "$l" ] && rm -f "$T/staged-src/${l#src/main/java/}"; done < $BASE/build/compile-excludes.txt

# 2. protobuf messages
rm -rf $T/generated-sources/proto; mkdir -p $T/generated-sources/proto
if [ -d $BASE/src/main/proto ] && [ -n "$(find $BASE/src/main/proto -name '*.proto')" ]; then
  chmod +x $A/protoc.exe
  (cd $BASE/src/main/proto && $A/protoc.exe --java_out=$T/generated-sources/proto $(find . -name '*.proto' | sed 's#^\./##'))
fi

# 3. AARs and resources
S=(); LIBR=()
unpack() { # $1=aar file, $2=dir for its classes
  local f=$1 n; n=$(basename "$f" .aar); local d=$A/x/$n
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    # aapt1 does not know aapt2's <id name=".."/> short form, nor a format on an android: attr
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)" *> *</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      # aapt1 does not take a forward @id/ reference inside one layout: make it @+id/
      find "$d/res" \( -path '*/layout*' -o -path '*/menu*' \) -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || true; }
  # Kotlin finds top-level functions and properties of a library (e.g. lifecycleScope) through its module file
  [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$2" >/dev/null 2>&1 || true; }
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || true; }; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "$d/res"); fi
  local p; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && LIBR+=("$p:$d/R.txt")
  return 0
}
shopt -s nullglob
for f in $A/aar/*.aar; do unpack "$f" $T/classes; done
for f in $A/aar-test/*.aar; do [ -f "$A/aar/$(basename $f)" ] || unpack "$f" $T/test-classes; done
EXTRA=$(sed 's/#.*//' $BASE/build/r-packages.txt | xargs | tr ' ' :)
APPRES=(); [ -d $BASE/src/main/res ] && APPRES=(-S $BASE/src/main/res)
ASSETS=(); [ -d $BASE/src/main/assets ] && ASSETS=(-A $BASE/src/main/assets)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-crunch \
  -M $BASE/src/main/AndroidManifest.xml "${APPRES[@]}" "${S[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$EXTRA" \
  -F $A/resources.ap_
# the app's packages get the full R; each library package an R with only its own resources (its R.txt), same ids
APPR=$T/generated-sources/r/com/torsazo/companion/aw/R.java
for e in $(printf '%s\n' "${LIBR[@]}" | sort -u); do
  p=${e%%:*}; [ -f "$T/generated-sources/r/${p//.//}/R.java" ] && continue
  mkdir -p "$T/generated-sources/r/${p//.//}"
  awk -v PKG="$p" -f $BASE/build/trim-r.awk "${e#*:}" $APPR > "$T/generated-sources/r/${p//.//}/R.java"
done
echo "android-res: ${#S[@]} res args, $(echo $EXTRA | tr : '\n' | wc -l) app R packages, ${#LIBR[@]} library R, apk $(stat -c %s $A/resources.ap_) bytes"
