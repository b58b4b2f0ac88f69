#!/usr/bin/env bash
# Compiles the .kt files of 001_com that build/kotlin-excludes.txt doesn't leave out (or the files
# listed in $3) with the Kotlin compiler of the pom's kotlin.version, into $1, against class path $2,
# reading the .java of every source root. Used by build/update-kotlin-excludes.sh and, so that
# Java which uses Kotlin classes compiles there too, by build/update-excludes.sh.
# Usage: compile-kotlin.sh <out dir> <class path> [file listing the .kt paths to compile]
set -euo pipefail
out=$1 cp=$2 list=${3:-}
m2=~/.m2/repository/org/jetbrains
kv=$(sed -n 's#.*<kotlin.version>\(.*\)</kotlin.version>.*#\1#p' pom.xml | head -1)
kc=$m2/kotlin/kotlin-compiler/$kv/kotlin-compiler-$kv.jar:$m2/kotlin/kotlin-stdlib/$kv/kotlin-stdlib-$kv.jar
kc=$kc:$m2/kotlin/kotlin-script-runtime/$kv/kotlin-script-runtime-$kv.jar:$m2/kotlin/kotlin-daemon-embeddable/$kv/kotlin-daemon-embeddable-$kv.jar
kc=$kc:$(ls $m2/kotlin/kotlin-reflect/*/kotlin-reflect-*.jar | head -1):$(ls $m2/intellij/deps/trove4j/*/trove4j-*.jar | head -1)
kc=$kc:$(ls $m2/kotlinx/kotlinx-coroutines-core-jvm/*/kotlinx-coroutines-core-jvm-*.jar | head -1):$m2/annotations/13.0/annotations-13.0.jar
tmp=$(mktemp)
trap 'rm -f "$tmp"' EXIT
if [ -n "$list" ]; then cp "$list" "$tmp"; else
  (cd 001_com/src/main/java && find . -name '*.kt' | sed 's#^\./##' | sort) | grep -vxFf build/kotlin-excludes.txt \
    | sed 's#^#001_com/src/main/java/#' > "$tmp" || true
fi
rm -rf "$out"; mkdir -p "$out"
if [ ! -s "$tmp" ]; then exit 0; fi
java -Xmx6g -cp "$kc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -nowarn -Xnullability-annotations=@android.annotation:ignore \
  -cp "$cp" -d "$out" -Xjava-source-roots=001_com/src/main/java,002_googlead/src/main/java,stubs,target/generated-sources/r @"$tmp"
