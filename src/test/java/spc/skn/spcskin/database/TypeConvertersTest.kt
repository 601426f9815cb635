/*
 * Checks that TypeConverters joins a list of names with bare commas and splits that string back
 * into the same list.
 */
package spc.skn.spcskin.database

import org.junit.Assert.assertEquals
import org.junit.Test

class TypeConvertersTest {

    @Test
    fun listBecomesOneCommaJoinedStringAndBack() {
        val converters = TypeConverters()
        val joined = converters.toString(listOf("red.png", "blue.png"))
        assertEquals("red.png,blue.png", joined)
        assertEquals(listOf("red.png", "blue.png"), converters.fromString(joined))
    }
}
