/*
 * Data shape for a scenes response: a status code and message around a Data payload. The payload
 * holds a version, a list of tasks, each naming its files by URL and hash, and display and logger
 * settings. All fields are public and mutable.
 */
package com.tencent.vasd.config;

import java.util.ArrayList;

public class ScenesConfig {
    public int code;
    public String message;
    public Data data;

    public class Data {
        public int version;
        public ArrayList<Task> tasks;
        public Configure configure;
    }
    public class Task {
        public String name;
        public String command;
        public long expire;
        public ArrayList<File> files;
        public int reserveCount;
    }
    public class File {
        public String url;
        public String hash;
    }
    public class Configure {
        public boolean reserveStatusBar;
        public boolean disableHitAnimation;
        public String backgroundColor;
        public String loggerEndpoint;
        public String loggerLevel;

        public String index;
        public boolean prerender;
    }

}
