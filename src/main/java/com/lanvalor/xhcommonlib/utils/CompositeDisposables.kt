/*
 * Infix helper that lets a subscription be written as "disposable addTo composite", tying its
 * disposal to the composite.
 */
package com.lanvalor.xhcommonlib.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

infix fun Disposable.addTo(compositeDisposable: CompositeDisposable) {
  compositeDisposable.add(this)
}
