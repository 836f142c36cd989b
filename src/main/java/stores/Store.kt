package stores

/** Source of the data parsing reads. */
interface Store
