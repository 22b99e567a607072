/*
 * Routes Kotlin reflection requests to one ReflectionFactory chosen when the object initializes.
 * Class and package lookups and type or lambda rendering return the factory's answers directly.
 * The function and property helpers pass the reference to the factory and then hand back the same
 * reference they were given.
 */
package app.core

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2

object ReflectionHelper {

  // Uses the full reflection implementation when it is on the classpath, the basic factory otherwise
  @JvmField
  val factory: ReflectionFactory = try {
    // Any of these four failures falls back to the basic factory; other exceptions thrown while
    // loading or instantiating propagate out of the object's initialization.
    Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance() as
    ReflectionFactory
  } catch (e: ClassCastException) {
    ReflectionFactory()
  } catch (e: ClassNotFoundException) {
    ReflectionFactory()
  } catch (e: InstantiationException) {
    ReflectionFactory()
  } catch (e: IllegalAccessException) {
    ReflectionFactory()
  }

  @JvmStatic
  fun function(reflectedType: FunctionReference): FunctionKind<*> {
    // The factory is called only for its effect and its result is ignored; the reference passed in
    // is what the caller gets back, and every property helper below follows this same pattern.
    factory.function(reflectedType)
    return reflectedType
  }

  /**
   * Shared empty KClass array that callers can reuse instead of allocating their own.
   */
  @JvmField
  val EMPTY_CLASSES = arrayOf<KClass<*>>()

  /**
   * Class lookups go straight to the chosen factory, so whether the result carries full reflection
   * depends on which factory loaded.
   */
  @JvmStatic
  fun getOrCreateKotlinClass(jClass: Class<*>): KClass<*> =
    factory.getOrCreateKotlinClass(jClass)

  @JvmStatic
  fun getOrCreateKotlinPackage(jClass: Class<*>): KPackage = factory.getOrCreateKotlinPackage(
    jClass, ""
  )

  @JvmStatic
  fun mutableProperty0(reflectedType: MutablePropertyReference0): KMutableProperty0<*> {
    factory.mutableProperty0(reflectedType)
    return reflectedType
  }

  @JvmStatic
  fun mutableProperty1(reflectedType: MutablePropertyReference1): KMutableProperty1<*, *> {
    factory.mutableProperty1(reflectedType)
    return reflectedType
  }

  @JvmStatic
  fun mutableProperty2(reflectedType: MutablePropertyReference2): KMutableProperty2<*, *, *> {
    factory.mutableProperty2(reflectedType)
    return reflectedType
  }

  @JvmStatic
  fun property0(reflectedType: PropertyReference0): KProperty0<*> {
    factory.property0(reflectedType)
    return reflectedType
  }

  @JvmStatic
  fun property1(reflectedType: PropertyReference1): KProperty1<*, *> {
    factory.property1(reflectedType)
    return reflectedType
  }

  @JvmStatic
  fun property2(reflectedType: PropertyReference2): KProperty2<*, *, *> {
    factory.property2(reflectedType)
    return reflectedType
  }

  /**
   * Both render helpers return the factory's string unchanged, unlike the property helpers, which
   * return their input.
   */
  @JvmStatic
  fun renderType(reflectedType: ArityFunction): String = factory.renderType(
    reflectedType
  )

  @JvmStatic
  fun renderLambda(reflectedType: Lambda<*>): String = factory.renderLambda(
    reflectedType
  )
}
