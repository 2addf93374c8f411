package com.orhanobut.logger;

/**
 * Stand-in for the logger library's settings, as LogUtils sets them.
 */
public class Settings {
    String tag;
    LogLevel logLevel = LogLevel.FULL;

    public Settings methodCount(int count) {
        return this;
    }

    public Settings hideThreadInfo() {
        return this;
    }

    public Settings logLevel(LogLevel level) {
        logLevel = level;
        return this;
    }
}
