// Stand-in for the Marbled's Arsenal mod: only the armor items the mod's equipment defaults name, with durability.
package stubmods;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class MarbledsArsenalMod {
    private MarbledsArsenalMod() {}

    public static void register() {
        armor("olive_combat_helmet", 220);
        armor("combat_helmet", 220);
        armor("olive_plate_carrier_light", 320);
        armor("black_plate_carrier_light", 320);
    }

    private static void armor(String name, int durability) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("marbledsarsenal", name), new Item(new Item.Properties().durability(durability)));
    }
}
