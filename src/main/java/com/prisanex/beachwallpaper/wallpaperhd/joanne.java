package com.prisanex.beachwallpaper.wallpaperhd;

// One ad slot of the config: "network,unit id,shows a day,clicks a day,after,every,percent,pre-screen ms"
public class joanne {
    String nabhomani = "";
    String stew = "";
    Long licenses = 0L;
    Long meghnad = 0L;
    Long valentine = 0L;
    Long lalit = 0L;
    Long latter = 0L;
    Long valves = 0L;

    joanne(String tended) {
        String[] parts = tended.split(",");
        if (parts.length > 0) nabhomani = parts[0].trim();
        if (parts.length > 1) stew = parts[1].trim();
        if (parts.length > 2) licenses = Long.parseLong(parts[2].trim());
        if (parts.length > 3) meghnad = Long.parseLong(parts[3].trim());
        if (parts.length > 4) valentine = Long.parseLong(parts[4].trim());
        if (parts.length > 5) lalit = Long.parseLong(parts[5].trim());
        if (parts.length > 6) latter = Long.parseLong(parts[6].trim());
        if (parts.length > 7) valves = Long.parseLong(parts[7].trim());
    }
}
