// Stand-in for Forge's RegistryObject: an entry, created and put in its registry on the first get.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Registry<? super T> registry;
    private final Supplier<? extends T> factory;
    private T value;

    RegistryObject(ResourceLocation id, Registry<? super T> registry, Supplier<? extends T> factory) {
        this.id = id;
        this.registry = registry;
        this.factory = factory;
    }

    @Override
    public synchronized T get() {
        // Forge's get throws before registration; this stub instead builds and registers the value
        // here.
        if (value == null) {
            value = factory.get();
            registry.entries.put(id, value);
        }
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }
}
