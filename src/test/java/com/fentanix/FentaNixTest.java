/*
 * Drives the mod end to end against real files. Sample Ogg files and a sprite are copied from
 * target/test-classes into the mod's tracks and sprites folders, DiscLibrary.prepare reads them
 * and rewrites the generated pack, and each test then checks the registries, the pack's JSON and
 * the copied bytes. loadMod adds a track before Launcher.loadMod runs, so the single registration
 * sees it. Every later test starts from empty folders and adds its own files. The pack-finder test
 * posts on the bus kept from that one load.
 */
package com.fentanix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import launcher.Launcher;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The game directory is target/test-game (surefire's fml.gameDir); the mod is created once, its registers being static. */
class FentaNixTest {
    /**
     * Holds the tracks and sprites folders that tests fill, plus the generated pack and README
     * that the mod writes.
     */
    private static final Path ROOT = FMLPaths.GAMEDIR.get().resolve("config").resolve(FentaNix.MODID);
    private static final Path TRACKS = ROOT.resolve("tracks");
    private static final Path PACK = ROOT.resolve("generated_pack");
    private static final Path ASSETS = PACK.resolve("assets").resolve(FentaNix.MODID);
    /**
     * Kept from the single load, because the mod's AddPackFindersEvent listener is registered only
     * on this bus.
     */
    private static IEventBus modEventBus;

    @BeforeAll
    static void loadMod() throws Exception {
        // Files.copy without REPLACE_EXISTING throws if the target already exists, so files left
        // under the game directory by an earlier run must go first.
        clearConfig();
        // Placed before loading so that registered slot 3 carries this file's length, which the
        // registration test expects to be 20 ticks.
        addTrack("mono.ogg", "disc_003_my_first-song.ogg");
        modEventBus = Launcher.loadMod();
    }

    @BeforeEach
    void clearTracksAndSprites() throws IOException {
        // The test methods copy disc_003_my_first-song.ogg again under the same name, which would
        // fail because loadMod already put that file there.
        clearConfig();
    }

    @Test
    void loadingTheModRegistersSixtyFourDiscsAndTheirTab() {
        // The registries keep registration order, so slot n is compared at index n - 1.
        List<ResourceLocation> soundIds = List.copyOf(ForgeRegistries.SOUND_EVENTS.getEntries().keySet());
        List<ResourceLocation> itemIds = List.copyOf(ForgeRegistries.ITEMS.getEntries().keySet());
        List<Item> items = List.copyOf(ForgeRegistries.ITEMS.getEntries().values());
        assertEquals(64, soundIds.size());
        assertEquals(64, itemIds.size());
        for (int slot = 1; slot <= 64; slot++) {
            String name = String.format("disc_%03d", slot);
            assertEquals(id("record." + name), soundIds.get(slot - 1));
            assertEquals(id(name), itemIds.get(slot - 1));
            RecordItem disc = (RecordItem) items.get(slot - 1);
            assertEquals(1, disc.properties.stacksTo);
            assertEquals(Rarity.RARE, disc.properties.rarity);
            // Comparator output cycles through 1 to 15: slot 1 gives 1, slot 15 gives 15, slot 16
            // gives 1, and slot 64 gives (63 % 15) + 1 = 4.
            assertEquals(((slot - 1) % 15) + 1, disc.comparatorOutput);
            // Only slot 3 had a track at load time; every other slot keeps the 24000-tick default.
            assertEquals(slot == 3 ? 20 : 24000, disc.lengthInTicks, name);
            assertEquals(id("record." + name), disc.sound.get().location());
        }

        CreativeModeTab tab = Registries.f_279569_.getEntries().get(id("discs"));
        assertEquals("itemGroup.fentanix.discs", tab.title.key());
        assertEquals(List.of(CreativeModeTabs.f_256869_), tab.tabsBefore);
        // The tab's icon is a stack of the slot 1 disc.
        assertSame(items.get(0), tab.icon.get().item());
        List<ItemLike> shown = new ArrayList<>();
        // Output has one abstract method, so shown::add can collect what the tab lists; all 64
        // discs are expected, in slot order.
        tab.displayItems.accept(new CreativeModeTab.ItemDisplayParameters(), shown::add);
        assertEquals(items, shown);
    }

    @Test
    void readingTracksTakesTheSlotAndTitleFromTheNameAndTheLengthFromTheFile() throws IOException {
        addTrack("mono.ogg", "disc_003_my_first-song.ogg");
        // Slot 7 has no title part, so it exercises the fallback name "Custom Disc 7" with an
        // unpadded number.
        addTrack("mono.ogg", "disc_007.ogg");
        DiscLibrary.prepare(FentaNix.LOGGER);

        // slots() is zero-based, so index 2 is slot 3. "my_first-song" becomes "My First Song"
        // because underscores and hyphens turn into spaces and each word is capitalised.
        DiscDefinition named = DiscLibrary.slots().get(2);
        assertEquals("Music Disc - My First Song", named.displayName());
        assertEquals(20, named.lengthInTicks());
        assertEquals("Music Disc - Custom Disc 7", DiscLibrary.slots().get(6).displayName());
    }

    @Test
    void generatingThePackWritesEverySlotAndCopiesTracksAndSprites() throws IOException {
        addTrack("mono.ogg", "disc_003_my_first-song.ogg");
        Files.copy(resource("sprite.png"), ROOT.resolve("sprites").resolve("disc_003.png"));
        DiscLibrary.prepare(FentaNix.LOGGER);

        assertEquals(15, json(PACK.resolve("pack.mcmeta")).getAsJsonObject("pack").get("pack_format").getAsInt());
        JsonObject sounds = json(ASSETS.resolve("sounds.json"));
        // Only slots that have a track get a sound event entry.
        assertEquals(Set.of("record.disc_003"), sounds.keySet());
        JsonObject sound = sounds.getAsJsonObject("record.disc_003").getAsJsonArray("sounds").get(0).getAsJsonObject();
        assertEquals("fentanix:records/disc_003", sound.get("name").getAsString());
        assertTrue(sound.get("stream").getAsBoolean());

        JsonObject lang = json(ASSETS.resolve("lang").resolve("en_us.json"));
        List<String> tag = new ArrayList<>();
        // Every slot goes into the tag, with or without a track, in slot order.
        json(PACK.resolve("data/minecraft/tags/items/music_discs.json")).getAsJsonArray("values").forEach(value -> tag.add(value.getAsString()));
        List<String> expectedTag = new ArrayList<>();
        for (int slot = 1; slot <= 64; slot++) {
            String name = String.format("disc_%03d", slot);
            expectedTag.add(id(name).toString());
            // For slot 12, name.substring(5) gives "012", so both the item name and its
            // description are "Music Disc 012". Slot 3 is named "Music Disc - My First Song" with
            // the description "My First Song".
            String title = slot == 3 ? "My First Song" : "Music Disc " + name.substring(5);
            assertEquals(slot == 3 ? "Music Disc - " + title : title, lang.get("item.fentanix." + name).getAsString());
            assertEquals(title, lang.get("item.fentanix." + name + ".desc").getAsString());
            String texture = json(ASSETS.resolve("models/item/" + name + ".json")).getAsJsonObject("textures").get("layer0").getAsString();
            // A slot without its own sprite falls back to the texture of vanilla's music disc 13.
            assertEquals(slot == 3 ? "fentanix:item/custom_discs/disc_003" : "minecraft:item/music_disc_13", texture);
        }
        assertEquals(expectedTag, tag);

        // The track and the sprite must be copied byte for byte.
        assertArrayEquals(Files.readAllBytes(resource("mono.ogg")), Files.readAllBytes(ASSETS.resolve("sounds/records/disc_003.ogg")));
        assertArrayEquals(Files.readAllBytes(resource("sprite.png")), Files.readAllBytes(ASSETS.resolve("textures/item/custom_discs/disc_003.png")));
        assertTrue(Files.readString(ROOT.resolve("README.txt")).contains("disc_001_my_song.ogg"));
    }

    @Test
    void offeringThePackGivesTheGeneratedPackForClientResourcesAndServerData() {
        // Both pack types are expected to get the same single pack.
        for (PackType type : List.of(PackType.CLIENT_RESOURCES, PackType.SERVER_DATA)) {
            AddPackFindersEvent event = new AddPackFindersEvent(type);
            modEventBus.post(event);
            List<Pack> packs = event.packs();
            assertEquals(1, packs.size(), type.name());
            assertEquals("fentanix_generated", packs.get(0).id());
            assertEquals("Muusic Mod Generated Discs", packs.get(0).title().text());
            assertEquals(PACK, packs.get(0).resources().root());
        }
    }

    @Test
    void skippedFilesLeaveTheirSlotsAtTheirDefaults() throws IOException {
        // Each file here breaks one naming or format rule: a non-.ogg extension, no disc_ prefix,
        // slots 0 and 65 outside 1 to 64, a second file for slot 5, text instead of Ogg, and a
        // stereo file. Only disc_005_first is expected to be used.
        addTrack("mono.ogg", "disc_001_song.mp3");
        addTrack("mono.ogg", "my_song.ogg");
        addTrack("mono.ogg", "disc_000.ogg");
        addTrack("mono.ogg", "disc_065.ogg");
        addTrack("mono.ogg", "disc_005_first.ogg");
        addTrack("mono.ogg", "disc_005_second.ogg");
        Files.writeString(TRACKS.resolve("disc_006.ogg"), "not an ogg file");
        addTrack("stereo.ogg", "disc_008.ogg");
        DiscLibrary.prepare(FentaNix.LOGGER);

        assertEquals(Set.of("record.disc_005"), json(ASSETS.resolve("sounds.json")).keySet());
        for (DiscDefinition disc : DiscLibrary.slots()) {
            // substring(5) drops "disc_", so slot 9 expects "Music Disc 009".
            String defaultName = "Music Disc " + disc.slotName().substring(5);
            assertEquals(disc.slot() == 5 ? "Music Disc - First" : defaultName, disc.displayName());
            assertEquals(disc.slot() == 5 ? 20 : 24000, disc.lengthInTicks(), disc.slotName());
        }
    }

    @Test
    void aSecondStartClearsWhatTheFirstGenerated() throws IOException {
        addTrack("mono.ogg", "disc_003.ogg");
        DiscLibrary.prepare(FentaNix.LOGGER);
        assertTrue(Files.exists(ASSETS.resolve("sounds/records/disc_003.ogg")));

        Files.delete(TRACKS.resolve("disc_003.ogg"));
        // The second prepare runs with the track removed and must delete the previously copied
        // sound and empty sounds.json.
        DiscLibrary.prepare(FentaNix.LOGGER);
        assertEquals(Set.of(), json(ASSETS.resolve("sounds.json")).keySet());
        assertFalse(Files.exists(ASSETS.resolve("sounds/records/disc_003.ogg")));
    }

    private static void clearConfig() throws IOException {
        for (Path folder : List.of(TRACKS, ROOT.resolve("sprites"))) {
            // Creates the folders on a fresh game directory, where Files.list would otherwise
            // throw.
            Files.createDirectories(folder);
            try (Stream<Path> files = Files.list(folder)) {
                // The listing is collected before deleting, and try-with-resources closes the
                // directory stream.
                for (Path file : files.toList()) {
                    Files.delete(file);
                }
            }
        }
    }

    private static void addTrack(String resource, String fileName) throws IOException {
        Files.copy(resource(resource), TRACKS.resolve(fileName));
    }

    private static Path resource(String name) {
        // Resolved against the working directory, where the build puts copied test resources.
        return Path.of("target", "test-classes", name);
    }

    private static JsonObject json(Path path) throws IOException {
        return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
    }

    private static ResourceLocation id(String path) {
        // Builds ids in the mod's namespace to compare with registry keys.
        return ResourceLocation.fromNamespaceAndPath(FentaNix.MODID, path);
    }
}
