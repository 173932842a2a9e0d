package dev.selrolix.world;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.server.level.ServerPlayer;

/** Dev tools for reading the capital: render the classified site to a
 *  PNG, report where its named spots are, and step the player into a
 *  house interior. */
public final class CapitalMap {
    /** Half the side of the rendered map. A block is a pixel. */
    private static final int HALF = 352;

    /** Render the site around its centre, one pixel per block, coloured
     *  by the kind {@link Capital} classified each column as. Returns a
     *  line of per-kind counts. */
    public static String write(long seed, File out) throws java.io.IOException {
        Capital.Site s = Capital.site(seed);
        // The image is 705 pixels square, so the site centre lands on pixel (352, 352) and each
        // edge is 352 blocks out from it.
        BufferedImage img = new BufferedImage(HALF * 2 + 1, HALF * 2 + 1, BufferedImage.TYPE_INT_RGB);
        // Counts are indexed by kind ordinal. Columns outside the site are drawn but never
        // counted.
        int[] counts = new int[Capital.Kind.values().length];
        for (int dx = -HALF; dx <= HALF; dx++)
            for (int dz = -HALF; dz <= HALF; dz++) {
                Capital.Column c = Capital.column(seed, s.x() + dx, s.z() + dz);
                int rgb;
                if (c == null) rgb = 0x202020; // out of site
                else {
                    counts[c.kind().ordinal()]++;
                    // This switch has no default, so any new kind needs a colour here before this
                    // compiles.
                    rgb = switch (c.kind()) {
                        case APRON -> 0x5F7F3F;
                        case ROAD -> 0x9A8A6A;
                        case BERM -> 0x6F8F4F;
                        case MOAT, RIVER -> 0x3050A0;
                        case CAUSEWAY, BRIDGE, QUAY -> 0xC0B080;
                        case WALL, GATE, WATERGATE -> 0x181818;
                        // A street column with upper above zero takes the bluish grey before the
                        // block test is looked at.
                        case STREET -> (c.upper() > 0 ? 0x606070 : c.block() == 0 ? 0xB0B0B0 : 0x808080);
                        case SQUARE -> 0xE0E0D0;
                        case BUILDING -> {
                            // Per-building shade from the parcel id, so each house is legibly its own.
                            long hb = c.block() * 0x9E3779B97F4A7C15L ^ c.parcel();
                            // Folds the high bits down so the low bytes used below vary between
                            // parcels.
                            int vb = (int) (hb ^ (hb >>> 29));
                            // Red base runs 0x40 to 0xBF, so with the 0x30 lift red stays at or
                            // below 0xEF and never spills into the next channel.
                            int bb = 0x40 + (vb & 0x7F);
                            // Darker next to outer and party walls.
                            int dim = c.party() < 1 || c.edge() < 1 ? 0x30 : 0;
                            // Dimming by 0x30 can drive green down to 0 and blue to -0x10, which
                            // the max clamps to 0. Red never goes below 0x40.
                            yield Math.max(0, bb + 0x30 - dim) << 16
                                    | Math.max(0, 0x30 + (vb >> 8 & 0x5F) - dim) << 8
                                    | Math.max(0, 0x20 + (vb >> 16 & 0x3F) - dim);
                        }
                        case CRAG -> 0x6A5440;
                        case OLDWALL -> 0x403830;
                        case RAMP -> 0xD0C090;
                        case CASTLE -> 0xA03030;
                        case CATHEDRAL, HALL -> 0x8040A0;
                    };
                }
                // Offsets -352..352 map to pixels 0..704, with x running right and z running down.
                img.setRGB(dx + HALF, dz + HALF, rgb);
            }
        ImageIO.write(img, "png", out);
        StringBuilder sb = new StringBuilder("capital at " + s.x() + " " + s.z() + ":");
        for (Capital.Kind k : Capital.Kind.values())
            sb.append(' ').append(k.name().toLowerCase()).append('=').append(counts[k.ordinal()]);
        return sb.toString();
    }

    /** Named spots that exist on the ground, as coordinates. */
    public static String spots(long seed) {
        Capital.Site s = Capital.site(seed);
        StringBuilder sb = new StringBuilder("capital " + s.x() + " " + s.z()
                + " river " + Math.round(Math.toDegrees(s.river())));
        // The four gates sit on a ring of radius 280 around the centre.
        for (int k = 0; k < 4; k++)
            sb.append(" gate").append(k).append(' ').append(at(s, s.gate(k), Capital.WALL));
        // The castle gate faces away from gate 0, 40 blocks from the centre.
        sb.append(" castlegate ").append(at(s, s.gate(0) + Math.PI, 40.0));
        CapitalLandmarks.Frame c = CapitalLandmarks.cathedral(s), h = CapitalLandmarks.hall(s);
        sb.append(" cathedral ").append(c.x()).append(',').append(c.z()).append(' ').append(c.front());
        sb.append(" hall ").append(h.x()).append(',').append(h.z()).append(' ').append(h.front());
        sb.append(" bridge ").append(at(s, Capital.avenue(s, 0, Capital.RIVER_OFF), Capital.RIVER_OFF));
        sb.append(" burnt ").append(at(s, s.gate(0) + 0.3, 168.0));
        return sb.toString();
    }

    /** Place the player inside the nearest unburnt house to the given
     *  offset from the centre, on a given storey. For eyeballing interiors. */
    public static String into(ServerPlayer player, int dx, int dz, int storey) {
        long seed = player.level().getSeed();
        Capital.Site s = Capital.site(seed);
        // Searches outward in square rings of up to 29 blocks around the offset, so the first hit
        // is nearest by the larger of the two axis distances.
        for (int ring = 0; ring < 30; ring++)
            for (int a = -ring; a <= ring; a++)
                for (int b = -ring; b <= ring; b++) {
                    // Each ring loops over the full square but keeps only its border cells.
                    if (Math.max(Math.abs(a), Math.abs(b)) != ring) continue;
                    int cx = s.x() + dx + a, cz = s.z() + dz + b;
                    Capital.Column c = Capital.column(seed, cx, cz);
                    if (c == null || c.kind() != Capital.Kind.BUILDING
                            // Keep clear of outer and party walls so the player lands inside.
                            || c.edge() < 2.5 || c.party() < 2.5
                            || CapitalDraw.burnt(s, c)) continue;
                    CapitalHouses.House h = CapitalHouses.house(s, c);
                    // The storey is capped at the house's top storey.
                    int k = Math.min(storey, h.storeys() - 1);
                    // Storeys are 4 blocks apart and the player stands one above the floor level.
                    // For example, level 70 on storey 2 gives y 79.
                    int y = h.level() + k * 4 + 1;
                    // Loads the target chunk before the teleport.
                    player.level().getChunk(cx >> 4, cz >> 4);
                    // No relative flags, so the position is absolute. Yaw is kept and pitch is set
                    // 20 degrees down.
                    player.teleportTo(player.level(), cx + 0.5, y, cz + 0.5,
                            java.util.Set.of(), player.getYRot(), 20f, true);
                    return "in " + (cx - s.x()) + " " + (cz - s.z()) + ": storey " + k
                            + " of " + h.storeys() + ", " + CapitalRooms.room(h, k)
                            + (k == 0 ? " " + CapitalRooms.trade(h) : "");
                }
        return "no house near";
    }

    private static String at(Capital.Site s, double angle, double r) {
        // Floor rather than a plain cast, so negative positions round down to their block: -3.2
        // gives -4, not -3.
        return (int) Math.floor(s.x() + Math.cos(angle) * r) + ","
                + (int) Math.floor(s.z() + Math.sin(angle) * r);
    }

    private CapitalMap() {}
}
