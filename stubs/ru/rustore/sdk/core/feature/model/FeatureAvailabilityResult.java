// Stand-in for the RuStore SDK core (ru.rustore.sdk:core), not rebuilt here: only the members the pay code calls.
package ru.rustore.sdk.core.feature.model;

public abstract class FeatureAvailabilityResult {

    private FeatureAvailabilityResult() {
    }

    public static final class Available extends FeatureAvailabilityResult {
        @Override
        public String toString() {
            return "Available";
        }
    }

    public static final class Unavailable extends FeatureAvailabilityResult {
        private final Throwable cause;

        public Unavailable(Throwable cause) {
            this.cause = cause;
        }

        @Override
        public String toString() {
            return "Unavailable(cause=" + cause + ")";
        }
    }
}
