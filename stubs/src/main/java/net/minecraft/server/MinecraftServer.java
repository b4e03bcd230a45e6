// Stand-in for Minecraft's MinecraftServer (the game is not served): tasks handed to the server thread and the halt flag.
package net.minecraft.server;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MinecraftServer {
    private final ConcurrentLinkedQueue<Runnable> zadania = new ConcurrentLinkedQueue<>();
    private volatile boolean zatrzymany;

    public void execute(Runnable r) { zadania.add(r); }

    /** Runs the tasks handed in since the last call, on the calling (server) thread. */
    public void wykonajZadania() {
        for (Runnable r; (r = zadania.poll()) != null; ) r.run();
    }

    public void halt(boolean czekaj) { zatrzymany = true; }
    public boolean zatrzymany() { return zatrzymany; }
}
