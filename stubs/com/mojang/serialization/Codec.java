// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import java.util.function.Function;

/**
 * A pair of plain functions in this stub, with no DynamicOps and no DataResult, so unlike
 * DataFixerUpper's Codec nothing reports a failed decode.
 */
public record Codec<A>(Function<A, Object> encode, Function<Object, A> decode) {
    public <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return new Codec<>(value -> encode.apply(from.apply(value)), tag -> to.apply(decode.apply(tag)));
    }
}
