#!/usr/bin/env bash
# Gathers the main sources for both compilers (kotlinc, then javac): src/main/java and every stubs/<library>/
# folder (stubs/server is test code), as links under target/main-src.
set -euo pipefail
BASE="${1:?basedir}"
OUT="$BASE/target/main-src"
rm -rf "$OUT"; mkdir -p "$OUT"
n=0
for root in "$BASE/src/main/java" "$BASE"/stubs/*/; do
  root="${root%/}"
  [ "$(basename "$root")" = server ] && continue
  while IFS= read -r f; do
    mkdir -p "$OUT/$(dirname "$f")"
    ln -s "$root/$f" "$OUT/$f"
    n=$((n + 1))
  done < <(cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort)
done
echo "sources: $n files -> $OUT"
