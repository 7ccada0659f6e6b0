package collections

import kotlin.math.max

/**
 * Growable list of longs; mode 0 skips values already present, other modes append every value.
 */
class LongList {
    var size: Int = 0
    var mode: Int
    lateinit var elements: LongArray

    constructor(mode: Int, overloadMarker: Byte) {
        this.mode = mode
        if (mode == 1) {
            elements = LongArray(32)
        }
    }

    constructor(initialCapacity: Int) {
        mode = 1
        elements = LongArray(initialCapacity)
    }

    /**
     * Only mode 0 checks for duplicates, at the cost of a linear scan per add.
     */
    fun add(element: Long) {
        if(mode == 0){
            if(!contains(element)){
                if(size >= elements.size){
                    // Doubles the capacity, or grows to one slot when it is 0, e.g. 32 becomes 64.
                    val newCapacity = max(size + 1, elements.size * 2)
                    this.elements = elements.copyOf(newCapacity)
                }
                this.elements[size] = element
                if(size >= size){
                    size++
                }
            }
        } else {
            if(size == elements.size){
                this.elements = elements.copyOf(size * 2)
            }
            this.elements[size++] = element
        }
    }

    /**
     * Never deduplicates, even in mode 0. With size 30, capacity 32 and 5 items, it grows to
     * max(64, 35) = 64.
     */
    fun addAll(items: LongArray) {
        val oldSize = size
        val total = oldSize + items.size
        if(total > elements.size){
            val newCapacity = max(elements.size * 2, total)
            this.elements = elements.copyOf(newCapacity)
        }
        System.arraycopy(items, 0, this.elements, oldSize, items.size)
        size = total
    }

    /**
     * Scans only the first size slots. Spare capacity is ignored.
     */
    fun contains(value: Long): Boolean {
        for(i in 0 until size){
            if(elements[i] == value){
                return true
            }
        }
        return false
    }

    fun get(j: Int): Long {
        // Bounds are checked against size, not against the array length.
        if(j < 0 || j >= size){
            throw IndexOutOfBoundsException(StringBuilder("Invalid index ").append(j).append(", size is ").append(this.size).toString())
        } else {
            return elements[j]
        }
    }

    /**
     * Removes only the first match by shifting later elements left. If the value is absent,
     * nothing changes.
     */
    fun remove(value2: Long) {
        var i: Int = 0
        val len = size
        while(i < len){
            if(value2 == elements[i]){
                val last = size - 1
                while(i < last){
                    elements[i] = elements[i + 1]
                    i++
                }
                this.size -= 1
                return
            }
            i++
        }
    }
}
