package com.orhanobut.logger;

/**
 * Stand-in for the logger library's level (not served by any registry): FULL logs, NONE is silent.
 */
public enum LogLevel {
    FULL, NONE
}
