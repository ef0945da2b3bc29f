package com.prisanex.beachwallpaper.wallpaperhd;

// One app's node in the remote database: its config and the config's version
public class duncan {
    public dread malone;
    public Long alloys;
}
