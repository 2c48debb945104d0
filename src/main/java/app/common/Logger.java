package app.common;

/**
 * The name most callers log through; the static front end itself is {@link AuthLogger}.
 */
public class Logger extends AuthLogger {
}
