/*
 * Scans the config tracks folder for numbered mono OGG/Vorbis files, builds the fixed list of 64
 * disc slots from them, and writes a resource pack with sounds, language entries, item models, an
 * item tag and copies of the audio and sprites. prepare must run first: it wipes and rebuilds the
 * generated pack, then replaces the shared activeSlots list that slots() returns, which starts as
 * placeholder slots. readTrack filters each file by name, slot range, duplicate slot and OGG
 * header before it becomes a ConfiguredTrack. OggInfo walks the Ogg pages to get the channel
 * count, sample rate and last granule position, which give the play length.
 */
package com.fentanix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class DiscLibrary {
    /**
     * Number of disc slots built whether or not a track exists; readTrack rejects slot numbers
     * outside 1..SLOT_COUNT.
     */
    public static final int SLOT_COUNT = 64;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Fallback play length used for slots without a track and by OggInfo when no length can be
     * computed; at 20 ticks per second it is 20 minutes.
     */
    private static final int DEFAULT_LENGTH_TICKS = 24000;
    /**
     * Inputs (tracks, sprites) and output (generated_pack) all sit under <game dir>/config/<mod
     * id>.
     */
    private static final Path ROOT = FMLPaths.GAMEDIR.get().resolve("config").resolve(FentaNix.MODID);
    private static final Path TRACKS_DIR = ROOT.resolve("tracks");
    private static final Path SPRITE_DIR = ROOT.resolve("sprites");
    private static final Path PACK_DIR = ROOT.resolve("generated_pack");
    /**
     * Case-insensitive; the title part is optional. "disc_007_my_song.ogg" gives group 1 "007" and
     * group 2 "my_song". Numbers such as 0 or 065 still match and are rejected later by the range
     * check.
     */
    private static final Pattern TRACK_FILE = Pattern.compile("^disc_(\\d{1,3})(?:[_ -]+(.+))?\\.ogg$", Pattern.CASE_INSENSITIVE);
    /**
     * Placeholder slots with no tracks; readTrack takes each slot's DiscDefinition from here, and
     * activeSlots keeps this list if prepare fails before replacing it.
     */
    private static final List<DiscDefinition> DEFAULT_SLOTS = createSlots(Map.of());
    /**
     * Set once by prepare; slots() and the language, tag and model writers read it, so they only
     * see track data after that assignment.
     */
    private static List<DiscDefinition> activeSlots = DEFAULT_SLOTS;

    private DiscLibrary() {
    }

    /**
     * The order matters: directories exist before Files.list runs, the old pack is cleared before
     * new files are written, and activeSlots is replaced before writeGeneratedResources, which
     * reads it. Any IOException is logged and skips the remaining steps, leaving whatever was
     * already written.
     */
    public static void prepare(Logger logger) {
        try {
            Files.createDirectories(TRACKS_DIR);
            Files.createDirectories(SPRITE_DIR);
            Files.createDirectories(PACK_DIR);
            clearGeneratedPack();
            createPackFolders();
            writeReadme();

            List<ConfiguredTrack> configuredTracks = findConfiguredTracks(logger);
            activeSlots = createSlotsByTrack(configuredTracks);
            writeGeneratedResources(configuredTracks);

            if (configuredTracks.isEmpty()) {
                logger.info("No configured OGG tracks found. Add files like '{}' and restart Minecraft.", TRACKS_DIR.resolve("disc_001_my_song.ogg"));
            } else {
                logger.info("Prepared {} configured Muusic Mod track(s)", configuredTracks.size());
            }
        } catch (IOException exception) {
            logger.error("Could not prepare Muusic Mod generated resources", exception);
        }
    }

    public static List<DiscDefinition> slots() {
        return activeSlots;
    }

    public static Path generatedPackRoot() {
        return PACK_DIR;
    }

    /**
     * readTrack already rejects a second file for a slot, so no map entry is overwritten here.
     */
    private static List<DiscDefinition> createSlotsByTrack(List<ConfiguredTrack> configuredTracks) {
        Map<Integer, ConfiguredTrack> tracksBySlot = new HashMap<>();
        for (ConfiguredTrack track : configuredTracks) {
            tracksBySlot.put(track.slot(), track);
        }
        return createSlots(tracksBySlot);
    }

    /**
     * Builds all 64 slots, taking the name and length from a track when the map has one. Slot 5
     * without a track is named "Music Disc 005"; with the title "My Song" it is "Music Disc - My
     * Song". Comparator output cycles 1..15: slot 15 gives 15, slot 16 gives 1, slot 64 gives 4.
     */
    private static List<DiscDefinition> createSlots(Map<Integer, ConfiguredTrack> tracksBySlot) {
        List<DiscDefinition> slots = new ArrayList<>();
        for (int slot = 1; slot <= SLOT_COUNT; slot++) {
            String slotName = String.format(Locale.ROOT, "disc_%03d", slot);
            ConfiguredTrack track = tracksBySlot.get(slot);
            String displayName = track == null ? "Music Disc " + slotName.substring("disc_".length()) : "Music Disc - " + track.displayName();
            int lengthInTicks = track == null ? DEFAULT_LENGTH_TICKS : track.lengthInTicks();
            slots.add(new DiscDefinition(slot, slotName, "record." + slotName, displayName, lengthInTicks, ((slot - 1) % 15) + 1));
        }
        return List.copyOf(slots);
    }

    /**
     * Sorted by slot, so the generated files and logs follow slot order, not file order.
     */
    private static List<ConfiguredTrack> findConfiguredTracks(Logger logger) throws IOException {
        List<ConfiguredTrack> tracks = new ArrayList<>();
        scanTrackDirectory(TRACKS_DIR, tracks, logger);
        return tracks.stream().sorted(Comparator.comparing(track -> track.disc().slot())).toList();
    }

    /**
     * Only the top level is listed. Files are visited in lowercase name order, so when two files
     * claim one slot, the first in that order wins and the other is logged as a duplicate.
     */
    private static void scanTrackDirectory(Path tracksDir, List<ConfiguredTrack> tracks, Logger logger) throws IOException {
        try (Stream<Path> files = Files.list(tracksDir)) {
            files.filter(Files::isRegularFile)
                    .sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)))
                    .forEach(path -> readTrack(path, tracks, logger));
        }
    }

    /**
     * Each check logs and returns on failure, in this order: MP3 files, names not matching
     * TRACK_FILE (skipped silently unless they end in .ogg), out-of-range slot, duplicate slot,
     * unreadable OGG, non-mono audio.
     */
    private static void readTrack(Path path, List<ConfiguredTrack> tracks, Logger logger) {
        String fileName = path.getFileName().toString();
        if (fileName.toLowerCase(Locale.ROOT).endsWith(".mp3")) {
            logger.warn("Ignoring '{}'. Minecraft music discs require OGG/Vorbis for a portable CurseForge release.", fileName);
            return;
        }

        Matcher matcher = TRACK_FILE.matcher(fileName);
        if (!matcher.matches()) {
            if (fileName.toLowerCase(Locale.ROOT).endsWith(".ogg")) {
                logger.warn("Ignoring '{}'. Name OGG files like disc_001_my_song.ogg through disc_064_my_song.ogg.", fileName);
            }
            return;
        }

        // At most three digits, so parseInt cannot overflow.
        int slot = Integer.parseInt(matcher.group(1));
        if (slot < 1 || slot > SLOT_COUNT) {
            logger.warn("Ignoring '{}'. Slot {} is outside the supported 1-{} range.", fileName, slot, SLOT_COUNT);
            return;
        }

        DiscDefinition disc = DEFAULT_SLOTS.get(slot - 1);
        // Checks against the tracks accepted so far, of which there are at most 64.
        boolean slotAlreadyUsed = tracks.stream().anyMatch(track -> track.slot() == slot);
        if (slotAlreadyUsed) {
            logger.warn("Ignoring duplicate track '{}'. Slot {} is already configured.", fileName, slot);
            return;
        }

        // read logs its own details; the warning below states the rule that failed.
        Optional<OggInfo> oggInfo = OggInfo.read(path, logger);
        if (oggInfo.isEmpty()) {
            logger.warn("Ignoring '{}'. It must be a valid OGG/Vorbis file.", fileName);
            return;
        }
        OggInfo ogg = oggInfo.get();
        if (ogg.channels() != 1) {
            logger.warn("Ignoring '{}'. Music disc audio must be mono OGG/Vorbis, but this file has {} channels.", fileName, ogg.channels());
            return;
        }

        // The title comes from the text after the number: "disc_003_my_song.ogg" gives "My Song".
        // When titleize returns blank, as for "disc_003__.ogg", the name becomes "Custom Disc 3".
        String displayName = Optional.ofNullable(matcher.group(2))
                .map(DiscLibrary::titleize)
                .filter(value -> !value.isBlank())
                .orElse("Custom Disc " + slot);
        tracks.add(new ConfiguredTrack(slot, disc, path, displayName, ogg.lengthInTicks()));
    }

    /**
     * The tag and the per-slot models cover all 64 slots; audio is copied only for configured
     * tracks, to sounds/records/disc_NNN.ogg, which is the file each sounds.json entry names.
     */
    private static void writeGeneratedResources(List<ConfiguredTrack> configuredTracks) throws IOException {
        writeJson(PACK_DIR.resolve("pack.mcmeta"), packMeta());
        writeJson(PACK_DIR.resolve("assets").resolve(FentaNix.MODID).resolve("sounds.json"), soundsJson(configuredTracks));
        writeJson(PACK_DIR.resolve("assets").resolve(FentaNix.MODID).resolve("lang").resolve("en_us.json"), langJson(configuredTracks));
        // replace is false, so these discs are added to the vanilla music_discs item tag without
        // removing its existing entries.
        writeJson(PACK_DIR.resolve("data").resolve("minecraft").resolve("tags").resolve("items").resolve("music_discs.json"), musicDiscTag());

        for (DiscDefinition disc : activeSlots) {
            writeJson(modelsDir().resolve(disc.itemPath() + ".json"), itemModel(disc));
        }

        for (ConfiguredTrack track : configuredTracks) {
            Files.copy(track.source(), soundsDir().resolve(track.disc().slotName() + ".ogg"), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static JsonObject packMeta() {
        JsonObject pack = new JsonObject();
        pack.addProperty("pack_format", 15);
        pack.addProperty("description", "Generated tracks and disc sprites for Muusic Mod");

        JsonObject root = new JsonObject();
        root.add("pack", pack);
        return root;
    }

    /**
     * Only configured slots get a sound event entry, keyed record.disc_NNN and pointing at the
     * streamed file <mod id>:records/disc_NNN.
     */
    private static JsonObject soundsJson(List<ConfiguredTrack> configuredTracks) {
        JsonObject root = new JsonObject();
        for (ConfiguredTrack track : configuredTracks) {
            DiscDefinition disc = track.disc();
            JsonObject event = new JsonObject();
            JsonArray sounds = new JsonArray();
            JsonObject sound = new JsonObject();
            sound.addProperty("name", FentaNix.MODID + ":records/" + disc.slotName());
            sound.addProperty("stream", true);
            sound.addProperty("attenuation_distance", 16);
            sounds.add(sound);
            event.add("sounds", sounds);
            root.add(disc.soundEventPath(), event);
        }
        return root;
    }

    /**
     * Writes every slot's name first, then rewrites the configured slots. JsonObject replaces an
     * existing key, so for those slots the .desc line becomes the bare track title.
     */
    private static JsonObject langJson(List<ConfiguredTrack> configuredTracks) {
        JsonObject root = new JsonObject();
        root.addProperty("itemGroup." + FentaNix.MODID + ".discs", "Muusic Discs");

        for (DiscDefinition disc : activeSlots) {
            root.addProperty("item." + FentaNix.MODID + "." + disc.itemPath(), disc.displayName());
            root.addProperty("item." + FentaNix.MODID + "." + disc.itemPath() + ".desc", disc.displayName());
        }

        for (ConfiguredTrack track : configuredTracks) {
            DiscDefinition disc = track.disc();
            root.addProperty("item." + FentaNix.MODID + "." + disc.itemPath(), "Music Disc - " + track.displayName());
            root.addProperty("item." + FentaNix.MODID + "." + disc.itemPath() + ".desc", track.displayName());
        }
        return root;
    }

    private static JsonObject musicDiscTag() {
        JsonObject root = new JsonObject();
        JsonArray values = new JsonArray();
        for (DiscDefinition disc : activeSlots) {
            values.add(disc.itemId().toString());
        }
        root.addProperty("replace", false);
        root.add("values", values);
        return root;
    }

    /**
     * Falls back to the vanilla music_disc_13 texture when the slot has no sprite.
     */
    private static JsonObject itemModel(DiscDefinition disc) throws IOException {
        JsonObject textures = new JsonObject();
        Optional<String> customTexture = copyCustomSprite(disc);
        textures.addProperty("layer0", customTexture.orElse("minecraft:item/music_disc_13"));

        JsonObject root = new JsonObject();
        root.addProperty("parent", "minecraft:item/generated");
        root.add("textures", textures);
        return root;
    }

    /**
     * Looks for sprites/disc_NNN.png. When it exists, copies it into the pack's custom_discs
     * texture folder and returns the texture id that points at the copy.
     */
    private static Optional<String> copyCustomSprite(DiscDefinition disc) throws IOException {
        Path sprite = SPRITE_DIR.resolve(disc.slotName() + ".png");
        if (!Files.isRegularFile(sprite)) {
            return Optional.empty();
        }

        Path target = texturesDir().resolve(disc.slotName() + ".png");
        Files.copy(sprite, target, StandardCopyOption.REPLACE_EXISTING);
        return Optional.of(FentaNix.MODID + ":item/custom_discs/" + disc.slotName());
    }

    /**
     * Creates the parent directories first, so nested targets work even without createPackFolders.
     */
    private static void writeJson(Path path, JsonObject json) throws IOException {
        Files.createDirectories(path.getParent());
        Files.writeString(path, GSON.toJson(json), StandardCharsets.UTF_8);
    }

    private static void createPackFolders() throws IOException {
        Files.createDirectories(soundsDir());
        Files.createDirectories(modelsDir());
        Files.createDirectories(texturesDir());
        Files.createDirectories(PACK_DIR.resolve("assets").resolve(FentaNix.MODID).resolve("lang"));
        Files.createDirectories(PACK_DIR.resolve("data").resolve("minecraft").resolve("tags").resolve("items"));
    }

    /**
     * Empties the pack folder but keeps the folder itself, so files from removed tracks or sprites
     * do not linger.
     */
    private static void clearGeneratedPack() throws IOException {
        if (!Files.exists(PACK_DIR)) {
            return;
        }

        try (Stream<Path> paths = Files.walk(PACK_DIR)) {
            // Reverse order deletes children before their parent directories.
            List<Path> entries = paths.filter(path -> !path.equals(PACK_DIR))
                    .sorted(Comparator.reverseOrder())
                    .toList();
            for (Path entry : entries) {
                Files.deleteIfExists(entry);
            }
        }
    }

    private static Path soundsDir() {
        return PACK_DIR.resolve("assets").resolve(FentaNix.MODID).resolve("sounds").resolve("records");
    }

    private static Path modelsDir() {
        return PACK_DIR.resolve("assets").resolve(FentaNix.MODID).resolve("models").resolve("item");
    }

    /**
     * Texture ids "<mod id>:item/custom_discs/disc_NNN" resolve to files in this folder.
     */
    private static Path texturesDir() {
        return PACK_DIR.resolve("assets").resolve(FentaNix.MODID).resolve("textures").resolve("item").resolve("custom_discs");
    }

    /**
     * Rewritten on every prepare, so local edits to README.txt are lost on restart.
     */
    private static void writeReadme() throws IOException {
        String text = """
                Muusic Mod server setup
                =======================

                Use mono OGG/Vorbis files. MP3 files are intentionally ignored because Minecraft's portable sound path is OGG.
                Stereo OGG files are ignored because positional jukebox audio needs mono sources.

                Tracks:
                - Put mono OGG tracks in the tracks folder.
                - Name files disc_001_my_song.ogg through disc_064_my_song.ogg.
                - The number chooses the fixed disc item slot.
                - The text after the number becomes the disc tooltip in the generated resource pack.
                - Track duration is read from the OGG file so jukeboxes stop when the track ends.

                Sprites:
                - Put 16x16 PNG files in the sprites folder.
                - Name them disc_001.png through disc_064.png.
                - Missing sprites use the vanilla disc texture.

                Multiplayer:
                - Install the mod on the server and on clients.
                - Start the server once to create generated_pack.
                - Zip the contents of generated_pack and host it as the server resource pack.
                - Point server.properties resource-pack at that hosted zip so players receive the audio, names, and sprites.

                The mod registers 64 stable disc items in every install, so client/server registries stay compatible.
                """;
        Files.writeString(ROOT.resolve("README.txt"), text, StandardCharsets.UTF_8);
    }

    /**
     * Turns underscores and hyphens into spaces, splits on whitespace runs and uppercases only
     * each word's first character: "my_song-remix" gives "My Song Remix", "dj_MIX" gives "Dj MIX".
     * Returns "" when only separators remain.
     */
    private static String titleize(String value) {
        String normalized = value.replace('_', ' ').replace('-', ' ').trim();
        if (normalized.isBlank()) {
            return "";
        }

        String[] words = normalized.split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(word.substring(0, 1).toUpperCase(Locale.ROOT));
            if (word.length() > 1) {
                builder.append(word.substring(1));
            }
        }
        return builder.toString();
    }

    /**
     * slot repeats disc().slot(); source is the user's file, which is copied into the pack later.
     */
    private record ConfiguredTrack(int slot, DiscDefinition disc, Path source, String displayName, int lengthInTicks) {
    }

    /**
     * samples holds the highest granule position seen, which for Vorbis is the per-channel sample
     * count at the end of the stream.
     */
    private record OggInfo(int channels, int sampleRate, long samples) {
        private static final byte[] OGG_CAPTURE = new byte[] {'O', 'g', 'g', 'S'};
        private static final byte[] VORBIS_ID = new byte[] {0x01, 'v', 'o', 'r', 'b', 'i', 's'};

        /**
         * Reads page by page: the 4-byte capture pattern, 23 more header bytes, the segment table,
         * then a payload whose size is the sum of the segment lengths. The first payload with a
         * Vorbis identification header supplies channels and sample rate. An end of file inside
         * the capture bytes just ends the loop; a wrong pattern, a truncated page or a read error
         * returns empty.
         */
        static Optional<OggInfo> read(Path path, Logger logger) {
            int channels = -1;
            int sampleRate = -1;
            long maxGranule = -1;

            try (InputStream input = Files.newInputStream(path)) {
                byte[] capture = new byte[OGG_CAPTURE.length];
                while (readFully(input, capture)) {
                    if (!Arrays.equals(capture, OGG_CAPTURE)) {
                        logger.warn("Invalid OGG page in '{}'", path.getFileName());
                        return Optional.empty();
                    }

                    byte[] header = new byte[23];
                    if (!readFully(input, header)) {
                        return Optional.empty();
                    }

                    // The granule position follows the version and header-type bytes. A negative
                    // value such as -1, meaning no packet ends on the page, is skipped.
                    long granule = littleEndianLong(header, 2);
                    if (granule >= 0) {
                        maxGranule = Math.max(maxGranule, granule);
                    }

                    // Last byte of the 27-byte page header; masking turns it into 0..255.
                    int segmentCount = header[22] & 0xFF;
                    byte[] segments = new byte[segmentCount];
                    if (!readFully(input, segments)) {
                        return Optional.empty();
                    }

                    // Each lacing value is 0..255, so a page payload is at most 255 * 255 = 65025
                    // bytes.
                    int payloadSize = 0;
                    for (byte segment : segments) {
                        payloadSize += segment & 0xFF;
                    }

                    byte[] payload = new byte[payloadSize];
                    if (!readFully(input, payload)) {
                        return Optional.empty();
                    }

                    if (channels < 0) {
                        Optional<OggInfo> identification = readVorbisIdentification(payload);
                        if (identification.isPresent()) {
                            channels = identification.get().channels();
                            sampleRate = identification.get().sampleRate();
                        }
                    }
                }
            } catch (IOException exception) {
                logger.warn("Could not read OGG metadata from '{}'", path.getFileName(), exception);
                return Optional.empty();
            }

            // channels starts at -1, so this also rejects files with no identification header. If
            // no granule was seen, samples becomes 0, and lengthInTicks then returns the default.
            if (channels < 1 || sampleRate < 1) {
                return Optional.empty();
            }
            return Optional.of(new OggInfo(channels, sampleRate, Math.max(0, maxGranule)));
        }

        /**
         * Converts samples to seconds, rounds up to whole ticks at 20 per second, and never
         * returns less than 20. 2,646,000 samples at 44100 Hz is 60 s, or 1200 ticks. 1000 samples
         * is about 0.023 s, which rounds up to 1 tick and is raised to 20.
         */
        int lengthInTicks() {
            if (sampleRate <= 0 || samples <= 0) {
                return DEFAULT_LENGTH_TICKS;
            }
            double seconds = (double) samples / sampleRate;
            return Math.max(20, (int) Math.ceil(seconds * 20.0));
        }

        /**
         * After the type byte and "vorbis" come 4 version bytes, then the channel count at offset
         * 11 and the sample rate at 12..15. The scan stops 16 bytes before the end so those reads
         * stay in bounds.
         */
        private static Optional<OggInfo> readVorbisIdentification(byte[] payload) {
            for (int i = 0; i <= payload.length - 16; i++) {
                if (matches(payload, i, VORBIS_ID)) {
                    int channels = payload[i + 11] & 0xFF;
                    int sampleRate = littleEndianInt(payload, i + 12);
                    return Optional.of(new OggInfo(channels, sampleRate, 0));
                }
            }
            return Optional.empty();
        }

        private static boolean matches(byte[] payload, int offset, byte[] expected) {
            for (int i = 0; i < expected.length; i++) {
                if (payload[offset + i] != expected[i]) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Loops because read may return fewer bytes than asked. false means the stream ended
         * before the array was filled.
         */
        private static boolean readFully(InputStream input, byte[] target) throws IOException {
            int offset = 0;
            while (offset < target.length) {
                int read = input.read(target, offset, target.length - offset);
                if (read < 0) {
                    return false;
                }
                offset += read;
            }
            return true;
        }

        /**
         * Masking each byte stops sign extension, so 0x80 adds 128 rather than -128. A value with
         * the top bit set still comes out negative, and read then rejects it as a sample rate
         * below 1.
         */
        private static int littleEndianInt(byte[] data, int offset) {
            return (data[offset] & 0xFF)
                    | ((data[offset + 1] & 0xFF) << 8)
                    | ((data[offset + 2] & 0xFF) << 16)
                    | ((data[offset + 3] & 0xFF) << 24);
        }

        /**
         * Long masks keep the bits shifted by 32 or more; an all-ones field decodes to -1.
         */
        private static long littleEndianLong(byte[] data, int offset) {
            return (data[offset] & 0xFFL)
                    | ((data[offset + 1] & 0xFFL) << 8)
                    | ((data[offset + 2] & 0xFFL) << 16)
                    | ((data[offset + 3] & 0xFFL) << 24)
                    | ((data[offset + 4] & 0xFFL) << 32)
                    | ((data[offset + 5] & 0xFFL) << 40)
                    | ((data[offset + 6] & 0xFFL) << 48)
                    | ((data[offset + 7] & 0xFFL) << 56);
        }
    }
}
