package com.midalio.home.test.components

// Parts of a fill-in-the-blanks text: plain text or a numbered blank.
internal sealed interface FillItem {
    data class Txt(val text: String) : FillItem
    data class Blank(val index: Int) : FillItem
}
