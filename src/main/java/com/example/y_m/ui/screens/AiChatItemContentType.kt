package com.example.y_m.ui.screens

import kotlin.jvm.internal.Lambda

internal class AiChatItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index falls outside the items list.
     */
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
