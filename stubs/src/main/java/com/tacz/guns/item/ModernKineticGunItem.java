// Stand-in for TaCZ's ModernKineticGunItem: the one item all guns share; the GunId tag picks the gun.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;
import net.minecraft.world.item.Item;

public class ModernKineticGunItem extends Item implements IGun {
    public ModernKineticGunItem() {
        super(new Item.Properties());
    }
}
