#!/usr/bin/env bash
# Lays the sources that are in the build as links under target/sources: every file of src/main/java
# except the paths named in the pom's outside.build list (folders or files, relative to src/main/java).
set -euo pipefail
out=target/sources; rm -rf "$out"; mkdir -p "$out"
# Each entry matches literally (a path may hold "$"), as itself or as a folder above a file.
pattern=$(for p in $1; do printf '%s\n' "${p%/}"; done | sed 's/[][\.*^$+?(){}|]/\\&/g; s#.*#^&(/|$)#')
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') |
  { if [ -n "$pattern" ]; then grep -Ev -f <(printf '%s\n' "$pattern") || true; else cat; fi; } |
  while read -r f; do mkdir -p "$out/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$out/$f"; done
