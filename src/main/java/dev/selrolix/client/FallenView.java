/*
 * Colours one view pixel at a time by casting a ray from the eye through that pixel into a small
 * world whose ground lies at row FLOOR, with rows growing downward. pixel works out the ray's
 * slopes and where the ray meets the ground. scene then tests, in order, ash flakes, eleven
 * houses, the road and grass, the hills, a smoke column and finally the sky. Every shape comes
 * from hash and its noise and fbm layers seeded from SEED, so only the time argument moves the
 * ash, smoke and clouds.
 */
package dev.selrolix.client;

import dev.nookworks.client.render.DaemonView;

import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;

/**
 * Procedural backdrop of a ruined town, drawn pixel by pixel from one shared eye: broken
 * houses along a winding road, grass and cobbles hazing into the distance, hills on the
 * horizon, a column of smoke, a murky sky and falling ash.
 */
public final class FallenView {
    private static final int WIDTH = 16;
    /**
     * FLOOR is the world row of the ground plane, NEAREST the smallest eye distance allowed, HILLS
     * the depth where the ground ends and the horizon begins, and SKY_SPAN the rise in dv that the
     * sky gradient covers.
     */
    private static final float FLOOR = 32, NEAREST = 4.0f, HILLS = 520.0f, SKY_SPAN = 0.12f;
    private static final float ROAD_HALF_WIDTH = 6.0f;
    private static final int SEED = 0x6e0d;
    private static final int SKY_TOP = 0x3E4239, SKY_LOW = 0x9C9572, MURK = 0x5E5A44;
    private static final int GRASS = 0x55523C, GRASS_LIT = 0x66614A, GRASS_DARK = 0x433F30;
    private static final int ROAD = 0x67645B, ROAD_LIT = 0x7A766A, CRACK = 0x3F3D37, MOSS = 0x5A6038;
    private static final int[] WALLS = { 0x4C4A44, 0x5C4136, 0x7C7562, 0x44403A };
    private static final int WINDOW = 0x1B1A17, ASH = 0xB9B49E, SMOKE = 0x34332D, HILL = 0x4E4D3C, HILL_CREST = 0x5E5C46;

    private static final int HOUSES = 11;
    private static final float FARTHEST = 480.0f;

    private FallenView() {}

    public static int pixel(int x, int y, float time, DaemonView.Eye eye) {
        float away = Math.max(NEAREST, eye.away());
        // dv <= 0 never meets the ground (straight ahead or up into the sky)
        float du = (x + 0.5f - eye.across()) / away, dv = (y + 0.5f - eye.down()) / away;
        // A ray with slope dv reaches the floor (FLOOR - down) / dv units in front of the eye, and
        // subtracting away gives the depth past the pixel plane. For example, with eye.down 16,
        // away 16 and y 23, dv is 0.46875 and groundDepth is 34.13 - 16 = 18.13.
        float groundDepth = dv > 0 && eye.down() < FLOOR ? (FLOOR - eye.down()) / dv - away : Float.POSITIVE_INFINITY;
        // Rays that miss the ground get 0 here, and scene ignores it because it reads groundX only
        // when groundDepth < HILLS.
        float groundX = groundDepth < Float.POSITIVE_INFINITY ? eye.across() + du * (away + groundDepth) : 0;
        return 0xFF_000000 | scene(eye, away, x, y, du, dv, groundDepth, groundX, time);
    }

    private static int scene(DaemonView.Eye eye, float away, int x, int y, float du, float dv,
            float groundDepth, float groundX, float time) {
        if (ash(eye, away, x, y, time)) return mix(ASH, SKY_LOW, 0.35f);
        // houses nearer than the ground (or the hills) cover it; the nearest standing wall wins
        float nearDepth = Math.min(groundDepth, HILLS);
        int houseIndex = -1, houseColour = 0;
        for (int index = 0; index < HOUSES; index++) {
            float depth = 110 + hash(index, 1, SEED) * 370;
            // Skipping houses at or behind nearDepth and lowering nearDepth on each hit makes the
            // nearest covering house win, whatever order the indices run in.
            if (depth >= nearDepth) continue;
            float side = hash(index, 2, SEED) < 0.5f ? -1 : 1;
            // Each house is placed by fixed hash slots of its index: it sits 12 to 22 + 0.3*depth
            // from the road spine, with a half-width of 9 to 21 and a height of 36 to 88 world
            // units.
            float centre = road(depth) + side * (12 + hash(index, 3, SEED) * (10 + depth * 0.3f)), half = 9 + hash(index, 4, SEED) * 12, height = 36 + hash(index, 5, SEED) * 52;
            // factor turns world offsets from the eye into screen offsets at this depth; for
            // example, away 16 and depth 144 give 0.1.
            float factor = away / (away + depth);
            float left = eye.across() + (centre - half - eye.across()) * factor, right = eye.across() + (centre + half - eye.across()) * factor;
            if (x + 0.5f < left || x + 0.5f >= right) continue;
            float roofRow = eye.down() + (FLOOR - height - eye.down()) * factor, groundRow = eye.down() + (FLOOR - eye.down()) * factor;
            if (y + 0.5f < roofRow || y + 0.5f >= groundRow) continue;
            float localX = (x + 0.5f - eye.across()) / factor + eye.across() - (centre - half);
            float localY = FLOOR - ((y + 0.5f - eye.down()) / factor + eye.down());
            float damage = 0.15f + 0.55f * hash(index, 6, SEED);
            // The standing height is rolled again for each 6-unit column of wall, which gives the
            // jagged top, and each column loses at most damage, between 15 and 70 percent, of its
            // height.
            float standing = height * (1 - damage * hash(Mth.floor(localX / 6), index, SEED + 7));
            if (localX > 2 * half * 0.7f && hash(index, 8, SEED) > 0.5f) standing = Math.min(standing, height * 0.45f);
            if (localY > standing) continue;
            nearDepth = depth;
            houseIndex = index;
            // Windows are 3-by-5 holes on a 10-by-14 grid, and only above 10 units, so the bottom
            // of the wall stays solid.
            boolean window = localY > 10 && Mth.positiveModulo(localX, 10) >= 4 && Mth.positiveModulo(localX, 10) < 7 && Mth.positiveModulo(localY, 14) >= 5 && Mth.positiveModulo(localY, 14) < 10;
            // hash can return exactly 1.0, which gives index 4, and the modulo folds that back to
            // 0.
            int wall = WALLS[(int) (hash(index, 9, SEED) * WALLS.length) % WALLS.length];
            // The dark rim is 2.5 screen pixels tall, turned into world units by dividing by
            // factor.
            houseColour = window ? WINDOW
                    : localY > standing - 2.5f * (away + depth) / away ? mix(wall, 0, 0.25f)
                    : fbm(localX / 7, localY / 7, SEED + index) > 0.62f ? mix(wall, MOSS, 0.35f)
                    : wall;
        }
        // For example, a house at depth 480 gives smooth(0.923), about 0.98, so it is mixed about
        // 0.84 toward SKY_LOW.
        if (houseIndex >= 0) return haze(houseColour, nearDepth, HILLS);
        if (groundDepth < HILLS) {
            float road = road(groundDepth), roadDistance = Math.abs(groundX - road);
            int colour;
            if (roadDistance < ROAD_HALF_WIDTH) {
                float cobble = fbm(groundX / 5, groundDepth / 5, SEED + 30);
                colour = roadDistance > 4.8f ? mix(ROAD, GRASS, 0.5f) : cobble > 0.66f ? ROAD_LIT : ROAD;
                float wagonLine = fbm(groundX / 9, groundDepth / 9, SEED + 31);
                if (Math.abs(wagonLine - 0.5f) < 0.012f) colour = CRACK;
                else if (fbm(groundX / 12, groundDepth / 12, SEED + 32) > 0.72f) colour = mix(colour, MOSS, 0.6f);
            } else {
                float tuft = fbm(groundX / 30, groundDepth / 30, SEED + 20);
                colour = tuft > 0.62f ? GRASS_LIT : tuft < 0.36f ? GRASS_DARK : GRASS;
            }
            return haze(colour, groundDepth, 600.0f);
        }
        // beyond the ground: hills on the horizon, then smoke, then sky
        float hillDepth = HILLS + away;
        float worldX = eye.across() + du * hillDepth, worldY = eye.down() + dv * hillDepth;
        float hillLine = 12 - 22 * fbm(worldX / 110, 0.5f, SEED + 100);
        // Hill rows lie at or below the ridge line, since rows grow downward. The crest band is
        // hillDepth / away world units deep, which is one screen pixel.
        if (worldY >= hillLine) return mix(worldY < hillLine + hillDepth / away ? HILL_CREST : HILL, SKY_LOW, 0.55f);
        if (smoke(du, dv, time)) return mix(SMOKE, SKY_LOW, 0.3f + 0.5f * Math.clamp(-dv / 0.5f, 0, 1));
        return sky(du, dv, time);
    }

    private static int sky(float screenX, float screenY, float time) {
        // low sky colour fades smoothly into the top colour, with slowly drifting murky clouds
        float height = Math.clamp(-screenY / SKY_SPAN, 0, 1);
        int colour = mix(SKY_LOW, SKY_TOP, height * height * (3 - 2 * height));
        float cloud = fbm(screenX * 3 + time * 0.0006f, -screenY * 9, SEED + 50);
        return cloud > 0.60f ? mix(colour, MURK, 0.45f) : cloud > 0.52f ? mix(colour, MURK, 0.20f) : colour;
    }

    private static boolean smoke(float px, float py, float time) {
        if (py > 0) return false;
        // a rising column of smoke that widens and sways as it climbs
        float height = -py;
        float axis = 0.55f + height * 0.35f + 0.03f * Mth.sin(time * 0.01f + height * 18);
        float thickness = 0.012f + height * 0.06f;
        return Math.abs(px - axis) < thickness && fbm(px * 30, height * 30 - time * 0.01f, SEED + 60) > 0.38f;
    }

    /** Falling ash flakes, each at its own depth and pace, swaying sideways as they fall. */
    private static boolean ash(DaemonView.Eye eye, float away, int px, int py, float time) {
        for (int flake = 0; flake < 14; flake++) {
            float depth = 12 + hash(flake, 10, SEED) * 220;
            float screenX = 8 + (hash(flake, 11, SEED) - 0.5f) * (16 + depth * 1.2f) + 4 * Mth.sin(time * 0.015f + flake);
            // worldY is a height above the floor that falls from 90 toward 0 at each flake's own
            // speed and then wraps back to 90; the hashed phase keeps the flakes out of step.
            float worldY = 90 - (time * (0.04f + 0.05f * hash(flake, 12, SEED)) + hash(flake, 13, SEED) * 90) % 90;
            float sample = away / (away + depth);
            if (Mth.floor(eye.across() + (screenX - eye.across()) * sample) == px
                    && Mth.floor(eye.down() + (FLOOR - worldY - eye.down()) * sample) == py) return true;
        }
        return false;
    }

    // the road meanders, and its spine is the same function the houses cluster around
    private static float road(float depth) {
        // The smooth ramp damps the swing to zero at depth 0 and reaches full strength at depth
        // 140, so the road starts at across 8 and then swings between -10 and 26.
        return 8 + 18 * Mth.sin(depth / 120 + 1.3f) * smooth(Math.min(1, depth / 140));
    }

    private static int haze(int colour, float depth, float scale) {
        return mix(colour, SKY_LOW, 0.85f * smooth(Math.clamp(depth / scale, 0, 1)));
    }

    private static float hash(int x, int y, int seed) {
        int h = x * 0x165667B1 + y * 0x27D4EB2F + seed * 0x85EBCA77;
        h = (h ^ (h >>> 13)) * 0x4BF19F61;
        h = h ^ (h >>> 16);
        // Only the low 16 bits are kept, which gives values from 0 to 1 inclusive.
        return (h & 0xFFFF) / 65535f;
    }

    private static float smooth(float t) {
        return t * t * (3 - 2 * t);
    }

    private static float noise(float x, float y, int seed) {
        int ix = Mth.floor(x), iy = Mth.floor(y);
        float fx = smooth(x - ix), fy = smooth(y - iy);
        float row0 = hash(ix, iy, seed) + (hash(ix + 1, iy, seed) - hash(ix, iy, seed)) * fx;
        float row1 = hash(ix, iy + 1, seed) + (hash(ix + 1, iy + 1, seed) - hash(ix, iy + 1, seed)) * fx;
        return row0 * (1 - fy) + row1 * fy;
    }

    private static float fbm(float x, float y, int seed) {
        // The two octave weights add up to 1, so fbm stays within 0 to 1 like noise does.
        return noise(x, y, seed) * 0.65f + noise(x * 2.1f, y * 2.1f, seed + 7) * 0.35f;
    }

    private static int mix(int from, int to, float amount) {
        return ARGB.srgbLerp(amount, from, to) & 0xFFFFFF;
    }
}
