/*
 * Marker interface that adds no members to ViewScope.
 */
package app.core

interface Scope2 : ViewScope
