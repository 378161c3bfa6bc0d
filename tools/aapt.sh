#!/usr/bin/env bash
# AAR handling without Gradle/SDK, run by exec-maven-plugin in generate-sources.
#  1. unzips target/aar/*.aar (compile/runtime AARs, from dependency:copy-dependencies) into target/aars/<name>/
#     and copies each one's classes.jar (+ libs/*.jar) content into target/classes (-> compile + test class path);
#     AARs found only in target/aar-test/ (test scope) go to target/test-classes instead.
#  2. runs Debian's aapt over the app's res/ + every AAR's res/ -> R.java for the app package AND for each
#     AAR's package (--extra-packages, same ids), and target/resources.ap_ (resources.arsc + binary
#     manifest + assets) for Robolectric's binary resources mode.
set -euo pipefail
BASE="${1:?basedir}"
RES="${2:-$BASE/src/main/res}"   # the app's res/
T="$BASE/target"
AARS="$T/aars"   # unpacked here, one folder per AAR
GEN="$T/generated-sources/r"
FRAMEWORK="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
shopt -s nullglob

unpack() { # $1 = .aar, $2 = class output dir; echoes the unpacked dir
  local a="$1" n d j
  n=$(basename "$a" .aar); d="$AARS/$n"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  fi
  mkdir -p "$2"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  echo "$d"
}

mkdir -p "$GEN" "$AARS"
res_args=(-S "$RES")
pkgs=()
for a in "$T"/aar/*.aar; do
  d=$(unpack "$a" "$T/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
for a in "$T"/aar-test/*.aar; do
  [ -f "$T/aar/$(basename "$a")" ] || unpack "$a" "$T/test-classes" >/dev/null
done

# the project's own library packages whose R the sources name (same ids as the app's R)
pkgs+=(com.easemob.chat com.easemob.easeui com.galbeto.fauna.common com.galbeto.fauna.rxdownload
       com.galbeto.fauna.scanner com.galbeto.fauna.vincode com.mj.sdk.function_querybydraw)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "${GEN:?}"/*
assets=""; [ -d "$BASE/src/main/assets" ] && assets="$BASE/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  ${extra:+--extra-packages "$extra"} \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  ${assets:+-A "$assets"} \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$T/resources.ap_"
# com.galbeto.tauna.Manifest stands checked in among the sources
rm -f "$GEN/com/galbeto/tauna/Manifest.java"
echo "aapt: R for the app + ${#pkgs[@]} library packages ($extra) -> $GEN; apk -> $T/resources.ap_"
