/*
 * Plain JUnit test that reads resource XML from src/main/res and fails with a list of every text
 * that merely spells out its own resource name.
 */
package com.quatatec.awlabapp.app

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/** No screen shows a resource's name: no string or layout text is written from its own name or id. */
class ResourceTextsTest {

    private val res = File("src/main/res")

    /**
     * Splits camel case and non-alphanumerics into lowercase words, so txtShowAll becomes txt,
     * show, all.
     */
    private fun words(text: String) = text.replace(Regex("([a-z0-9])([A-Z])"), "$1 $2")
        .lowercase().split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }

    @Test
    fun textsAreNotTheirNames() {
        val named = mutableListOf<String>()
        // A string counts when its name has an underscore and its text begins with the same words
        // as the name.
        File(res, "values").listFiles()!!.forEach { file ->
            Regex("<string name=\"([^\"]+)\"[^>]*>(.*?)</string>").findAll(file.readText())
                .map { it.destructured }
                .filter { (name, _) -> '_' in name }
                .filter { (name, text) -> words(name).let { words(text).take(it.size) == it } }
                .forEach { (name, text) -> named += "$name: $text" }
        }
        // A literal layout text counts when the id's joined words end with the text's, as
        // txtshowall ends with showall; the id must precede the text.
        File(res, "layout").listFiles()!!.forEach { file ->
            Regex("android:id=\"@\\+id/(\\w+)\"[^>]*?android:text=\"([^@?\"][^\"]*)\"").findAll(file.readText())
                .map { it.destructured }
                .filter { (id, text) -> words(id).joinToString("").endsWith(words(text).joinToString("")) }
                .forEach { (id, text) -> named += "${file.name} $id: $text" }
        }
        assertEquals(emptyList<String>(), named)
    }
}
