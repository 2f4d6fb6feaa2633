// Stand-in for Forge's RegisterEvent: the registry step, posted once on each mod bus by the loader.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {}
