// Stand-in for Minecraft's HumanoidModel: head, hat, body, arms and legs, with a plain walk pose.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.getChild("head");
        f_102809_ = root.getChild("hat");
        f_102810_ = root.getChild("body");
        f_102811_ = root.getChild("right_arm");
        f_102812_ = root.getChild("left_arm");
        f_102813_ = root.getChild("right_leg");
        f_102814_ = root.getChild("left_leg");
    }

    /** Head follows the look (degrees in, radians out); arms and legs swing opposite on a cosine of limbSwing. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
        f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        f_102808_.f_104205_ = 0;
        f_102809_.m_104315_(f_102808_);
        float swing = (float) Math.cos(limbSwing * 0.6f) * limbSwingAmount;
        ModelPart[] limbs = {f_102810_, f_102811_, f_102812_, f_102813_, f_102814_};
        float[] x = {0, -swing, swing, swing, -swing};
        for (int i = 0; i < limbs.length; i++) {
            limbs[i].f_104203_ = x[i];
            limbs[i].f_104204_ = 0;
            limbs[i].f_104205_ = 0;
        }
    }
}
