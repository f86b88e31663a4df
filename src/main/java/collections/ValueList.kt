package collections

/** One header's values. */
interface ValueList : MutableList<String>
