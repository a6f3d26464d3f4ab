/*
 * Fixed marker type values passed as navigation arguments.
 */
package com.quatatec.awlabapp.app.ar.map

object MarkerType {
  const val NIKE = "nike"
  const val PUMA = "puma"
  const val ADIDAS = "adidas"
}
