// Stand-in for DataFixerUpper's Products: the one-field product that codecStart returns.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class Products {
    public static final class P1<F extends K1, T1> {
        private final App<F, T1> t1;

        public P1(App<F, T1> t1) {
            this.t1 = t1;
        }

        /**
         * This stub ignores the instance argument and maps the builder directly, unlike
         * DataFixerUpper, which maps through the instance.
         */
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function<T1, R> function) {
            return (App<F, R>) ((RecordCodecBuilder<?, T1>) t1).map(function);
        }
    }
}
