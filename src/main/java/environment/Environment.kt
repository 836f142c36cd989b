package environment

import stores.Store
import templates.Settings

/** What parsing runs with: the store it reads and the settings it follows. */
interface Environment {

    /**
     * Kotlin's return types keep both the store and the settings non-null.
     */
    fun getStore(): Store

    fun getSettings(): Settings
}
