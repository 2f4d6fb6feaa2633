package com.prilatro.tachostiles.client.renderer;

import com.prilatro.tachostiles.Config;
import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.Mth;

/** Floating alert marker above a mob: a yellow "?" or a red marker for any other text, taken from
 *  {@link AbstractScavEntity#clientAlertText}. Shown while {@link AbstractScavEntity#clientAlertTicks}
 *  is positive. Billboarded to face the camera (same transform as the nametag), bobbed on a sine and
 *  faded in and out at the ends of its timer. Client-only, driven by the entity's synced timer. */
public class AlertIndicator {

    private static final int RED = 0xFFFF2020;    // bright red
    private static final int YELLOW = 0xFFFFC820; // warm yellow ("?")

    public static void render(AbstractScavEntity e, float partial, PoseStack ps, MultiBufferSource buffer,
                              Font font, EntityRenderDispatcher dispatcher) {
        if (e.clientAlertTicks <= 0 || !Config.SHOW_ALERT_MARKERS.get()) return;

        // Counts up from 0 at the moment the timer reads 30 and the partial tick is 0. Example:
        // timer 29 with partial 0.5 gives t = 1.5. A timer above 30 makes t negative.
        float t = (AbstractScavEntity.ALERT_DISPLAY_TICKS - e.clientAlertTicks) + partial; // ticks since it started popping in
        float bob = Mth.m_14031_(t * 0.5f) * 0.05f;                                   // slow sine bob
        // Fade is the product of the two ramps. Example: t = 1.5 with timer 20 gives 0.5 × 1 =
        // 0.5. Zero or negative t, or a timer at or below the partial tick, gives fade <= 0.
        float fade = Math.min(1f, t / 3f)                                              // ease in over the first 3 ticks
                * Math.min(1f, (e.clientAlertTicks - partial) / 6f);                   // ease out over the last 6 ticks
        // This returns before the push, so the pose stack is never left unbalanced.
        if (fade <= 0f) return;

        ps.m_85836_();
        ps.m_85837_(0, e.m_20206_() + 0.7 + bob, 0); // hover above the mob's head
        ps.m_252781_(dispatcher.m_253208_());        // face the camera (same as the nametag)
        // The fade also shrinks the glyph, so it scales in and out rather than changing alpha.
        float s = 0.063f * fade;
        // Negative X/Y flips font space, where y runs downward, to match the camera-facing
        // orientation, as nametags do.
        ps.m_85841_(-s, -s, s);

        String glyph = e.clientAlertText;
        // Half the string width is subtracted to centre it. Exactly "?" is yellow; any other text
        // is red.
        font.m_271703_(glyph, -font.m_92895_(glyph) / 2f, 0, glyph.equals("?") ? YELLOW : RED, false,
                ps.m_85850_().m_252922_(), buffer, Font.DisplayMode.NORMAL, 0, 15728880);
        ps.m_85849_();
    }
}
