/*
 * A Gson-bound tree of the config JSON: ApiConfig holds userConfig, which holds region, which
 * holds countryCode. Gson fills the fields by reflection, and they stay null when the JSON lacks
 * them, so callers must check each level.
 */
package com.renlalia.extractor.external.yt_api.models.api_config;

/**
 * The app's config from its server: {"userConfig":{"region":{"countryCode":"in"}}}.
 */
public class ApiConfig {

    private UserConfig userConfig;

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public static class UserConfig {

        private Region region;

        public Region getRegion() {
            return region;
        }
    }

    public static class Region {

        private String countryCode;

        public String getCountryCode() {
            return countryCode;
        }
    }
}
