#!/usr/bin/env python3
"""Build step for the Android parts that Maven can't do by itself (run by exec-maven-plugin).

Reads target/aars.txt (dependency:list of the AARs), unzips each AAR's classes.jar and libs/*.jar
into target/classes (test-scope AARs into target/test-classes), leaving out the library's own R
classes, then compiles the app's res/ with every AAR's res/ through aapt into target/resources.ap_
and writes the R classes: the app's, and one per library package holding the symbols of that AAR's
R.txt with the values aapt gave them.
"""
import os, re, shutil, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
framework = '/usr/share/android-framework-res/framework-res.apk'
gen = os.path.join(target, 'generated-sources', 'r')
work = os.path.join(target, 'aars')


def read_aars():
    aars = []
    for line in open(os.path.join(target, 'aars.txt'), encoding='utf-8'):
        m = re.match(r'\s*([^:\s]+):([^:]+):aar:(?:[^:]+:)?([^:]+):(\w+):(/\S+\.aar)', line)
        if m:
            aars.append((m.group(1), m.group(2), m.group(4), m.group(5)))
    return aars


def unpack(group, artifact, path):
    out = os.path.join(work, group + '_' + artifact)
    stamp = os.path.join(out, '.stamp')
    if not (os.path.exists(stamp) and open(stamp).read() == path):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(path) as z:
            z.extractall(out)
        open(stamp, 'w').write(path)
    return out


def manifest_package(aar_dir):
    text = open(os.path.join(aar_dir, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', text).group(1)


def copy_classes(aar_dir, package, dest):
    done = os.path.join(dest, 'META-INF', 'aars', os.path.basename(aar_dir))
    if os.path.exists(done):
        return
    r_prefix = package.replace('.', '/') + '/R'
    jars = [os.path.join(aar_dir, 'classes.jar')]
    libs = os.path.join(aar_dir, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for name in z.namelist():
                if name.endswith('/') or name == r_prefix + '.class' or name.startswith(r_prefix + '$'):
                    continue
                to = os.path.join(dest, name)
                if os.path.exists(to):
                    continue
                os.makedirs(os.path.dirname(to), exist_ok=True)
                with z.open(name) as src, open(to, 'wb') as dst:
                    shutil.copyfileobj(src, dst)
    os.makedirs(os.path.dirname(done), exist_ok=True)
    open(done, 'w').close()


def read_symbols(path):
    """R.txt lines: '<type> <class> <name> <value>'."""
    symbols = []
    for line in open(path, encoding='utf-8'):
        parts = line.strip().split(' ', 3)
        if len(parts) == 4:
            symbols.append(tuple(parts))
    return symbols


def write_r(package, symbols, values):
    classes = {}
    for type_, cls, name, _ in symbols:
        if (cls, name) in values:
            classes.setdefault(cls, {})[name] = (type_, values[(cls, name)])
    lines = ['package %s;' % package, '', 'public final class R {']
    for cls in sorted(classes):
        lines.append('  public static final class %s {' % cls)
        for name, (type_, value) in sorted(classes[cls].items()):
            if type_ == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (name, value))
            else:
                lines.append('    public static final int %s = %s;' % (name, value))
        lines.append('  }')
    lines.append('}')
    out = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')


def main():
    res_dirs, libraries = [], []
    for group, artifact, scope, path in read_aars():
        aar_dir = unpack(group, artifact, path)
        package = manifest_package(aar_dir)
        if scope == 'test':
            copy_classes(aar_dir, package, os.path.join(target, 'test-classes'))
            continue
        copy_classes(aar_dir, package, os.path.join(target, 'classes'))
        if os.path.isdir(os.path.join(aar_dir, 'res')):
            res_dirs.append(os.path.join(aar_dir, 'res'))
        r_txt = os.path.join(aar_dir, 'R.txt')
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            libraries.append((package, r_txt))

    symbols_dir = os.path.join(target, 'aapt')
    os.makedirs(symbols_dir, exist_ok=True)
    os.makedirs(gen, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), '-I', framework,
           '-S', os.path.join(base, 'src', 'main', 'res')]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for res in res_dirs:
        cmd += ['-S', res]
    # The feedback SDK inside the app keeps its own R package.
    cmd += ['--extra-packages', 'com.torritor.feedbacktool.sdk']
    cmd += ['-J', gen, '--output-text-symbols', symbols_dir, '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(cmd, check=True)

    values = {(cls, name): value for _, cls, name, value in read_symbols(os.path.join(symbols_dir, 'R.txt'))}
    seen = {'com.zalrora.android'}
    for package, r_txt in libraries:
        if package not in seen:
            seen.add(package)
            write_r(package, read_symbols(r_txt), values)


if __name__ == '__main__':
    main()
