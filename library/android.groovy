// Runs at generate-sources (gmavenplus). Maven puts no AAR on a class path: each resolved AAR is
// unzipped once under target/aars and stands as its classes.jar from here on. Debian's aapt
// (v1) then makes R and the resource package from the library's res and the AARs' res, and
// Robolectric is told where they are.
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def root = new File(project.basedir, '..').canonicalFile
def jarHandler = project.artifact.artifactHandler
def resDirs = []
def extraPackages = [] as LinkedHashSet

project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    def dir = new File(target, "aars/${aar.groupId}-${aar.artifactId}-${aar.version}")
    if (!dir.exists()) {
        def zip = new ZipFile(aar.file)
        zip.entries().findAll { !it.directory }.each { entry ->
            def out = new File(dir, entry.name)
            out.parentFile.mkdirs()
            out.withOutputStream { it << zip.getInputStream(entry) }
        }
        zip.close()
        // aapt v1 does not know aapt2's <id name="x"/> shorthand.
        if (new File(dir, 'res').exists()) new File(dir, 'res').eachDirMatch(~/values.*/) { values ->
            values.eachFileMatch(~/.*\.xml/) { xml ->
                xml.text = xml.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            }
        }
    }
    aar.file = new File(dir, 'classes.jar')
    aar.artifactHandler = jarHandler
    if (new File(dir, 'res').exists()) resDirs << new File(dir, 'res')
    def rTxt = new File(dir, 'R.txt')
    if (rTxt.exists() && rTxt.length() > 0) {
        extraPackages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

project.addCompileSourceRoot(new File(root, 'stubs').path)
project.addTestCompileSourceRoot(new File(root, 'example/java').path)

def manifest = new File(root, 'src/main/AndroidManifest.xml')
def assets = new File(root, 'src/main/assets')
def gen = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
gen.mkdirs()
def command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
               '-S', new File(root, 'src/main/res').path]
resDirs.each { command += ['-S', it.path] }
command += ['-I', project.properties['framework.res'], '-J', gen.path, '-F', apk.path,
            '--extra-packages', extraPackages.join(':')]
if (assets.exists()) command += ['-A', assets.path]
def aapt = command.execute()
def errors = new StringBuilder()
aapt.consumeProcessErrorStream(errors)
aapt.inputStream.text
if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + errors)
project.addCompileSourceRoot(gen.path)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_resource_apk=${apk.path}
android_merged_manifest=${manifest.path}
android_custom_package=${project.properties['android.package']}
""" + (assets.exists() ? "android_merged_assets=${assets.path}\n" : '')
