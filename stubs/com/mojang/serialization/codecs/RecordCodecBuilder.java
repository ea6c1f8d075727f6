// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a decoding Codec from record fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<JsonObject, F> decoder;

    public RecordCodecBuilder(Function<JsonObject, F> decoder) {
        this.decoder = decoder;
    }

    public <R> RecordCodecBuilder<O, R> map(Function<F, R> function) {
        return new RecordCodecBuilder<>(decoder.andThen(function));
    }

    /**
     * The stub's codec only decodes a JsonObject, unlike DataFixerUpper, whose codecs also encode
     * and work over any DynamicOps.
     */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return ((RecordCodecBuilder<O, O>) builder.apply(new Instance<>())).decoder::apply;
    }

    public static final class Instance<O> {
    }

    public static final class Mu<O> implements K1 {
    }
}
