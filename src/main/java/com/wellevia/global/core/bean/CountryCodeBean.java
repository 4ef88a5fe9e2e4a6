package com.wellevia.global.core.bean;

import java.util.List;

/**
 * Phone country codes offered for phone login.
 */
public class CountryCodeBean {

    private List<CountryCode> codes;

    public List<CountryCode> getCodes() {
        return codes;
    }

    /**
     * One country: its dialling code and area name.
     */
    public static class CountryCode {

        private String countryCode;
        private String areaName;

        public String getCountryCode() {
            return countryCode;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
