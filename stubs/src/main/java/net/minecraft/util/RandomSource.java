// Stand-in for Minecraft's RandomSource, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * This is a class over java.util.Random, whereas Minecraft's RandomSource is an interface with
 * several implementations.
 */
public class RandomSource {
    private final Random random;

    protected RandomSource(Random random) { this.random = random; }

    public static RandomSource m_216335_(long seed) { return new RandomSource(new Random(seed)); }
    /** Plain: an unseeded source. */
    public static RandomSource create() { return new RandomSource(new Random()); }

    public boolean m_188499_() { return random.nextBoolean(); }
    public double m_188500_() { return random.nextDouble(); }
    public float m_188501_() { return random.nextFloat(); }
    public int m_188503_(int bound) { return random.nextInt(bound); }
    public long m_188505_() { return random.nextLong(); }
}
