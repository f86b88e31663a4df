/*
 * An ArrayList of nullable items whose initial capacity is capacity.
 */
package lists

class BoundedList(capacity: Int) : ArrayList<Any?>(capacity)
