// Stand-in for Minecraft's CommandSourceStack: who runs a command, and where its messages go.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class CommandSourceStack {
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSourceStack(int permissionLevel, Consumer<String> output) {
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * This stub ignores broadcastToOps and passes the text only to output, unlike Minecraft, which
     * also tells other operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        output.accept(message.get().getString());
    }

    public void m_81352_(Component message) {
        output.accept(message.getString());
    }
}
