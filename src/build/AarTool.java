// Single-file Java program (run as `java AarTool.java key=value...`, JDK 11+), called by exec-maven-plugin
// in generate-sources. Uses only the JDK, so the build needs no unzip/sed/bash.
//
//  1. unpacks every AAR listed (in Maven's resolution order) in aars= / testAars= into work=/<file name>/
//  2. copies each AAR's classes.jar and libs/*.jar content into classes= (main) or testClasses= (test-only AARs)
//  3. optionally rewrites aapt2-only resource syntax into aapt v1 syntax (fixAapt2Syntax=true)
//  4. runs Debian's aapt v1 once: app res first, then the library res dirs as auto-added overlays,
//     -I framework-res.apk, R.java for the app package and (--extra-packages) every library package
//     that has resources (plus those named in extraPackages=), and the resource APK (resources.ap_) that Robolectric loads.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

public class AarTool {
  static Map<String, String> opt = new HashMap<>();

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      int i = a.indexOf('=');
      opt.put(a.substring(0, i), a.substring(i + 1));
    }
    if (!Files.isRegularFile(Paths.get(req("framework"))))
      throw new IllegalStateException(req("framework") + " missing: apt-get install -y aapt android-framework-res");
    Path work = Paths.get(req("work"));
    deleteTree(work);
    List<String> resDirs = new ArrayList<>();
    LinkedHashSet<String> extraPackages = new LinkedHashSet<>();
    List<Path> mainJars = new ArrayList<>();
    int n = 0;
    for (String[] pair : new String[][] {{"aars", "classes"}, {"testAars", "testClasses"}}) {
      if (!opt.containsKey(pair[0])) continue;
      Path into = Paths.get(req(pair[1]));
      Files.createDirectories(into);
      boolean main = pair[0].equals("aars");
      for (Path aar : readList(Paths.get(req(pair[0])))) {
        n++;
        Path dir = work.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
        unzip(aar, dir);
        Path jar = dir.resolve("classes.jar");
        if (Files.exists(jar)) { unzip(jar, into); if (main) mainJars.add(jar); }
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
          try (Stream<Path> s = Files.list(libs)) {
            for (Path l : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".jar"))::iterator) unzip(l, into);
          }
        }
        if (!main) continue; // test-only AARs (androidx.test:monitor, ...): classes only
        Path res = dir.resolve("res");
        if (Files.isDirectory(res) && hasFiles(res)) {
          resDirs.add(res.toString());
          if (Boolean.parseBoolean(opt.getOrDefault("fixAapt2Syntax", "false"))) fixAapt2Syntax(res);
        }
        Path rtxt = dir.resolve("R.txt");
        if (Files.exists(rtxt) && Files.size(rtxt) > 0) extraPackages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
      }
    }
    String appPackage = manifestPackage(Paths.get(req("manifest")));
    extraPackages.remove(appPackage);
    // only packages whose R class some library bytecode actually uses (cuts R.java from ~27 to ~N copies)
    extraPackages.retainAll(referencedRPackages(mainJars, extraPackages));
    // packages whose R the app's own code uses (e.g. com.hyphenate.easeui), made from the same res
    for (String e : opt.getOrDefault("extraPackages", "").split(":")) if (!e.isBlank()) extraPackages.add(e.trim());

    Path gen = Paths.get(req("gen"));
    Path apk = Paths.get(req("apk"));
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "-M", req("manifest"), "-I", req("framework"), "-J", gen.toString(), "-F", apk.toString()));
    for (String r : (opt.get("res") + "," + String.join(",", resDirs)).split(",")) {
      if (!r.isEmpty() && Files.isDirectory(Paths.get(r))) { cmd.add("-S"); cmd.add(r); }
    }
    if (opt.containsKey("assets") && Files.isDirectory(Paths.get(opt.get("assets")))) { cmd.add("-A"); cmd.add(opt.get("assets")); }
    if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
    if (opt.containsKey("aaptExtra")) cmd.addAll(Arrays.asList(opt.get("aaptExtra").trim().split("\\s+")));
    System.out.println("[AarTool] " + n + " AARs unpacked, " + resDirs.size() + " res dirs, " + extraPackages.size() + " extra R packages");
    if (Boolean.parseBoolean(opt.getOrDefault("verbose", "false"))) System.out.println("[AarTool] " + String.join(" ", cmd));
    Process p;
    try {
      p = new ProcessBuilder(cmd).redirectErrorStream(true).inheritIO().start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run " + cmd.get(0) + ": apt-get install -y aapt android-framework-res", e);
    }
    int rc = p.waitFor();
    if (rc != 0) throw new IllegalStateException("aapt failed (exit " + rc + "): " + String.join(" ", cmd));
  }

  /** Those of the candidate packages P whose R class (P/R$type) is referenced by some class in the jars. */
  static Set<String> referencedRPackages(List<Path> jars, Collection<String> candidates) throws IOException {
    Set<String> found = new HashSet<>();
    for (Path jar : jars) {
      try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
          if (!e.getName().endsWith(".class")) continue;
          String bytes = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
          for (String c : candidates) if (!found.contains(c) && bytes.contains(c.replace('.', '/') + "/R$")) found.add(c);
        }
      }
    }
    return found;
  }

  static String req(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing " + k + "=");
    return v;
  }

  /** dependency:build-classpath output: one line, entries separated by the path separator. */
  static List<Path> readList(Path f) throws IOException {
    String s = Files.exists(f) ? Files.readString(f).trim() : "";
    List<Path> out = new ArrayList<>();
    for (String e : s.split(Pattern.quote(File.pathSeparator))) if (!e.isBlank()) out.add(Paths.get(e.trim()));
    return out;
  }

  static String manifestPackage(Path manifest) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest.toFile())
        .getDocumentElement().getAttribute("package");
  }

  /**
   * aapt2-only constructs found in AndroidX AARs, rewritten to their aapt v1 equivalent (same resources):
   *  <id name="x"/>                          -> <item type="id" name="x"/>          (lifecycle 2.3, savedstate 1.1)
   *  <attr format="..." name="android:x"/>    -> <attr name="android:x"/>            (constraintlayout 2.0 styleables)
   *  "@id/x" forward references in layouts   -> "@+id/x"                            (material 1.4 time picker)
   */
  static void fixAapt2Syntax(Path res) throws IOException {
    Pattern id = Pattern.compile("<id name=\"([^\"]*)\"\\s*/>");
    Pattern attr = Pattern.compile("<attr format=\"[^\"]*\" name=\"(android:[^\"]*)\"");
    try (Stream<Path> s = Files.walk(res)) {
      for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
        String dir = f.getParent().getFileName().toString();
        String x = Files.readString(f, StandardCharsets.UTF_8), y = x;
        if (dir.startsWith("values")) {
          y = id.matcher(y).replaceAll("<item type=\"id\" name=\"$1\"/>");
          y = attr.matcher(y).replaceAll("<attr name=\"$1\"");
        } else if (dir.startsWith("layout")) {
          y = y.replace("\"@id/", "\"@+id/");
        }
        if (!y.equals(x)) Files.writeString(f, y, StandardCharsets.UTF_8);
      }
    }
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static void unzip(Path zip, Path into) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
        Path out = into.resolve(e.getName()).normalize();
        if (!out.startsWith(into)) throw new IOException("bad zip entry " + e.getName() + " in " + zip);
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
    }
  }
}
