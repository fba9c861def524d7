#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy put in
# target/aar, merges their classes into target/aar-classes.jar, and links src/main/res with their
# resources (Debian's aapt2), writing R.java for com.galbedor and each AAR's package.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=() pkgs=()
mkdir -p $t/flat
for a in $t/aar/*.aar; do
  n=$(basename "$a" .aar) && d=$t/aar-x/$n
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
  [ -d "$d/res" ] && { [ -f $t/flat/$n.zip ] || aapt2 compile --dir "$d/res" -o $t/flat/$n.zip; res+=(-R $t/flat/$n.zip); }
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
if [ ! -f $t/aar-classes.jar ]; then
  rm -rf $t/aar-merged && mkdir -p $t/aar-merged
  for j in $t/aar-x/*/classes.jar; do unzip -qo "$j" -d $t/aar-merged -x 'META-INF/*' >/dev/null || true; done
  jar cf $t/aar-classes.jar -C $t/aar-merged .
fi
aapt2 compile --dir src/main/res -o $t/flat/app.zip
rm -rf $t/gen && mkdir -p $t/gen
aapt2 link -o $t/app.ap_ -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --java $t/gen --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --auto-add-overlay "${res[@]}" -R $t/flat/app.zip
