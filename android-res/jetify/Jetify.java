// Build helper (run by android-res's antrun step, as a single-file program): jetifies library jars in place,
// so that the served libraries still built on the support library (their android.support.* references)
// name the AndroidX classes instead, with jetifier's own map. Argument: the jars, joined by the path separator.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Set<FileMapping> jars = new LinkedHashSet<>();
        for (String path : args[0].split(File.pathSeparator)) {
            jars.add(new FileMapping(new File(path), new File(path + ".jetified")));
        }
        // reversedMode, rewritingSupportLib off; a type missing from the map falls back to its package's
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform2(jars, true, false);
        for (FileMapping jar : jars) {
            if (jar.getTo().exists()) {
                Files.move(jar.getTo().toPath(), jar.getFrom().toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
