// Build helper run by the pom (java tools/AndroidBuild.java TARGET_DIR): puts the classes of the AAR
// libraries on the class paths, links the app's and the libraries' resources with Debian's aapt,
// compiles the libraries' R classes and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

/**
 * main runs the steps in a fixed order. It first unpacks each main AAR's jars into classes and its
 * res tree into aar-res, collecting the resource directories and manifest packages that the aapt
 * command needs. It then runs aapt repeatedly, and after each failure it rewrites the copied
 * library XML to drop the attributes aapt rejected. Next it checks the app's generated ids against
 * the hand-written R.java and compiles only the libraries' R files. The aar-res tree is written by
 * copyRes and edited in place by stripAttr, so each run rebuilds it from scratch.
 */
public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path base = target.getParent();
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        Path resRoot = target.resolve("aar-res");
        // Clearing the tree keeps resources from AARs removed since the last run, and earlier
        // stripAttr edits, from reaching aapt.
        deleteTree(resRoot);
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        // list returns its paths sorted, so the order of the -S directories and of the packages is
        // the same on every run.
        for (Path aar : list(target.resolve("aar/main"))) {
            unpackClasses(aar, classes);
            String pkg = copyRes(aar, resRoot.resolve(aar.getFileName().toString()), resDirs);
            // A null pkg means the AAR had no res files or no package in its manifest; duplicates
            // are dropped so aapt gets each package once.
            if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
        }
        // Test AARs only add classes and contribute no resources.
        for (Path aar : list(target.resolve("aar/test"))) unpackClasses(aar, testClasses);

        Path gen = target.resolve("generated-sources/aapt");
        // Clearing gen stops the R.java of a library removed since the last run from being
        // compiled below.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = Files.createDirectories(target.resolve("aapt")).resolve("resources.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // A failed attempt strips every attribute named in aapt's output and then retries. The
        // build stops after the run with attempt 6 fails, which is seven runs in all, or as soon
        // as the output names no attribute.
        for (int attempt = 0; ; attempt++) {
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(),
                "-S", base.resolve("src/main/res").toString()));
            for (Path dir : resDirs) { cmd.add("-S"); cmd.add(dir.toString()); }
            // Each package joined here, as in "a.b:c.d", gets its own R.java in gen carrying the
            // same ids.
            if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // Because stderr is merged into stdout, reading the one stream to its end before
            // waitFor keeps aapt from blocking on a full pipe.
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() == 0) break;
            // The group captures the attribute name from either of the two message forms.
            Matcher m = Pattern.compile("(?:No resource identifier found for attribute '|unable to find attribute android:)(\\w+)").matcher(out);
            Set<String> unknown = new TreeSet<>();
            while (m.find()) unknown.add(m.group(1));
            if (unknown.isEmpty() || attempt > 5) { System.err.println(out); System.exit(1); }
            // Only the copies under aar-res are edited; the app's own src/main/res is never
            // changed.
            for (String attr : unknown) stripAttr(resRoot, attr);
        }

        List<String> sources = new ArrayList<>();
        Path appR = null;
        try (Stream<Path> s = Files.walk(gen)) {
            // The app's generated R.java is held back from compilation, because the hand-written
            // one is the copy that gets built.
            for (Path f : s.filter(f -> f.toString().endsWith("R.java")).collect(Collectors.toList())) {
                if (f.toString().contains("com/zalbetro/kopishoppos/")) appR = f; else sources.add(f.toString());
            }
        }
        checkIds(appR, base.resolve("src/main/java/com/zalbetro/kopishoppos/R.java"));
        if (!sources.isEmpty()) {
            List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", classes.toString(), "--release", "17"));
            javac.addAll(sources);
            // Null streams make the compiler use the standard streams; a non-zero result means
            // compilation failed.
            if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) System.exit(1);
        }
        // The file sits under test-classes, so it lands on the test class path at
        // com/android/tools/test_config.properties.
        Path config = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest
            + "\nandroid_custom_package=com.zalbetro.kopishoppos\n");
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void unpackClasses(Path aar, Path into) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || c.getName().startsWith("META-INF/MANIFEST")) continue;
                            Path out = into.resolve(c.getName()).normalize();
                            // An entry whose normalized path leaves the target directory, such as
                            // "../x", is skipped.
                            if (!out.startsWith(into)) continue;
                            Files.createDirectories(out.getParent());
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    /**
     * The manifest package is read with a plain regex, and into/res is added to resDirs only when
     * at least one res file was copied.
     */
    static String copyRes(Path aar, Path into, List<Path> resDirs) throws IOException {
        String pkg = null;
        boolean any = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("AndroidManifest.xml")) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes()));
                    if (m.find()) pkg = m.group(1);
                } else if (n.startsWith("res/") && !e.isDirectory()) {
                    Path out = into.resolve(n).normalize();
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (n.endsWith(".xml")) {
                        // For example, <id name="foo"/> becomes <item name="foo" type="id"/>.
                        data = new String(data).replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>").getBytes();
                    }
                    Files.write(out, data);
                    any = true;
                }
            }
        }
        if (!any) return null;
        resDirs.add(into.resolve("res"));
        return pkg;
    }

    /**
     * For an attribute x, every XML file loses android:x="…" attributes, <attr name="android:x"/>
     * declarations and <item name="android:x">…</item> style items; only changed files are
     * rewritten.
     */
    static void stripAttr(Path resRoot, String attr) throws IOException {
        try (Stream<Path> s = Files.walk(resRoot)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(f);
                String stripped = text.replaceAll("\\s+android:" + attr + "=\"[^\"]*\"", "")
                    .replaceAll("<attr name=\"android:" + attr + "\"\\s*/>", "")
                    .replaceAll("<item name=\"android:" + attr + "\">[^<]*</item>", "");
                if (!stripped.equals(text)) Files.writeString(f, stripped);
            }
        }
    }

    /** The hand-written R.java pins the app's ids; the build fails where aapt gave another. */
    static void checkIds(Path generated, Path handWritten) throws IOException {
        // Generated values are parsed from hex into decimal strings to match the hand-written
        // form, so 0x7f010000 is stored as "2130771968".
        Map<String, String> ids = new HashMap<>();
        // type follows the latest "class X {" line, so fields are keyed as in "layout.main".
        String type = null;
        for (String line : Files.readAllLines(generated)) {
            Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = Pattern.compile("int (\\w+)\\s*=\\s*0x([0-9a-fA-F]+);").matcher(line);
            if (f.find()) ids.put(type + "." + f.group(1), String.valueOf(Long.parseLong(f.group(2), 16)));
        }
        type = null;
        for (String line : Files.readAllLines(handWritten)) {
            Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = Pattern.compile("int (\\w+)\\s*=\\s*(\\d+);").matcher(line);
            // A hand-written field that is missing from the generated file also fails, since
            // ids.get returns null; fields that appear only in the generated file are never
            // checked.
            if (f.find() && !f.group(2).equals(ids.get(type + "." + f.group(1)))) {
                System.err.println("aapt gave R." + type + "." + f.group(1) + " the id " + ids.get(type + "." + f.group(1))
                    + ", R.java has " + f.group(2));
                System.exit(1);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child before its parent, so every directory is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
