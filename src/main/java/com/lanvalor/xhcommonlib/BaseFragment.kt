/*
 * Ties a composite of Rx subscriptions to the fragment's attachment: a new one is made on each
 * attach and disposed on detach, and it is null before the first attach.
 */
package com.lanvalor.xhcommonlib

import android.content.Context
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

open class BaseFragment : Fragment() {
    protected var disposables: CompositeDisposable? = null
   override fun onAttach(context: Context) {
        super.onAttach(context)
        disposables= CompositeDisposable()
    }
    override fun onDetach() {
        super.onDetach()
        disposables?.dispose()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
