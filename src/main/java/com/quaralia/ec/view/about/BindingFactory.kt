package com.quaralia.ec.view.about

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.quaralia.base.mvvm.view.BaseControlFragment
import com.quaralia.ec.databinding.EcFragmentAboutAppletBinding

/** Inflates the page binding and attaches its root to the host fragment's container. */
class BindingFactory(private val controlFragment: BaseControlFragment) : (Fragment) -> EcFragmentAboutAppletBinding {
    override fun invoke(fragment: Fragment): EcFragmentAboutAppletBinding {
        // Inflated without a parent; the root is attached to the host's container instead of being
        // returned for inflation. Each call adds another root.
        return EcFragmentAboutAppletBinding.inflate(LayoutInflater.from(fragment.context)).apply {
            controlFragment.rootBinding.container.addView(this.root)
        }
    }
}
