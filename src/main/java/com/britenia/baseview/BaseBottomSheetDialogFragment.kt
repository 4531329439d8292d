/*
 * Splits a bottom sheet's view work into two steps: onCreateView returns whatever onGenerateView
 * builds, and onViewCreated then calls setupView with that same view, after the base class has run
 * its own onViewCreated.
 */
package com.britenia.baseview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet whose subclasses build their view in onGenerateView and bind it in setupView. */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    protected abstract fun onGenerateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    /**
     * Called once for each created view, after onGenerateView has returned it.
     */
    protected abstract fun setupView(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onGenerateView(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView(view, savedInstanceState)
    }
}
