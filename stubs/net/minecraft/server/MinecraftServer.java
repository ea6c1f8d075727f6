// Stand-in for Minecraft's MinecraftServer: a queue of tasks that the server thread runs.
package net.minecraft.server;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public class MinecraftServer implements Executor {
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private volatile boolean stopped;

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public boolean m_129918_() {
        return stopped;
    }

    /** The server thread: runs queued tasks until a queued stop. */
    public void run() throws InterruptedException {
        while (!stopped) {
            tasks.take().run();
        }
    }

    public void stop() {
        execute(() -> stopped = true);
    }
}
