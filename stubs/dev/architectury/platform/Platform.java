// Stand-in for Architectury's Platform: the environment comes from -Darchitectury.env, CLIENT by default.
package dev.architectury.platform;

import dev.architectury.utils.Env;

public class Platform {
    public static Env getEnvironment() { return Env.valueOf(System.getProperty("architectury.env", "CLIENT")); }
}
