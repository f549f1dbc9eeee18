// Rewrites libraries built on the old android.support packages to AndroidX (classes, layouts, manifest),
// with the served jetifier-processor. Run by tools/prepare.sh: java -cp <jetifier jars> tools/Jetify.java in.aar out.aar
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        // reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages, stripSignatures
        Processor processor = Processor.Companion.createProcessor3(config, false, false, true, false, false, null);
        File out = new File(args[1]);
        // copyUnmodifiedLibsAlso, skipLibsWithAndroidXReferences
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), out)), true, false);
        if (!out.isFile()) throw new IllegalStateException("jetifier wrote nothing for " + args[0]);
    }
}
