package com.travel.koubei.config;

/**
 * Same settings as {@link com.travel.koubei.app.AppConfig}, under the package some screens import.
 */
public class AppConfig extends com.travel.koubei.app.AppConfig {
}
