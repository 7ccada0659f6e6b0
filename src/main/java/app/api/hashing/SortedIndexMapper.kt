package app.api.hashing

import java.util.Arrays

// Converts every entry of the source map and collects its keys, making sure that 0 and the
// source's last key are present, then sorts the keys.
class SortedIndexMapper(
    val source: IndexedGroup,
) : Indexer {
    override fun buildIndex(params: TransformParams): IndexedResult {
        val indexMap = source.entries
        // Two spare places leave room for key 0 and the last key added below.
        val map = x.v_2(indexMap.e + 2)
        val invalidation = x.w_2(indexMap.e)
        // High bit of every slot byte; a set high bit marks an empty or deleted slot
        val sign8 = -0x7f7f7f7f7f7f7f80L
        val offsets = indexMap.b
        val values = indexMap.c
        val controls = indexMap.a
        // Index of the last control group; a negative value means the table has no slots.
        val baseI = controls.size - 2
        if (baseI >= 0) {
            var baseIncrement = 0
            while (true) {
                var control = controls[baseIncrement]
                // Skip groups in which no slot is in use
                if (((control.inv() shl 7) and control and sign8) != sign8) {
                    // The last group may hold fewer than 8 slots
                    val bitCount = 8 - ((baseIncrement - baseI).inv() ushr 31)
                    var slot = 0
                    while (slot < bitCount) {
                        // A slot byte below 0x80 marks a used slot; the control word is shifted
                        // right 8 bits to reach the next slot.
                        if ((control and 0xFFL) < 0x80L) {
                            // Group index times 8 plus the slot gives the position in the key and
                            // value arrays.
                            val unmapped = (baseIncrement shl 3) + slot
                            val originalIndex = offsets[unmapped]
                            val element = values[unmapped] as FloatPair
                            map.a(originalIndex)
                            invalidation.g(
                                originalIndex,
                                DashboardIssueRequest(params.convert.invoke(element.amount) as MappedValue, element.handler),
                            )
                        }
                        control = control shr 8
                        slot++
                    }
                    // A short group is the last one, so the scan ends there.
                    if (bitCount != 8) {
                        break
                    }
                }
                if (baseIncrement == baseI) {
                    break
                }
                baseIncrement++
            }
        }
        // Key 0 must always be present so the index starts at 0.
        if (!indexMap.a(0)) {
            // Insert key 0 at the front
            val index = map.b
            if (index < 0) {
                y.a_2.d("Index must be between 0 and size")
                throw NullPointerException()
            }
            map.b(index + 1)
            val content = map.a
            val count = map.b
            // Moves existing entries one place right to free position 0.
            if (count != 0) Bc.m_2.Z(1, 0, content, content, count)
            content[0] = 0
            map.b++
        }
        // The last key is added only once, even if it is 0.
        if (source.lastKey != 0 && !indexMap.a(source.lastKey)) {
            map.a(source.lastKey)
        }
        val size = map.b
        if (size != 0) {
            val a = map.a
            // Sorting only the first size elements ignores the spare capacity at the end of the
            // array.
            Arrays.sort(a, 0, size)
        }
        return IndexedResult(map, invalidation, source.lastKey, IndexDefaults.fallback)
    }
}
