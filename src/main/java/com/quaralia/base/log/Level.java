package com.quaralia.base.log;

/**
 * The level a log line is written at; DEFAULT is the logger's own default (debug).
 */
public enum Level {
    DEFAULT, VERBOSE, DEBUG, INFO, WARN, ERROR
}
