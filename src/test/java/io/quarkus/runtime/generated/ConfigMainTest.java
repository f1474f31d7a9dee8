/*
 * Tests ConfigMain by building the static-init and run-time configs and checking profiles,
 * defaults, value converters, file locations, which mappings each phase serves, and which
 * build-time values users cannot override. Each test that needs user input sets system properties
 * through `with`, which puts the old values back afterwards, so the configs built inside see the
 * test's values and later tests do not. The test of `main` captures standard output instead of
 * building configs itself.
 */
package io.quarkus.runtime.generated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.runtime.ApplicationConfig;
import io.quarkus.runtime.BannerRuntimeConfig;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.LocalesBuildTimeConfig;
import io.quarkus.runtime.configuration.MemorySize;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.logging.LogRuntimeConfig;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.smallrye.common.net.CidrAddress;
import io.smallrye.config.SmallRyeConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigMainTest {
    /**
     * Mapping interfaces both phases must serve; they are loaded by name with Class.forName in
     * eachPhaseServesItsOwnMappings.
     */
    private static final List<String> STATIC_MAPPINGS = List.of("io.quarkus.runtime.BuildAnalyticsConfig",
            "io.quarkus.runtime.LiveReloadConfig", "io.quarkus.runtime.LocalesBuildTimeConfig",
            "io.quarkus.runtime.ApplicationConfig", "io.quarkus.runtime.logging.LogBuildTimeConfig");
    /**
     * Mappings only the run-time config must serve; the static-init side is checked only by
     * expecting ShutdownConfig to be missing.
     */
    private static final List<String> RUN_TIME_ONLY_MAPPINGS = List.of("io.quarkus.runtime.DebugRuntimeConfig",
            "io.quarkus.runtime.console.ConsoleRuntimeConfig", "io.quarkus.picocli.runtime.PicocliConfiguration",
            "io.quarkus.runtime.CommandLineRuntimeConfig", "io.quarkus.runtime.logging.LogRuntimeConfig",
            "io.quarkus.runtime.init.InitRuntimeConfig", "io.quarkus.runtime.BannerRuntimeConfig",
            "io.quarkus.runtime.LaunchConfig", "io.quarkus.runtime.BuilderConfig", "io.quarkus.runtime.ConfigConfig",
            "io.quarkus.runtime.ThreadPoolConfig", "io.quarkus.runtime.shutdown.ShutdownConfig");

    /** Sets the given system properties while {@code body} runs, then restores the old values. */
    private static void with(final Map<String, String> properties, final Runnable body) {
        // System.setProperty returns the previous value, so `old` ends up holding null for each
        // key that was unset before the call.
        Map<String, String> old = new HashMap<>();
        properties.forEach((key, value) -> old.put(key, System.setProperty(key, value)));
        try {
            body.run();
        } finally {
            // This runs in finally, so properties are restored even when the body throws, as the
            // bogus-timeout case relies on. A null old value is cleared rather than set back,
            // since System.setProperty rejects a null value.
            old.forEach((key, value) -> {
                if (value == null) {
                    System.clearProperty(key);
                } else {
                    System.setProperty(key, value);
                }
            });
        }
    }

    @Test
    void mainPrintsOneLinePerPhase() {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on, and the original stream is put back in finally so a failing main does
        // not leave System.out redirected for later tests.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            ConfigMain.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim drops the trailing newline that println adds, and \R splits on any line break, so
        // two printed lines always give two array entries.
        String[] lines = bytes.toString(StandardCharsets.UTF_8).trim().split("\\R");
        assertEquals(2, lines.length);
        // Only the phase prefix and the version/profile suffix are checked; the application name
        // in the middle is not.
        assertTrue(lines[0].startsWith("static-init:") && lines[0].endsWith("7.1.0 profile=prod"), lines[0]);
        assertTrue(lines[1].startsWith("run-time:") && lines[1].endsWith("7.1.0 profile=prod"), lines[1]);
    }

    @Test
    void defaultsApplyAndTheUserProfileReplacesProd() {
        SmallRyeConfig config = ConfigMain.config(true);
        // With no quarkus.profile set, the built config reports exactly one profile, prod.
        assertEquals(List.of("prod"), config.getProfiles());
        assertFalse(config.getConfigMapping(BannerRuntimeConfig.class).enabled());
        assertEquals(List.of("JBoss Threads version"),
                config.getConfigMapping(LogRuntimeConfig.class).filters().get("org.jboss.threads").ifStartsWith());
        // Setting quarkus.profile to dev gives exactly ["dev"], so the user's profile replaces
        // prod rather than being added to it.
        with(Map.of("quarkus.profile", "dev"),
                () -> assertEquals(List.of("dev"), ConfigMain.config(true).getProfiles()));
    }

    @Test
    void convertersTurnUserValuesIntoTheirTypes() {
        // None of the t.* keys belongs to a mapping, so each is read directly with getValue, which
        // goes straight to the converter for the requested type.
        Map<String, String> values = new HashMap<>();
        values.put("t.duration", "5s");
        // 2K is read as binary kilobytes: 2 × 1024 = 2048 bytes.
        values.put("t.memory", "2K");
        values.put("t.locale", "fr-CA");
        values.put("t.level", "DEBUG");
        values.put("t.socket", "localhost:8080");
        values.put("t.charset", "ISO-8859-1");
        values.put("t.address", "127.0.0.1");
        values.put("t.pattern", "a+b");
        values.put("t.zone", "Europe/Paris");
        values.put("t.path", "some/file");
        values.put("t.cidr", "10.0.0.0/8");
        with(values, () -> {
            SmallRyeConfig config = ConfigMain.config(true);
            assertEquals(Duration.ofSeconds(5), config.getValue("t.duration", Duration.class));
            assertEquals(2048L, config.getValue("t.memory", MemorySize.class).asLongValue());
            assertEquals(Locale.CANADA_FRENCH, config.getValue("t.locale", Locale.class));
            // The logging name DEBUG converts to the java.util.logging level FINE.
            assertEquals(Level.FINE, config.getValue("t.level", Level.class));
            assertEquals(8080, config.getValue("t.socket", InetSocketAddress.class).getPort());
            assertEquals(StandardCharsets.ISO_8859_1, config.getValue("t.charset", Charset.class));
            assertTrue(config.getValue("t.address", InetAddress.class).isLoopbackAddress());
            assertTrue(config.getValue("t.pattern", Pattern.class).matcher("aab").matches());
            assertEquals(ZoneId.of("Europe/Paris"), config.getValue("t.zone", ZoneId.class));
            assertEquals(Path.of("some/file"), config.getValue("t.path", Path.class));
            assertEquals(8, config.getValue("t.cidr", CidrAddress.class).getNetmaskBits());
        });

        // A value that cannot be converted for a mapped property makes config(true) itself throw,
        // and the message names the property.
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> with(Map.of("quarkus.shutdown.timeout", "bogus"), () -> ConfigMain.config(true)));
        assertTrue(error.getMessage().contains("quarkus.shutdown.timeout"), error.getMessage());
    }

    @Test
    void propertiesFileNamedByConfigLocationsReachesItsMapping(@TempDir final Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("app.properties"), "quarkus.shutdown.timeout=7s\n");
        // The file is named by its file: URI, and its 7s value is read back through
        // ShutdownConfig, so the file is loaded and bound to the mapping.
        with(Map.of("quarkus.config.locations", file.toUri().toString()), () -> assertEquals(Duration.ofSeconds(7),
                ConfigMain.config(true).getConfigMapping(ShutdownConfig.class).timeout().orElseThrow()));
    }

    @Test
    void eachPhaseServesItsOwnMappings() throws Exception {
        SmallRyeConfig runTime = ConfigMain.config(true);
        SmallRyeConfig staticInit = ConfigMain.config(false);
        for (String name : STATIC_MAPPINGS) {
            assertNotNull(runTime.getConfigMapping(Class.forName(name)), name);
            assertNotNull(staticInit.getConfigMapping(Class.forName(name)), name);
        }
        for (String name : RUN_TIME_ONLY_MAPPINGS) {
            assertNotNull(runTime.getConfigMapping(Class.forName(name)), name);
        }
        // The static-init config does not register ShutdownConfig, so looking it up throws instead
        // of returning an empty mapping.
        assertThrows(RuntimeException.class, () -> staticInit.getConfigMapping(ShutdownConfig.class));
    }

    @Test
    void fixedBuildTimeValuesOutrankTheUsersInBothPhases() {
        // The expected name is read from the fixed source itself, so the test does not depend on
        // the application's actual name.
        String name = BuildTimeRunTimeFixedConfigSourceBuilder.source.getValue("quarkus.application.name");
        // Every value given here differs from the expected result below, so each assertion shows
        // the user value losing.
        with(Map.of("quarkus.application.name", "other", "quarkus.log.min-level", "TRACE",
                "quarkus.live-reload.connect-timeout", "5s", "quarkus.locales", "de", "user.language", "fr",
                "user.country", "CA"), () -> {
            for (SmallRyeConfig config : List.of(ConfigMain.config(false), ConfigMain.config(true))) {
                assertEquals(name, config.getConfigMapping(ApplicationConfig.class).name().orElseThrow());
                assertEquals("7.1.0", config.getConfigMapping(ApplicationConfig.class).version().orElseThrow());
                // The user's TRACE is ignored; the minimum level stays FINE.
                assertEquals(Level.FINE, config.getConfigMapping(LogBuildTimeConfig.class).minLevel());
                // The user's 5s is ignored; the connect timeout stays at 30 seconds.
                assertEquals(Duration.ofSeconds(30), config.getConfigMapping(LiveReloadConfig.class).connectTimeout());
                // The expected set is fr-CA, the locale that user.language and user.country name,
                // not the de given to quarkus.locales.
                assertEquals(Set.of(Locale.CANADA_FRENCH),
                        config.getConfigMapping(LocalesBuildTimeConfig.class).locales());
            }
        });
    }
}
