/*
 * Converts a list of strings to one comma-joined string and back.
 */
package spc.skn.spcskin.database

class TypeConverters {

    fun fromString(images: String) = images.split(",").toList()

    fun toString(images: List<String>) = images.joinToString(",")
}
