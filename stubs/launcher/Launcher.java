/*
 * Stand-in for Forge's mod loader (Minecraft and Forge cannot be had here); not Forge's code.
 * It does the loader's part for this mod and no more: it hands over the game directory, creates the mod
 * that mods.toml declares, fires registration and AddPackFindersEvent on the mod bus, and prints what the game then holds.
 */
package launcher;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Launcher {
    private static final String MOD_CLASS = "com.fentanix.FentaNix";

    private Launcher() {
    }

    /** Takes the game directory as its one argument; the working directory when none. */
    public static void main(String[] args) throws Exception {
        System.setProperty("fml.gameDir", args.length > 0 ? args[0] : "");
        // The game logs at info; Maven's -q would otherwise hand slf4j-simple its own quieter level.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        IEventBus modEventBus = loadMod();

        ForgeRegistries.SOUND_EVENTS.getEntries().keySet().forEach(id -> System.out.println("sound event " + id));
        ForgeRegistries.ITEMS.getEntries().forEach((id, item) -> {
            RecordItem disc = (RecordItem) item;
            System.out.printf("disc item %s comparator=%d length=%d ticks stack=%d rarity=%s%n",
                    id, disc.comparatorOutput, disc.lengthInTicks, disc.properties.stacksTo, disc.properties.rarity);
        });
        Registries.f_279569_.getEntries().forEach((id, tab) -> {
            List<ItemLike> items = new ArrayList<>();
            tab.displayItems.accept(new CreativeModeTab.ItemDisplayParameters(), items::add);
            System.out.printf("creative tab %s title=%s after=%s icon=%s items=%d first=%s last=%s%n",
                    id, tab.title.key(), tab.tabsBefore, ForgeRegistries.ITEMS.getKey(tab.icon.get().item()), items.size(),
                    ForgeRegistries.ITEMS.getKey(items.get(0)), ForgeRegistries.ITEMS.getKey(items.get(items.size() - 1)));
        });
        for (PackType type : PackType.values()) {
            AddPackFindersEvent event = new AddPackFindersEvent(type);
            modEventBus.post(event);
            event.packs().forEach(pack -> System.out.printf("%s pack %s \"%s\" at %s%n",
                    type, pack.id(), pack.title().text(), pack.resources().root()));
        }
    }

    /** Creates the mod that mods.toml declares, as Forge does, and fires registration; gives the mod's event bus. */
    public static IEventBus loadMod() throws Exception {
        Class<?> modClass = Class.forName(MOD_CLASS);
        String modId = modClass.getAnnotation(Mod.class).value();
        try (InputStream modsToml = Launcher.class.getResourceAsStream("/META-INF/mods.toml")) {
            // This is only a text search for modId="..." in mods.toml. Forge parses the file.
            if (modsToml == null || !new String(modsToml.readAllBytes(), StandardCharsets.UTF_8).contains("modId=\"" + modId + "\"")) {
                throw new IllegalStateException("META-INF/mods.toml declares no mod '" + modId + "'");
            }
        }
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        // A single RegisterEvent is fired for all registries, whereas Forge fires one per
        // registry.
        context.getModEventBus().post(new RegisterEvent());
        return context.getModEventBus();
    }
}
