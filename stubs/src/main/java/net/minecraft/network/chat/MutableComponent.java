// Stand-in for Minecraft's MutableComponent: a literal text with appended parts (formatting is not kept).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    public MutableComponent m_7220_(Component part) { siblings.add(part); return this; }
    /** withStyle: the text is only printed and read, so formatting changes nothing. */
    public MutableComponent m_130940_(ChatFormatting f) { return this; }
    public MutableComponent m_130944_(ChatFormatting... f) { return this; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }
    @Override public String toString() { return getString(); }
}
