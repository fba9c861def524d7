package com.galbedor.Model

/**
 * Pairs a number with an integer status; status1 is mutable, num is fixed.
 */
class NumberFlagModel(var status1:Int, val num:Int) {
}
