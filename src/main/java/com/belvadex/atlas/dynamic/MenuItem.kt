/*
 * Serializable menu entry with fixed label, icon and uri, and a mutable active flag.
 */
package com.belvadex.atlas.dynamic

import java.io.Serializable

class MenuItem(val label: String, val icon: String, val uri: String, var active: Boolean) : Serializable
