/*
 * Converts fen amounts to yuan strings by exact BigDecimal division by 100.
 */
package com.lanvalor.xhcommonlib.utils

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * For example, 1234 gives "12.34", 150 gives "1.5" and 100 gives "1".
 */
fun Long.fen2yuan(): String {
  val decimal = BigDecimal.valueOf(this).divide(BigDecimal(100))
  return decimal.toString()
}

/**
 * This version always prints two decimals: 150 gives "1.50" and 5 gives "0.05".
 */
fun Long.fen2yuanWithDot(): String {
  val decimal = BigDecimal.valueOf(this).divide(BigDecimal(100))
  return DecimalFormat("0.00").format(decimal)
}
