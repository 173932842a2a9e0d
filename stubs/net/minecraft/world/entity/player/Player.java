// Stand-in (stubs/): net.minecraft.world.entity.player.Player, only the members the mod calls.
package net.minecraft.world.entity.player;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A player: a name, an inventory (its selected hotbar slot is the main hand), abilities and cooldowns. */
public abstract class Player extends LivingEntity {
    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();
    public final net.minecraft.world.inventory.InventoryMenu inventoryMenu = new net.minecraft.world.inventory.InventoryMenu();
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu = inventoryMenu;
    private boolean invisible;
    public int totalExperience;

    /**
     * Takes a plain name, where the game's player takes a game profile.
     */
    protected Player(EntityType<? extends Player> type, Level level, String name) {
        super(type, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1F);
    }

    public abstract boolean isCreative();
    @Override public abstract boolean isSpectator();

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public void onUpdateAbilities() {}
    public ItemCooldowns getCooldowns() { return cooldowns; }
    @Override public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    public Optional<GlobalPos> getLastDeathLocation() { return lastDeathLocation; }
    public void setLastDeathLocation(Optional<GlobalPos> at) { this.lastDeathLocation = at; }
    /**
     * Only the total grows here; the game also updates experience level, progress and score.
     */
    public void giveExperiencePoints(int points) { totalExperience += points; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    @Override public Component getName() { return Component.literal(name); }
    /** Sneaking: the use of blocks gives way to the item's own use. */
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /** Shown above the hotbar (or in chat when not an overlay). */
    public void displayClientMessage(Component message, boolean overlay) {}
    public void sendOverlayMessage(Component message) { displayClientMessage(message, true); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    public boolean isPickable() { return !isSpectator() && super.isPickable(); }

    @Override
    public boolean canBeSeenAsEnemy() { return !isSpectator() && !isCreative() && super.canBeSeenAsEnemy(); }

    /** Creative players and invulnerable abilities refuse what does not bypass invulnerability. */
    @Override
    public boolean isInvulnerableToBase(DamageSource source) {
        return super.isInvulnerableToBase(source)
                || abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /** Cooldowns count down with the player's ticks. */
    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    /** Players stay after death until they respawn. */
    @Override
    protected void tickDeath() { deathTime++; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        output.putInt("XpTotal", totalExperience);
        // The game saves the inventory as a list of stacks each carrying its slot, along with
        // abilities and experience level and progress; this stub keys stacks by slot number and
        // saves only these.
        ValueOutput slots = output.child("Inventory");
        for (int slot = 0; slot < inventory.getContainerSize(); slot++)
            if (!inventory.getItem(slot).isEmpty()) slots.store(String.valueOf(slot), net.minecraft.world.item.ItemStack.CODEC, inventory.getItem(slot));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        inventory.setSelectedSlot(input.getIntOr("SelectedItemSlot", 0));
        totalExperience = input.getIntOr("XpTotal", 0);
        input.child("Inventory").ifPresent(slots -> {
            for (int slot = 0; slot < inventory.getContainerSize(); slot++)
                inventory.setItem(slot, slots.read(String.valueOf(slot), net.minecraft.world.item.ItemStack.CODEC).orElse(net.minecraft.world.item.ItemStack.EMPTY));
        });
    }
}
