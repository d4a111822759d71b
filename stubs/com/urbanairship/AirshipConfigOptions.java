package com.urbanairship;

/**
 * Stand-in for the Urban Airship SDK's AirshipConfigOptions (no registry serves the SDK): its builder takes the
 * values and keeps none, since nothing here sends them anywhere.
 */
public class AirshipConfigOptions {

    /** Builds the options. */
    public static class Builder {

        public Builder setDevelopmentAppKey(String developmentAppKey) {
            return this;
        }

        public Builder setDevelopmentAppSecret(String developmentAppSecret) {
            return this;
        }

        public Builder setProductionAppKey(String productionAppKey) {
            return this;
        }

        public Builder setProductionAppSecret(String productionAppSecret) {
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            return this;
        }

        public Builder setFcmSenderId(String fcmSenderId) {
            return this;
        }

        public Builder setAllowedTransports(String[] allowedTransports) {
            return this;
        }

        public Builder setDevelopmentLogLevel(int developmentLogLevel) {
            return this;
        }

        public Builder setProductionLogLevel(int productionLogLevel) {
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions();
        }
    }
}
