#!/usr/bin/env python3
"""Writes the compiler plugin's <excludes> in pom.xml: the source files that don't compile yet.

Starts with every file in and compiles; each file javac reports an error in goes out; repeats until
the build is green. Run from the project's root: python3 .ci/excludes.py
"""
import re, subprocess, sys

BEGIN, END = "<!-- excludes:begin", "<!-- excludes:end -->"
ROOTS = ("src/main/java/", "stubs/java/")


def write(files):
    pom = open("pom.xml", encoding="utf-8").read()
    head, rest = pom.split(BEGIN, 1)
    comment, tail = rest.split("-->", 1)[0], rest.split(END, 1)[1]
    lines = "".join("            <exclude>%s</exclude>\n" % f for f in sorted(files))
    open("pom.xml", "w", encoding="utf-8").write(head + BEGIN + comment + "-->\n" + lines + "            " + END + tail)


def errors():
    out = subprocess.run(["mvn", "-B", "-o", "compile"], capture_output=True, text=True).stdout
    found = set()
    for m in re.finditer(r"\[ERROR\] \S*?((?:src/main/java|stubs/java)/\S+?\.java)", out):
        path = m.group(1)
        for r in ROOTS:
            if path.startswith(r):
                found.add(path[len(r):])
    if not found and "BUILD SUCCESS" not in out:
        sys.stdout.write(out[-3000:])
        sys.exit("build failed with no file to exclude")
    return found


out = set() if "--keep" not in sys.argv else set(re.findall(r"<exclude>(\S+)</exclude>", open("pom.xml").read()))
while True:
    write(out)
    bad = errors()
    print("excluded %d, new errors in %d" % (len(out), len(bad)), flush=True)
    if not bad:
        break
    out |= bad
