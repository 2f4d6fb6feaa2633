// Stand-in for Minecraft's Component: a chat text.
package net.minecraft.network.chat;

public interface Component {
    /** The whole text, with appended parts. */
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
