package io.quarkus.runtime.generated;

import io.quarkus.runtime.ApplicationConfig;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.smallrye.config.SmallRyeConfig;
import io.smallrye.config.SmallRyeConfigBuilder;

/**
 * Does the host's part with the customizers: builds the static-init config, then the run-time
 * config, and prints one line per phase.
 */
public final class ConfigMain {
    private ConfigMain() {
    }

    public static void main(final String[] args) {
        print("static-init", config(false));
        print("run-time", config(true));
    }

    /**
     * Builds one phase's config: a builder from ConfigUtils, handed to that phase's customizer.
     */
    static SmallRyeConfig config(final boolean runTime) {
        SmallRyeConfigBuilder builder = ConfigUtils.configBuilder(runTime, LaunchMode.NORMAL);
        if (runTime) {
            new RunTimeConfigCustomizer().configBuilder(builder);
        } else {
            new StaticInitConfigCustomizer().configBuilder(builder);
        }
        return builder.build();
    }

    private static void print(final String phase, final SmallRyeConfig config) {
        ApplicationConfig application = config.getConfigMapping(ApplicationConfig.class);
        System.out.println(phase + ": name=" + application.name().orElse("") + " version="
                + application.version().orElse("") + " profile=" + String.join(",", config.getProfiles()));
    }
}
