#!/usr/bin/env bash
# Copies src/main/java to the build's source directory, leaving out the files that are not yet in the build
# (the pom's <excluded.sources> list, paths relative to src/main/java, separated by white space).
#   tools/sources.sh <basedir> <dest> <excluded list>
set -euo pipefail
BASE=$1; DEST=$2; EXCLUDED=${3:-}
rm -rf "$DEST"; mkdir -p "$DEST"
cp -rp "$BASE/src/main/java/." "$DEST/"
for f in $EXCLUDED; do rm -f "$DEST/$f"; done
