#!/usr/bin/env bash
# Compiles the whole tree (no exclusion list), past the first errors, and writes target/report.txt:
# error counts per file and in all, for kotlinc and for javac. Usage: bash build-support/report.sh
set -u
cd "$(dirname "$0")/.."
mkdir -p target
mvn -B -Pwhole compile -Djava.compile.phase=none > target/report-kotlinc.log 2>&1
mvn -B -Pwhole compile -Dkotlin.compile.phase=none > target/report-javac.log 2>&1
count() { # $1 = log, $2 = compiler name
  grep -E '^\[ERROR\] (e: )?(file://)?/' "$1" | sed -E 's#^\[ERROR\] (e: )?(file://)?##; s#^.*/staged-src/##; s#[:\[].*$##' |
    sort | uniq -c | sort -rn | awk -v c="$2" '{print c "\t" $1 "\t" $2; t += $1} END {print c "\tTOTAL\t" t + 0 " errors in " NR " files"}'
}
{ count target/report-kotlinc.log kotlinc; count target/report-javac.log javac; } > target/report.txt
grep TOTAL target/report.txt
echo "per file: target/report.txt"
