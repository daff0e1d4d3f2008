/*
 * An empty Fragment with a newInstance factory and no arguments.
 */
package com.jalvinor.ui.ui.fragment

import android.support.v4.app.Fragment

class TaskFragment : Fragment() {
    companion object {
        fun newInstance() = TaskFragment()
    }
}
