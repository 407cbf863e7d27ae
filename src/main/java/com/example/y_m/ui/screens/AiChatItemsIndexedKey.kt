/*
 * Returns key's result for items[index]. An out-of-range index throws IndexOutOfBoundsException.
 */
package com.example.y_m.ui.screens

class AiChatItemsIndexedKey(
    val key: Function1<Any?, Any?>,
    val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key.invoke(items[index])

}
