/*
 * Marker interface that joins ConfigsSource and SourceElement under one generic type and adds no
 * members.
 */
package app.core

interface TypedSource<T> : ConfigsSource, SourceElement
