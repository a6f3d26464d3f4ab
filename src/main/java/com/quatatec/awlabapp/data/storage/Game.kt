/*
 * Defines a fixed set of four constant game values, including NONE.
 */
package com.quatatec.awlabapp.data.storage

enum class Game { NONE, PERFETTA, NIKE, ADIDAS }
