// Stand-in for DataFixerUpper's Codec: here it only decodes a value from a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;

@FunctionalInterface
public interface Codec<A> {
    A decode(JsonObject json);
}
