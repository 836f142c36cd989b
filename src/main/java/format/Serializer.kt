package format

/** Converts values of one type to and from a stored form. */
interface Serializer
