package parsing

import stores.Store

/** The standard [Store]. */
class DefaultStore : Store
