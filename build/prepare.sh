#!/usr/bin/env bash
# Run by Maven (generate-sources): puts each AAR's classes into target/classes, links all resources
# with Debian's aapt into R.java files and target/resources.ap_, and copies the sources that are in
# the build (all of src/main/java less build/excluded-sources.txt) to target/build-src.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar

res_args=()
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'; done
    # aapt v1 reads neither <id name=""/> nor format="" on android: attributes inside a styleable,
    # nor an @id/ to a view declared further down
    if [ -d "$dir/res" ]; then
      python3 - "$dir/res" <<'PY'
import glob, re, sys
for f in glob.glob(sys.argv[1] + '/values*/*.xml'):
    s = open(f, encoding='utf-8').read()
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', t)
    t = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', t)
    if t != s:
        open(f, 'w', encoding='utf-8').write(t)
# aapt v1 takes no forward reference to an id that a later view declares
for f in glob.glob(sys.argv[1] + '/layout*/*.xml'):
    s = open(f, encoding='utf-8').read()
    t = s.replace('"@id/', '"@+id/')
    if t != s:
        open(f, 'w', encoding='utf-8').write(t)
PY
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
extra=$(IFS=:; echo "${packages[*]:+${packages[*]}:}cn.galtator.cloudphone")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets -I $FRAMEWORK \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

rm -rf $T/build-src; mkdir -p $T/build-src
python3 - <<'PY'
import os, shutil
skip = set()
for line in open('build/excluded-sources.txt', encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        skip.add(line)
root = 'src/main/java'
for d, _, files in os.walk(root):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), root)
        if rel in skip or not (f.endswith('.kt') or f.endswith('.java')):
            continue
        dst = os.path.join('target/build-src', rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copy2(os.path.join(d, f), dst)
PY

# the stand-in native libraries that the app loads (stubs/native), for the JVM's library path
mkdir -p $T/native
for c in stubs/native/*.c; do
  so=$T/native/lib$(basename "$c" .c).so
  [ "$so" -nt "$c" ] || gcc -shared -fPIC -o "$so" "$c"
done
