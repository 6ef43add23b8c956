/*
 * Entry point that builds the disc slots from the config folder, queues one sound event and one
 * record item per slot, adds a creative tab listing those items, and offers the generated folder
 * as a pack for client resources and server data. DiscLibrary.prepare runs before registerDiscs
 * because slots() returns the placeholder list until prepare replaces it, and each item's play
 * length comes from that list.
 */
package com.fentanix;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(FentaNix.MODID)
public class FentaNix {
    public static final String MODID = "fentanix";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, MODID);
    /**
     * Filled by registerDiscs in slot order. Its entries are only resolved with get() inside the
     * tab lambdas, which run after registration.
     */
    private static final List<RegistryObject<Item>> DISC_ITEMS = new ArrayList<>();

    /**
     * The slot data must exist before registerDiscs queues entries, and the registers are attached
     * to the mod event bus so their queued entries get registered.
     */
    public FentaNix(FMLJavaModLoadingContext context) {
        DiscLibrary.prepare(LOGGER);
        registerDiscs();

        IEventBus modEventBus = context.getModEventBus();
        SOUND_EVENTS.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_TABS.register(modEventBus);
        modEventBus.addListener(this::addGeneratedPack);

        // The lambda that checks DISC_ITEMS.isEmpty() falls back to a vanilla item when no disc
        // was registered; the other lambda passes every registered disc, in slot order, to output.
        CREATIVE_TABS.register("discs", () -> CreativeModeTab.builder()
                .withTabsBefore(CreativeModeTabs.f_256869_)
                .m_257941_(Component.m_237115_("itemGroup." + MODID + ".discs"))
                .m_257737_(() -> DISC_ITEMS.isEmpty() ? Items.f_42701_.m_7968_() : DISC_ITEMS.get(0).get().m_7968_())
                .m_257501_((parameters, output) -> DISC_ITEMS.forEach(item -> output.m_246326_(item.get())))
                .m_257652_());
    }

    /**
     * Queues all 64 slots even when no track is configured, so the registered ids do not depend on
     * which files an install has. Each item refers to its own slot's sound, comparator output and
     * length in ticks.
     */
    private static void registerDiscs() {
        for (DiscDefinition disc : DiscLibrary.slots()) {
            RegistryObject<SoundEvent> sound = SOUND_EVENTS.register(disc.soundEventPath(),
                    () -> SoundEvent.m_262824_(disc.soundEventId()));
            RegistryObject<Item> item = ITEMS.register(disc.itemPath(),
                    () -> new RecordItem(disc.comparatorOutput(), sound,
                            new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), disc.lengthInTicks()));
            DISC_ITEMS.add(item);
        }
        LOGGER.info("Registered {} configurable music disc slot(s)", DISC_ITEMS.size());
    }

    /**
     * Only client resource and server data scans get the pack. It reads straight from the
     * generated folder and sits at the top position; when the call returns null, nothing is added.
     */
    private void addGeneratedPack(AddPackFindersEvent event) {
        if (event.getPackType() != PackType.CLIENT_RESOURCES && event.getPackType() != PackType.SERVER_DATA) {
            return;
        }

        event.addRepositorySource(consumer -> {
            Pack pack = Pack.m_245429_(
                    MODID + "_generated",
                    Component.m_237113_("Muusic Mod Generated Discs"),
                    true,
                    id -> new PathPackResources(id, DiscLibrary.generatedPackRoot(), false),
                    event.getPackType(),
                    Pack.Position.TOP,
                    PackSource.f_10528_);
            if (pack != null) {
                consumer.accept(pack);
            }
        });
    }
}
