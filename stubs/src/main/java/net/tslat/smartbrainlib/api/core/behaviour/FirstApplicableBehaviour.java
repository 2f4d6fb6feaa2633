// Stand-in for SmartBrainLib's FirstApplicableBehaviour: runs the first child that can start.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class FirstApplicableBehaviour<E extends LivingEntity> extends GroupBehaviour<E> {
    @SafeVarargs
    public FirstApplicableBehaviour(ExtendedBehaviour<? super E>... children) { super(children); }

    @Override protected List<ExtendedBehaviour<? super E>> order(E entity) { return children; }
}
