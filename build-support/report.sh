#!/usr/bin/env bash
# Compiles the whole tree (no exclusion list), past the first errors, and writes $BUILD_DIR/report.txt:
# error counts per file and in all, for kotlinc and for javac.
# Usage: bash build-support/report.sh    (BUILD_DIR=/some/dir to build outside target/)
set -u
cd "$(dirname "$0")/.."
out=${BUILD_DIR:-$PWD/target}
mkdir -p "$out"
mvn -B -Pwhole compile -Dbuild.dir="$out" -Djava.compile.phase=none > "$out/report-kotlinc.log" 2>&1
mvn -B -Pwhole compile -Dbuild.dir="$out" -Dkotlin.compile.phase=none > "$out/report-javac.log" 2>&1
count() { # $1 = log, $2 = compiler name
  grep -E '^\[ERROR\] (e: )?(file://)?/' "$1" | sed -E 's#^\[ERROR\] (e: )?(file://)?##; s#^.*/staged-src/##; s#[:\[].*$##' |
    sort | uniq -c | sort -rn | awk -v c="$2" '{print c "\t" $1 "\t" $2; t += $1} END {print c "\tTOTAL\t" t + 0 " errors in " NR " files"}'
}
{ count "$out/report-kotlinc.log" kotlinc; count "$out/report-javac.log" javac; } > "$out/report.txt"
grep TOTAL "$out/report.txt"
echo "per file: $out/report.txt; compiler output: $out/report-javac.log, $out/report-kotlinc.log"
