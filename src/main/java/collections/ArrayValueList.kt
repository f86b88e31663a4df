/*
 * An ArrayList of strings presized to capacity that serves as a ValueList.
 */
package collections

class ArrayValueList(capacity: Int) : ArrayList<String>(capacity), ValueList
