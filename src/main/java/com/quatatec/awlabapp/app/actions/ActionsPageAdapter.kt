/*
 * Supplies the pager's two pages and exposes the base adapter's record of created fragments
 * through getFragment.
 */
package com.quatatec.awlabapp.app.actions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quatatec.awlabapp.app.actions.done.DoneFragment
import com.quatatec.awlabapp.app.actions.todo.ToDoFragment
import com.quatatec.awlabapp.app.widgets.SmartFragmentStatePagerAdapter

class ActionsPageAdapter(fm: FragmentManager) : SmartFragmentStatePagerAdapter(fm) {


    /**
     * Builds a fresh fragment per call; position 0 is to-do and any other position gives done.
     */
    override fun getItem(position: Int): Fragment = if ( position == 0 ) ToDoFragment() else DoneFragment()


    override fun getCount(): Int = 2

    fun getFragment(position: Int): Fragment? {
        return getRegisteredFragment(position)
    }
}
