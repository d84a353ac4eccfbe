// Stand-in for Minecraft's ServerWorld (class_3218): counts the particles spawned in it and keeps
// the last dust colour, which the stand-in server reports.
package net.minecraft;

public class class_3218 {
    public int particles;
    public int lastDustColor;

    public int method_65096(class_2390 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles += count;
        lastDustColor = particle.color;
        return count;
    }
}
