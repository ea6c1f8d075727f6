/*
 * Defines /reloadmusic, which is allowed only for sources that pass the level-2 permission check
 * and takes an optional boolean force argument. Both forms lead into executeReload. That method
 * prints fixed notices and has CustomMusicManager rescan. It then reports the change in the loaded
 * count and any failures. The command always returns 1.
 */
package com.pelvolio;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class ReloadMusicCommand {

    /**
     * Builds the tree so that a bare /reloadmusic runs execute and /reloadmusic true or false runs
     * executeWithForce.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("reloadmusic")
                .requires(source -> source.m_6761_(2)) // OP level 2
                .executes(ReloadMusicCommand::execute)
                .then(Commands.m_82129_("force", BoolArgumentType.bool())
                    .executes(ReloadMusicCommand::executeWithForce))
        );
    }

    private static int execute(CommandContext<CommandSourceStack> context) {
        return executeReload(context, false);
    }

    private static int executeWithForce(CommandContext<CommandSourceStack> context) {
        // Reached only when the force argument is present; the bare command goes through execute,
        // which passes false.
        boolean force = BoolArgumentType.getBool(context, "force");
        return executeReload(context, force);
    }

    private static int executeReload(CommandContext<CommandSourceStack> context, boolean force) {
        CommandSourceStack source = context.getSource();

        // These three notices are sent on every run, whatever the force flag, before the scan
        // starts.
        source.m_288197_(() -> Component.m_237113_("§e⚠ IMPORTANT: New music files can only be loaded at game startup!"), false);
        source.m_288197_(() -> Component.m_237113_("§eTo add new music: Place files in mymusic folder, then restart game/server."), false);
        source.m_288197_(() -> Component.m_237113_("§7This command only shows already-loaded music."), false);

        if (force) {
            source.m_288197_(() -> Component.m_237113_("§eForce reload requested (will not add new files)..."), true);
        } else {
            source.m_288197_(() -> Component.m_237113_("Checking already-loaded music..."), true);
        }

        // Capture counts before scan
        int beforeCount = CustomMusicManager.getLoadedMusicCount();

        // Perform scan
        CustomMusicManager.scanAndProcessMusicFiles(force);

        // Get results
        int afterCount = CustomMusicManager.getLoadedMusicCount();
        // The count is taken before and after the scan and compared; for example, 5 before and 7
        // after gives 2, which is reported as "Loaded 2 new music file(s). Total: 7". A zero or
        // negative difference goes to the "No new music files loaded" branch.
        int newCount = afterCount - beforeCount;
        // Read after the scan as the manager's current total, not as a difference from before the
        // scan.
        int failedCount = CustomMusicManager.getFailedFilesCount();

        if (newCount > 0) {
            source.m_288197_(() -> Component.m_237113_(
                String.format("§aLoaded %d new music file(s). Total: %d", newCount, afterCount)
            ), true);
        } else {
            source.m_288197_(() -> Component.m_237113_(
                String.format("§eNo new music files loaded. Total: %d", afterCount)
            ), true);
        }

        if (failedCount > 0) {
            // Failures are reported through a separate call after the success summary, and only
            // when at least one file failed.
            source.m_81352_(Component.m_237113_(
                String.format("§c%d file(s) skipped/failed. Check logs for details.", failedCount)
            ));
        }

        // Returns 1 even when files failed, so the command always counts as a success.
        return 1;
    }
}
