/*
 * Defines a file-private view-type constant, -1, named as invalid.
 */
package com.belvadex.dafne.widget

private const val INVALID_VIEWTYPE = -1
