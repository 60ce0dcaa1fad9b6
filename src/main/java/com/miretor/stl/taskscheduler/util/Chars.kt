/*
 * Holds single-character constants shared across the code; each is a compile-time Char, so uses
 * are inlined.
 */
package com.miretor.stl.taskscheduler.util

object Chars {
    const val WRAP = '\n'
    const val SLASH = '/'
    const val UNDER_LINE = '_'
    const val DEGREE = '°'
    const val SINGLE_QUOTE = '\''
    const val DOUBLE_QUOTE = '"'
    const val QMARK = '?'
    const val EQUAL = '='
    const val AND = '&'
    const val COMMA = ','
    const val n = 'n'
    const val y = 'y'
}
