package secret

import android.app.Application
import android.content.pm.ApplicationInfo

/**
 * Gate of the QA tools: they open only in debuggable builds.
 */
object SecretActivityChecker {
    /**
     * Tests the bit, not equality, since flags holds many other bits.
     */
    @JvmStatic
    fun canOpenSecretActivity(application: Application): Boolean =
        (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
