package com.evrivel.ue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test as a mainland game: the game's package is the example game's with the run's own
 * asset {@code oneConfig} (src/test/resources/mainland/oneConfig: base64 JSON with oneAppId and
 * oneAppKey) added, as a mainland game ships it; the example game's own assets stay global. The
 * SDK chooses its side once per process, so these tests get a class loader (sandbox) of their
 * own.
 */
public class MainlandTestRunner extends RobolectricTestRunner {
    private static Path mainlandApk;

    public MainlandTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        properties.setProperty("android_resource_apk", mainlandApk(Paths.get(properties.getProperty("android_resource_apk"))).toString());
        return properties;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // A configuration that differs from the default one (in a class the sandbox never loads)
        // keys a sandbox of its own.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(MainlandTestRunner.class.getName()).build();
    }

    /** The game's resource package with assets/oneConfig added, made once per run. */
    private static synchronized Path mainlandApk(Path apk) {
        if (mainlandApk != null) {
            return mainlandApk;
        }
        Path out = apk.resolveSibling("mainland").resolve(apk.getFileName());
        try (ZipFile in = new ZipFile(apk.toFile());
             InputStream config = MainlandTestRunner.class.getResourceAsStream("/mainland/oneConfig")) {
            Files.createDirectories(out.getParent());
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
                for (Enumeration<? extends ZipEntry> entries = in.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = new ZipEntry(entries.nextElement());
                    entry.setCompressedSize(-1);
                    zip.putNextEntry(entry);
                    copy(in.getInputStream(entry), zip);
                }
                zip.putNextEntry(new ZipEntry("assets/oneConfig"));
                copy(config, zip);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot make the mainland game's package", e);
        }
        mainlandApk = out;
        return out;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
