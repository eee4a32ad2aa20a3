#!/usr/bin/env python3
"""Finds the first commit's source files that compile together and writes the others, one path a
line, to build/not-built.txt (paths relative to src/main/java; stand-ins as stubs/...). It compiles Kotlin (kotlinc reads
the Java sources) and then Java against the Kotlin classes, drops every file that reports an
error, and repeats until both pass. Errors in stubs/ stop it. Run after `mvn generate-sources`.
Usage: python3 build/select_built.py [--keep FILE...]"""
import glob, os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
M2 = os.path.expanduser("~/.m2/repository/")
KC = ":".join(glob.glob(M2 + "org/jetbrains/kotlin/kotlin-compiler-embeddable/1.8.22/*.jar")
              + glob.glob(M2 + "org/jetbrains/kotlin/kotlin-stdlib/1.8.22/*.jar")
              + glob.glob(M2 + "org/jetbrains/kotlin/kotlin-script-runtime/1.8.22/*.jar")
              + glob.glob(M2 + "org/jetbrains/kotlin/kotlin-reflect/1.6.10/*.jar")
              + glob.glob(M2 + "org/jetbrains/kotlin/kotlin-daemon-embeddable/1.8.22/*.jar")
              + glob.glob(M2 + "org/jetbrains/intellij/deps/trove4j/*/*.jar")
              + glob.glob(M2 + "org/jetbrains/annotations/13.0/*.jar"))
CP = "target/classes:" + open("target/cp.txt").read().strip()
# Copies of generated R classes: aapt makes the R of these packages, so they never compile.
ALWAYS = {"com/cydelor/fx/R$string.java", "com/cydelor/fx/R$id.java", "com/cydelor/justshot/R$string.java",
          "com/cydelor/justshot/R$id.java", "com/cydelor/commonlocal/R$string.java"}
SRC = "src/main/java/"


def files(d, ext):
    return sorted(p for p in glob.glob(d + "**/*" + ext, recursive=True))


def run(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    return r.returncode, r.stdout + r.stderr


def bad(log, prefix):
    out = set()
    for m in re.finditer(r"^(?:e: )?(?:file://)?(/?[^\s:]+\.(?:kt|java)):\d+(?::\d+)?:? (?:error|e):?", log, re.M):
        p = os.path.relpath(m.group(1), ROOT) if m.group(1).startswith("/") else m.group(1)
        out.add(p)
    return out


def path(p):
    return p if p.startswith("stubs/") else SRC + p


def rel(p):
    return p[len(SRC):] if p.startswith(SRC) else p


def main():
    allsrc = [p[len(SRC):] for p in files(SRC, ".java") + files(SRC, ".kt")]
    keep = set(sys.argv[sys.argv.index("--keep") + 1:]) if "--keep" in sys.argv else None
    allsrc += files("stubs/", ".java") + files("stubs/", ".kt")
    built = set(p for p in allsrc if p not in ALWAYS and (keep is None or p in keep or p.startswith("stubs/")))
    rgen = files("target/generated-sources/r/", ".java")
    tmp = tempfile.mkdtemp()
    print("work dir:", tmp, flush=True)
    logs = []
    while True:
        kt = [path(p) for p in sorted(built) if p.endswith(".kt")]
        java = [path(p) for p in sorted(built) if p.endswith(".java")] + rgen
        kout = os.path.join(tmp, "k")
        with open(os.path.join(tmp, "kargs"), "w") as f:
            f.write("\n".join(["-no-stdlib", "-no-reflect", "-jvm-target", "17", "-Xjvm-default=all-compatibility",
                               "-nowarn", "-cp", CP, "-d", kout] + kt + java))
        rc, log = run(["java", "-Xmx6g", "-cp", KC, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "@" + os.path.join(tmp, "kargs")])
        b = bad(log, SRC)
        logs.append(log)
        if rc != 0:
            drop = {rel(p) for p in b if rel(p) in built}
            print(f"kotlin: {len(drop)} files with errors: {' '.join(sorted(drop))[:3000]}", flush=True)
            if not drop:
                print(log[-6000:]); sys.exit(1)
            built -= drop
            continue
        jout = os.path.join(tmp, "j")
        with open(os.path.join(tmp, "jargs"), "w") as f:
            f.write("\n".join(["-nowarn", "-processorpath", glob.glob(M2 + "org/projectlombok/lombok/1.18.30/lombok-1.18.30.jar")[0], "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW", "-XDshould-stop.ifNoError=FLOW",
                               "-d", jout, "-cp", kout + ":" + CP] + java))
        rc, log = run(["javac", "@" + os.path.join(tmp, "jargs")])
        b = bad(log, SRC)
        logs.append(log)
        open(os.path.join(tmp, "last-java.log"), "w").write(log)
        if rc != 0:
            drop = {rel(p) for p in b if rel(p) in built}
            print(f"java: {len(drop)} files with errors: {' '.join(sorted(drop))[:3000]}", flush=True)
            if not drop:
                print(log[-6000:]); sys.exit(1)
            built -= drop
            continue
        break
    open(os.path.join(tmp, "errors.log"), "w").write("\n".join(logs))
    print("compiler output:", os.path.join(tmp, "errors.log"))
    out = sorted(set(allsrc) - built)
    open("build/not-built.txt", "w").write("".join(p + "\n" for p in out))
    print(f"built {len(built)} of {len(allsrc)}; not built: {len(out)}")


main()
