// Stands in for PageIndicatorView (com.rd.draw.data): the direction the dots are laid out in.
package com.rd.draw.data

enum class Orientation { HORIZONTAL, VERTICAL }
