package com.prisanex.beachwallpaper.wallpaperhd;

// The app's config: kept as JSON under "faxes" and in the remote node's "malone"
public class AppConfig {
    /**
     * No field has an initializer, so each stays null until it is assigned. Unboxing a Long that
     * was never set throws NullPointerException.
     */
    public Long trenton;
    public Long dean;
    public Long erected;
    public Long fronts;
    public Long conductor;
    public String practical;
    public String declines;
    public String smyan;
    public String louisiana;
    public String tended11;
    public String tended12;
    public String tended21;
    public String tended22;
    public String tended31;
    public String tended32;
    public String tended41;
    public String tended42;
}
