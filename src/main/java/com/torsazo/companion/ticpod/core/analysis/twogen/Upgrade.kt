/*
 * Declares nested annotation types kept at runtime, with pre_version and now_version as property
 * key constants.
 */
package com.torsazo.companion.ticpod.core.analysis.twogen

class Upgrade {

    @Retention(AnnotationRetention.RUNTIME)
    annotation class View {
        @Retention(AnnotationRetention.RUNTIME)
        annotation class Properties {

            companion object {
                const val PRE_VERSION = "pre_version"
                const val NOW_VERSION = "now_version"
            }
        }
    }

}
