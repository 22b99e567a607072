package app.core;

import androidx.annotation.NonNull;

/**
 * Transformer used to convert objects from one type to another.
 *
 * @param <F> The type to transform from.
 * @param <T> The type to transform to.
 */
public interface Transformer<F, T> {

    /**
     * Transform the given value to a new type of object.
     * @param value The value to transform.
     * @return The transformed object.
     */
    T apply(@NonNull F value);

    /**
     * @return whether the given object is equal to this transformer
     */
    @Override
    boolean equals(Object o);

}
