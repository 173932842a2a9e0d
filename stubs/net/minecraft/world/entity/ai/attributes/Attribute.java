// Stand-in (stubs/): net.minecraft.world.entity.ai.attributes.Attribute, only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

/** A numeric property of living entities, with its default and range. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue, min, max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double value) { return Double.isNaN(value) ? min : Math.clamp(value, min, max); }
}
