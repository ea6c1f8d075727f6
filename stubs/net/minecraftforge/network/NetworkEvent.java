// Stand-in for Forge's NetworkEvent: the context a received message is handled in.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
        /** The receiving client's main thread is this thread here, so the work runs at once. */
        public void enqueueWork(Runnable work) {
            work.run();
        }
    }
}
