package configuration

/** Keys of the remote app configuration. */
object Configuration {

    /** Address of the privacy policy page; its value is a String. */
    const val PH_PRIVACY_URL = "privacy_url"
}
