#!/bin/sh
# Compiles the Kotlin sources of target/src-built (javac then compiles the Java against them).
# The compiler runs in its own JVM: run inside Maven, it lost the nested classes of the AAR classes.
set -e
T=target
java -Xmx4g -cp "$(ls $T/kotlinc/*.jar | paste -sd:)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -Xjvm-default=all-compatibility -nowarn \
  -cp "$T/classes:$(cat $T/cp.txt)" -d $T/classes $T/src-built
