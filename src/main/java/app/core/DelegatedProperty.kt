package app.core

import kotlin.reflect.KProperty

/**
 * A property with a delegate that can also be invoked to get its value.
 *
 * @param V the type of property value.
 */
public interface DelegatedProperty<V : Any?> : KProperty<V>, () -> V {
    /**
     * The delegate of this property.
     */
    public val delegate: Any?

    /**
     * The getter of this property.
     */
    public override val getter: Getter<V>

    /**
     * Represents the getter of this property.
     */
    public interface Getter<V : Any?> : KProperty.Getter<V>, () -> V

}
