package registry

/** A registry of shared entries. */
interface Registry
