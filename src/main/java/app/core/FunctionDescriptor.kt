/*
 * FunctionKind with its result type fixed to Any?, adding no members.
 */
package app.core

public interface FunctionDescriptor : FunctionKind<Any?> {
}
