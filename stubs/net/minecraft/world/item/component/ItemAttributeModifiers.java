// Stand-in (stubs/): net.minecraft.world.item.component.ItemAttributeModifiers, only what the main-hand attack needs.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** The attribute modifiers an item gives while worn or held in a slot. */
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {}

    /** A weapon's: attack damage added to the wielder's base while in the main hand. */
    public static ItemAttributeModifiers weapon(double damage) {
        return new ItemAttributeModifiers(List.of(new Entry(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(Identifier.withDefaultNamespace("base_attack_damage"), damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND)));
    }
}
