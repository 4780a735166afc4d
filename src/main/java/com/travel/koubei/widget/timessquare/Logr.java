package com.travel.koubei.widget.timessquare;

/**
 * Writes log output.
 *
 */
final class Logr {

  /**
   * This is a no-op. Callers still build their arguments, but nothing is written.
   */
  public static void d(String message, Object... args) {
    // Logging is disabled.
  }

  public static void d(String message) {
    // Logging is disabled.
  }
}
