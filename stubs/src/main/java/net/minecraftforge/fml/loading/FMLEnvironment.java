// Stand-in for Forge's FMLEnvironment: the physical side, set once by the stand-in loader before the mods are built.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
}
