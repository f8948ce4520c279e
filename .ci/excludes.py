#!/usr/bin/env python3
"""Writes the compiler plugin's <excludes> and <testExcludes> in pom.xml: the files that don't compile yet.

Starts with every file in and compiles; each file javac reports an error in goes out; repeats until
the build is green. Run from the project's root: python3 .ci/excludes.py
"""
import re, subprocess, sys

ROOTS = {"src/main/java/": "excludes", "stubs/java/": "excludes", "src/test/java/": "testExcludes",
         "stubs/server/": "testExcludes"}


def write(files, block="excludes", tag="exclude"):
    begin, end = "<!-- %s:begin" % block, "<!-- %s:end -->" % block
    pom = open("pom.xml", encoding="utf-8").read()
    head, rest = pom.split(begin, 1)
    comment, tail = rest.split("-->", 1)[0], rest.split(end, 1)[1]
    lines = "".join("            <%s>%s</%s>\n" % (tag, f, tag) for f in sorted(files))
    open("pom.xml", "w", encoding="utf-8").write(head + begin + comment + "-->\n" + lines + "            " + end + tail)


def errors():
    out = subprocess.run(["mvn", "-B", "-o", "test-compile"], capture_output=True, text=True).stdout
    found = set()
    for m in re.finditer(r"\[ERROR\] \S*?((?:src/main/java|stubs/java|src/test/java|stubs/server)/\S+?\.java)", out):
        path = m.group(1)
        for r, block in ROOTS.items():
            if path.startswith(r):
                found.add((block, path[len(r):]))
    if not found and "BUILD SUCCESS" not in out:
        sys.stdout.write(out[-3000:])
        sys.exit("build failed with no file to exclude")
    return found


pom = open("pom.xml").read()
out = set() if "--keep" not in sys.argv else set(("excludes", f) for f in re.findall(r"<exclude>(\S+)</exclude>", pom)) | set(
    ("testExcludes", f) for f in re.findall(r"<testExclude>(\S+)</testExclude>", pom))
while True:
    write([f for b, f in out if b == "excludes"])
    write([f for b, f in out if b == "testExcludes"], "testExcludes", "testExclude")
    bad = errors()
    print("excluded %d, new errors in %d" % (len(out), len(bad)), flush=True)
    if not bad:
        break
    out |= bad
