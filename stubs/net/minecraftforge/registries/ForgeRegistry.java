// Stand-in for a game registry (the loader cannot be had here); not Forge's code.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The objects registered, by id, in the order of registration. */
public class ForgeRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    void register(ResourceLocation id, T value) {
        entries.put(id, value);
    }

    public Map<ResourceLocation, T> getEntries() {
        return Collections.unmodifiableMap(entries);
    }

    public ResourceLocation getKey(Object value) {
        return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
