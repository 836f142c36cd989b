package templates

/** The standard [Settings]. */
class SettingsStore : Settings
