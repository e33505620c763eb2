/*
 * Adds null-tolerant emptiness checks for RecyclerView's SortedList, based on size().
 */
package com.lanvalor.xhcommonlib.utils

import androidx.recyclerview.widget.SortedList

/**
 * A null list gives false here, which is why isNullOrEmpty tests for null first.
 */
val SortedList<*>?.isEmpty: Boolean
  get() = this != null && this.size() == 0

val SortedList<*>?.isNullOrEmpty: Boolean
  get() = this == null || this.isEmpty

val SortedList<*>?.isNotNullOrEmpty: Boolean
  get() = !this.isNullOrEmpty
