/*
 * Runs the mod outside a game. It constructs the mod's start and starts a server on a fresh
 * temporary world. It then registers an anonymous pig cache keyed "pigs" and writes a named pig
 * with health 6 onto a stack of an item bound to that cache. Finally it reads the pig back from
 * the stack and prints its name, UUID and health. The mod is constructed before server.start() so
 * that its server hooks are already registered when the server starts.
 */
package com.lansavik.alexandria.example;

import com.lansavik.alexandria.Alexandria;
import com.lansavik.alexandria.data.CachedEntities;
import com.lansavik.alexandria.data.EntityInfo;
import com.lansavik.alexandria.items.LivingEntityItem;

import java.nio.file.Files;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Does the loader's and server's part, then stores a pig named by the first argument and reads it back. */
public class PigExample {
    public static void main(String[] args) throws Exception {
        new Alexandria();
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("world"));
        server.start();

        CachedEntities<Pig, EntityInfo<Pig>> pigs = CachedEntities.registerCache("pigs", new CachedEntities<Pig, EntityInfo<Pig>>(EntityInfo::new) {
            public String getKey() { return "pigs"; }
        });
        Pig pig = EntityType.PIG.create(server.overworld());
        // With no argument, args[0] throws ArrayIndexOutOfBoundsException before anything is
        // stored.
        pig.setCustomName(Component.literal(args[0]));
        pig.setHealth(6);
        ItemStack stack = pigs.createItemStack(pig, new ItemStack(new LivingEntityItem(pigs, new Item.Properties())));
        System.out.println("stored " + pig.getUUID());

        // No level is passed here; StartTest expects a cache then to rebuild the entity in the
        // server's overworld.
        Pig back = pigs.getEntity(stack, null);
        System.out.println("read back " + back.getDisplayName().getString() + " " + back.getUUID() + " health " + back.getHealth());
        server.stop();
    }
}
