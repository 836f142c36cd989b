package templates

/** Settings that parsing follows. */
interface Settings
