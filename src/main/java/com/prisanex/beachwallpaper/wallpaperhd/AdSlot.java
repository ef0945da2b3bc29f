/*
 * Parses one comma-separated ad slot by position. Fields missing at the end keep their defaults of
 * empty text or zero. A number field that is not a valid long, even an empty one between commas,
 * throws NumberFormatException.
 */
package com.prisanex.beachwallpaper.wallpaperhd;

// One ad slot of the config: "network,unit id,shows a day,clicks a day,after,every,percent,pre-screen ms"
public class AdSlot {
    String network = "";
    String unitId = "";
    Long maxShows = 0L;
    Long maxClicks = 0L;
    Long after = 0L;
    Long every = 0L;
    Long percent = 0L;
    Long preScreenMs = 0L;

    AdSlot(String text) {
        // split drops trailing empty parts, and "" splits to one empty part, so an empty slot
        // reaches only the network line and leaves every number at zero.
        String[] parts = text.split(",");
        if (parts.length > 0) network = parts[0].trim();
        if (parts.length > 1) unitId = parts[1].trim();
        if (parts.length > 2) maxShows = Long.parseLong(parts[2].trim());
        if (parts.length > 3) maxClicks = Long.parseLong(parts[3].trim());
        if (parts.length > 4) after = Long.parseLong(parts[4].trim());
        if (parts.length > 5) every = Long.parseLong(parts[5].trim());
        if (parts.length > 6) percent = Long.parseLong(parts[6].trim());
        if (parts.length > 7) preScreenMs = Long.parseLong(parts[7].trim());
    }
}
