/*
 * Maps an index to the content type of that list item.
 */
package com.example.y_m.ui.screens

internal class AiChatItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
