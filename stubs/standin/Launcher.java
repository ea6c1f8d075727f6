// Stand-in host: plays, in their order, what Forge and a Minecraft server or client do for the mod; the program's start.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Stream;

public final class Launcher {
    public static final Level LEVEL = new Level();
    private static final ClassLoader LOADER = Launcher.class.getClassLoader();
    private static final IEventBus MOD_BUS = new IEventBus();
    private static String modId;
    private static MinecraftServer server;
    private static Thread serverThread;
    private static CommandDispatcher<CommandSourceStack> dispatcher;

    /** {@code [--client] [game dir]}; console commands are read from standard input. */
    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        boolean client = rest.remove("--client");
        Path gameDir = Path.of(rest.isEmpty() ? "run" : rest.get(0));
        say("mod " + loadMod(gameDir, client) + " constructed as " + (client ? Dist.CLIENT : Dist.DEDICATED_SERVER));
        say("configs loaded: " + loadConfigs());
        say("registered: " + register());
        setup(client);
        say("setup done" + (client ? " (common, client)" : " (common)"));
        startServer();
        say("server started");
        ServerPlayer player = playerJoins("Dev");
        say("player Dev joined; its client handled " + player.handledByClient.stream().map(m -> m.getClass().getSimpleName()).toList());
        CreativeModeTab tab = openTab("pelvolio:pelvolio_tab");
        say("creative tab pelvolio:pelvolio_tab \"" + tab.title().getString() + "\": " + tab.displayItems().stream().map(Launcher::idOf).toList());
        Creeper creeper = new Creeper(LEVEL, 10.5, 64, -3.5);
        say("creeper died at " + position(creeper.m_20185_(), creeper.m_20186_(), creeper.m_20189_()) + "; drops: "
            + entityDies(creeper).stream().map(drop -> idOf(drop.getItem()) + " at " + position(drop.m_20185_(), drop.m_20186_(), drop.m_20189_())).toList());
        say("dungeon chest filled: " + fillChest("minecraft:chests/simple_dungeon").stream().map(Launcher::idOf).toList());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            if (!line.isBlank()) {
                say("console: " + line);
                command(line, 4).forEach(System.out::println);
            }
        }
        stopServer();
        say("server stopped");
    }

    /** Finds the mod by its mods.toml, constructs it and registers its event subscribers. */
    public static String loadMod(Path gameDir, boolean client) throws Exception {
        FMLPaths.GAMEDIR.set(gameDir);
        Config modsToml = new TomlParser().parse(read("META-INF/mods.toml"));
        // Forge constructs every mod listed in mods.toml; this host reads only the first entry's
        // modId and constructs just the classes whose @Mod names it.
        modId = modsToml.<List<Config>>get("mods").get(0).get("modId");
        String lang = "assets/" + modId + "/lang/en_us.json";
        if (LOADER.getResource(lang) != null) {
            readJson(lang).entrySet().forEach(e -> Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        }
        Path root = Path.of(LOADER.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, LOADER));
            }
        }
        FMLJavaModLoadingContext.modEventBus = MOD_BUS;
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                type.getDeclaredConstructor().newInstance();
            }
        }
        Dist side = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Forge also matches the annotation's modid against the mod being loaded; here only
            // the side is checked, so a subscriber marked for another mod id is registered too.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(side)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        return modId;
    }

    /** Loads each registered config from {@code <game dir>/config}. */
    public static String loadConfigs() throws IOException {
        for (var config : ModLoadingContext.get().configs.entrySet()) {
            config.getValue().load(FMLPaths.GAMEDIR.get().resolve("config").resolve(config.getKey()));
        }
        return String.join(", ", ModLoadingContext.get().configs.keySet());
    }

    /** The registration step. */
    public static String register() {
        // Forge posts one RegisterEvent per registry; this host posts a single one on the mod bus,
        // then counts the entries of four registries.
        MOD_BUS.post(new RegisterEvent());
        return Registry.get(ForgeRegistries.SOUND_EVENTS.getRegistryKey()).entries.size() + " sounds, "
            + Registry.get(ForgeRegistries.ITEMS.getRegistryKey()).entries.size() + " items, "
            + Registry.get(Registries.f_279569_).entries.size() + " creative tabs, "
            + Registry.get(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).entries.size() + " loot modifier codecs";
    }

    /** Common setup, then client setup on the client. */
    public static void setup(boolean client) {
        MOD_BUS.post(new FMLCommonSetupEvent());
        if (client) {
            MOD_BUS.post(new FMLClientSetupEvent());
        }
    }

    /** Starts the server thread and the server's events. */
    public static void startServer() {
        server = new MinecraftServer();
        serverThread = new Thread(() -> {
            try {
                server.run();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "Server thread");
        serverThread.start();
        dispatcher = new CommandDispatcher<>();
        onServer(() -> {
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
            // Real Forge posts this while the server's data packs load, before
            // ServerStartingEvent; here it comes after it.
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
            MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
            return null;
        });
    }

    public static ServerPlayer playerJoins(String name) {
        return onServer(() -> {
            ServerPlayer player = new ServerPlayer(LEVEL, name);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            return player;
        });
    }

    public static CreativeModeTab openTab(String id) {
        return Registry.get(Registries.f_279569_).entries.get(ResourceLocation.parse(id));
    }

    public static Collection<ItemEntity> entityDies(LivingEntity entity) {
        return onServer(() -> {
            LivingDropsEvent event = new LivingDropsEvent(entity);
            MinecraftForge.EVENT_BUS.post(event);
            return event.getDrops();
        });
    }

    /** The loot of a chest with an empty loot table, after the global loot modifiers. */
    public static List<ItemStack> fillChest(String lootTable) {
        return onServer(() -> {
            ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
            LootContext context = new LootContext(ResourceLocation.parse(lootTable));
            // Forge merges this list across all data packs once per resource reload; here only the
            // first copy on the class path is read, and it is read again on every fill.
            for (JsonElement entry : readJson("data/forge/loot_modifiers/global_loot_modifiers.json").getAsJsonArray("entries")) {
                ResourceLocation id = ResourceLocation.parse(entry.getAsString());
                JsonObject json = readJson("data/" + id.namespace() + "/loot_modifiers/" + id.path() + ".json");
                Codec<? extends IGlobalLootModifier> codec = Registry.get(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)
                    .entries.get(ResourceLocation.parse(json.get("type").getAsString()));
                loot = codec.decode(json).apply(loot, context);
            }
            return loot;
        });
    }

    /** One console line, run on the server thread by a source of the given permission level; its messages. */
    public static List<String> command(String line, int permissionLevel) {
        return onServer(() -> {
            List<String> messages = new ArrayList<>();
            try {
                dispatcher.execute(line, new CommandSourceStack(permissionLevel, messages::add));
            } catch (CommandSyntaxException e) {
                messages.add(e.getMessage());
            }
            return messages;
        });
    }

    public static void stopServer() throws InterruptedException {
        onServer(() -> {
            MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
            return null;
        });
        server.stop();
        serverThread.join();
    }

    public static String idOf(ItemStack stack) {
        return String.valueOf(Registry.get(ForgeRegistries.ITEMS.getRegistryKey()).getKey(stack.getItem()));
    }

    private static <T> T onServer(Supplier<T> task) {
        return CompletableFuture.supplyAsync(task, server).join();
    }

    private static String position(double x, double y, double z) {
        return "(" + x + ", " + y + ", " + z + ")";
    }

    private static void say(String line) {
        System.out.println("[host] " + line);
    }

    private static BufferedReader read(String resource) {
        return new BufferedReader(new InputStreamReader(LOADER.getResourceAsStream(resource), StandardCharsets.UTF_8));
    }

    private static JsonObject readJson(String resource) {
        return JsonParser.parseReader(read(resource)).getAsJsonObject();
    }
}
