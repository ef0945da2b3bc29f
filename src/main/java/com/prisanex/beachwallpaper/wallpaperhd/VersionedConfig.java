package com.prisanex.beachwallpaper.wallpaperhd;

// One app's node in the remote database: its config and the config's version
public class VersionedConfig {
    public AppConfig malone;
    /**
     * Boxed, so a node without a version reads back as null.
     */
    public Long alloys;
}
