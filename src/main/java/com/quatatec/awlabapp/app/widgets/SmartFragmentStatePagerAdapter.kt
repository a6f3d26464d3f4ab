package com.quatatec.awlabapp.app.widgets

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class SmartFragmentStatePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    // Sparse array to keep track of registered fragments in memory
    private val registeredFragments = SparseArray<Fragment>()

    // Register the fragment when the item is instantiated
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    // Unregister when the item is inactive
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removed before the base class destroys it, so the array never returns a fragment being
        // torn down.
        registeredFragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    // Returns the registered fragment for the position
    fun getRegisteredFragment(position: Int): Fragment {
        // Positions not currently instantiated hold null, which fails the non-null return with a
        // NullPointerException.
        return registeredFragments.get(position)
    }

}
