/*
 * Gson model of the remote patch config: the base SDK version, the resource version and a list of
 * sources, each giving a zip url and the MD5 its download must match.
 */
package com.wellevia.global.core.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ResConfig {

    /**
     * ResUpdateManager stops the update unless this equals 3.1.0 exactly.
     */
    @Expose
    @SerializedName("baseSdk")
    private String baseSdk;


    /**
     * Must start with 3.1.0, is compared with the saved version, and is saved once a source
     * unzips.
     */
    @Expose
    @SerializedName("resVersion")
    private String resVersion;


    /**
     * Null when the JSON lacks the key; downloadResources checks for both null and empty.
     */
    @Expose
    @SerializedName("sources")
    private List<ResSource> sources;


    public String getBaseSdk() {
        return baseSdk;
    }

    public String getResVersion() {
        return resVersion;
    }

    public List<ResSource> getSources() {
        return sources;
    }

    @Override
    public String toString() {
        return "ResConfigBean{" +
                "baseSdk='" + baseSdk + '\'' +
                ", resVersion='" + resVersion + '\'' +
                ", sources=" + sources +
                '}';
    }

    /**
     * Source i of the list is downloaded to res_patchi.zip and unzipped into res_patchi.
     */
    public static class ResSource {

        @Expose
        @SerializedName("url")
        public String url;


        @Expose
        @SerializedName("md5")
        public String md5;
    }
}
