#!/usr/bin/env python3
"""Finds the first-commit files that compile: builds, adds every src/main/java file with an error to
pom.xml's left-out list, and repeats until the build compiles. To take files back in once their gaps
are filled, it first takes off the list: all of it with --retry, or the files under the paths that
follow --retake (e.g. --retake com/zallavo/sdk app/core2). Errors outside src/main/java stop it."""
import os, re, subprocess, sys
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
pom = os.path.join(root, 'pom.xml')
MARK = re.compile(r'(<excludes>\n)(.*?)(\s*</excludes>)', re.S)

def read():
    return sorted(set(re.findall(r'<exclude>(.*?)</exclude>', MARK.search(open(pom).read()).group(2))))

def write(files):
    p = open(pom).read()
    body = ''.join('                    <exclude>%s</exclude>\n' % f for f in sorted(set(files)))
    open(pom, 'w').write(MARK.sub(lambda m: m.group(1) + body.rstrip('\n') + m.group(3), p, count=1))

if '--retry' in sys.argv:
    write([])
if '--retake' in sys.argv:
    paths = [a.rstrip('/') for a in sys.argv[sys.argv.index('--retake') + 1:]]
    write([f for f in read() if not any(f == p or f.startswith(p + '/') for p in paths)])
src = os.path.join(root, 'target', 'src') + '/'
for rnd in range(60):
    out = subprocess.run(['mvn', '-B', '-o', 'compile'], cwd=root, capture_output=True, text=True).stdout
    bad, other = set(), set()
    for m in re.finditer(r'^\[ERROR\] (?:e: )?(?:file://)?(/\S+?\.(?:java|kt))[:\s]', out, re.M):
        path = m.group(1)
        if path.startswith(src) and os.path.exists(os.path.join(root, 'src/main/java', path[len(src):])):
            bad.add(path[len(src):])
        else:
            other.add(path)
    left = read()
    print('round %d: %d files with errors, %d left out' % (rnd, len(bad), len(left)), flush=True)
    if other:
        print('errors outside src/main/java:', *sorted(other)[:20], sep='\n  ')
        sys.exit(1)
    if not bad:
        if 'BUILD SUCCESS' not in out:
            print(out[-3000:]); sys.exit(1)
        break
    write(left + sorted(bad))
