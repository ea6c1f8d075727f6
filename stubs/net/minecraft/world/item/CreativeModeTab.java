// Stand-in for Minecraft's CreativeModeTab: a title and the items it lists.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class CreativeModeTab {
    private final Builder builder;

    private CreativeModeTab(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component title() {
        return builder.title;
    }

    /** Builds the tab's contents, as opening the tab does. */
    public List<ItemStack> displayItems() {
        List<ItemStack> items = new ArrayList<>();
        // Passes null as the parameters in this stub, unlike Minecraft, which passes the tab's
        // display parameters.
        builder.displayItems.accept(null, item -> items.add(new ItemStack(item)));
        return items;
    }

    public interface Output {
        void m_246326_(ItemLike item);
    }

    public interface DisplayItemsGenerator {
        void accept(Object parameters, Output output);
    }

    public static class Builder {
        private Component title;
        private DisplayItemsGenerator displayItems = (parameters, output) -> { };

        /**
         * The icon is ignored in this stub, unlike Minecraft, which keeps it for the tab.
         */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            return this;
        }

        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator displayItems) {
            this.displayItems = displayItems;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
