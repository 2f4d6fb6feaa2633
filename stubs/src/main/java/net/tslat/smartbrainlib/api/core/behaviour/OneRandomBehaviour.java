// Stand-in for SmartBrainLib's OneRandomBehaviour: runs a random one of the children that can start.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class OneRandomBehaviour<E extends LivingEntity> extends GroupBehaviour<E> {
    @SafeVarargs
    public OneRandomBehaviour(ExtendedBehaviour<? super E>... children) { super(children); }

    @Override protected List<ExtendedBehaviour<? super E>> order(E entity) {
        List<ExtendedBehaviour<? super E>> list = new ArrayList<>(children);
        for (int i = list.size() - 1; i > 0; i--) { // shuffle with the entity's random
            int j = entity.m_217043_().m_188503_(i + 1);
            list.set(j, list.set(i, list.get(j)));
        }
        return list;
    }
}
