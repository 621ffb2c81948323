#!/usr/bin/env python3
"""Rewrites the generated <dependencies> block of deps/pom.xml from aars.txt.

Why: many Android POMs (material, hilt-android, androidx.test, the Kotlin-multiplatform
androidx roots, ...) name their AAR dependencies without <type>aar</type>, so Maven goes
looking for .jar files that do not exist. Here Maven only computes the dependency tree
(POMs only, nothing fails); every node gets its real type from its POM's <packaging>, and the
whole closure is written out flat, each entry with all of its own transitives excluded.
The result is also a lock list: the exact versions in the build are the ones in pom.xml."""
import os, re, subprocess, sys
from pathlib import Path

here = Path(__file__).resolve().parent
m2 = Path(os.environ.get('M2_REPO', Path.home() / '.m2' / 'repository'))
seeds = [l.split('#')[0].strip() for l in open(here / 'aars.txt')]
seeds = [s for s in seeds if s]

def dep(g, a, v, t='jar', excl=False):
    x = f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
    if t != 'jar': x += f'<type>{t}</type>'
    if excl: x += '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
    return x + '</dependency>'

tmp = here / 'target' / 'closure'
tmp.mkdir(parents=True, exist_ok=True)
body = '\n    '.join(dep(*(s.split(':') + ['jar'])[:4]) for s in seeds)

def vkey(v):
    return [(0, int(p), '') if p.isdigit() else (1, 0, p) for p in re.split(r'[.-]', v)]

# Gradle (which these libraries are built and tested with) takes the HIGHEST requested version;
# Maven takes the NEAREST. Iterate: pin every artifact to the highest version seen anywhere in the
# verbose tree (both as aar and as jar, because of the missing <type>), until nothing changes.
found = {}
for round_ in range(8):
    managed = ''.join(dep(g, a, v, t) + dep(g, a, v, 'jar' if t == 'aar' else 'aar')
                      for (g, a), (v, t) in found.items() if t in ('aar', 'jar'))
    (tmp / 'pom.xml').write_text(f'''<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
  <parent><groupId>com.zalrotra.transparentclockweather</groupId><artifactId>parent</artifactId><version>1.0-SNAPSHOT</version>
    <relativePath>../../../pom.xml</relativePath></parent>
  <artifactId>closure</artifactId>
  <dependencyManagement><dependencies>{managed}</dependencies></dependencyManagement>
  <dependencies>
    {body}
  </dependencies>
</project>
''')
    r = subprocess.run(['mvn', '-q', '-B', '-f', str(tmp / 'pom.xml'),
                        'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree', '-Dverbose', '-DoutputFile=tree.txt'],
                       capture_output=True, text=True)
    if r.returncode:
        # androidx POMs pin siblings to exact ranges ([1.7.0,1.7.0]); Maven cannot pick between two
        # such ranges: pin that artifact to the highest of them and try again
        c = re.search(r'conflict among \[(.*?)\]\s*->\s*\[Help', r.stdout + r.stderr)
        if not c: sys.exit(r.stdout + r.stderr)
        ends = [chain.split(' -> ')[-1].split(':') for chain in c.group(1).split(', ')]
        ends = [(g, a, t, v.strip('[]').split(',')[0]) for g, a, t, v in ends]
        best = max(ends, key=lambda e: vkey(e[3]))
        found[(best[0], best[1])] = (best[3], 'aar' if best[2] == 'aar' else 'jar')
        continue
    tree = (tmp / 'tree.txt').read_text().splitlines()[1:]
    new = {}
    for line in tree:
        m = re.search(r'([\w.\-]+):([\w.\-]+):(\w[\w-]*):([^:\s]+):(\w+)', line)
        if not m: continue
        g, a, t, v, scope = m.groups()
        if scope == 'test' or scope == 'provided': continue
        mf = re.search(r'version managed from \[?([^;,)\]\s]+)', line)   # what was asked for before our pin
        if mf and vkey(mf.group(1)) > vkey(v): v = mf.group(1)
        pom = m2 / g.replace('.', '/') / a / v / f'{a}-{v}.pom'
        if not pom.exists():
            subprocess.run(['mvn', '-q', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'])
        if not pom.exists():   # a version the registry lacks, outbid by a higher one elsewhere in the tree
            continue
        pk = re.search(r'<packaging>(\w+)</packaging>', pom.read_text())
        real = {'bundle': 'jar'}.get(pk.group(1), pk.group(1)) if pk else 'jar'
        old = new.get((g, a))
        if old is None or vkey(v) > vkey(old[0]):
            new[(g, a)] = (v, real)
    # Gradle metadata constraints (androidx "atomic groups": all of lifecycle-* move together) are
    # mirrored in the POMs' <dependencyManagement>: apply them to artifacts already in the graph
    for (g, a), (v, t) in list(new.items()):
        pom = (m2 / g.replace('.', '/') / a / v / f'{a}-{v}.pom').read_text()
        dm = re.search(r'<dependencyManagement>(.*?)</dependencyManagement>', pom, re.S)
        for g2, a2, v2 in re.findall(r'<groupId>([^<]+)</groupId>\s*<artifactId>([^<]+)</artifactId>\s*<version>([^<$]+)</version>',
                                     dm.group(1) if dm else ''):
            if (g2, a2) in new and vkey(v2) > vkey(new[(g2, a2)][0]):
                new[(g2, a2)] = (v2, new[(g2, a2)][1])
    if new == found: break
    found = new
else:
    sys.exit('gen-deps: no fixpoint')

out = [f'    <!-- {len(found)} artifacts, generated by gen-deps.py from aars.txt: do not edit by hand -->']
for (g, a), (v, t) in sorted(found.items()):
    out.append('    ' + dep(g, a, v, t, excl=True))
pom = (here / 'pom.xml').read_text()
new = re.sub(r'(<!-- BEGIN generated -->).*?(<!-- END generated -->)',
             lambda m: m.group(1) + '\n' + '\n'.join(out) + '\n    ' + m.group(2), pom, flags=re.S)
(here / 'pom.xml').write_text(new)
print(f'gen-deps: {len(found)} artifacts ({sum(1 for v in found.values() if v[1] == "aar")} AARs)')
