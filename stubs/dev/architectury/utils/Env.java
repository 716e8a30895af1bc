// Stand-in for Architectury's Env.
package dev.architectury.utils;

import net.neoforged.api.distmarker.Dist;

public enum Env {
    CLIENT, SERVER;

    public Dist toPlatform() { return this == CLIENT ? Dist.CLIENT : Dist.DEDICATED_SERVER; }
}
