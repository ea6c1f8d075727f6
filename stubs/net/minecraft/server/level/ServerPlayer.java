// Stand-in for Minecraft's ServerPlayer; it keeps the messages its client handled.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public class ServerPlayer extends Player {
    public final List<Object> handledByClient = new ArrayList<>();

    public ServerPlayer(Level level, String name) {
        super(level, name);
    }
}
