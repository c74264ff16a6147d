/*
 * Runs navigation as add, hide and show transactions tracked on its own tag stack, so a covered
 * screen keeps its fragment instance until it is popped. Each call commits at once with commitNow,
 * so the fragments can be found by tag as soon as the call returns.
 */
package com.xy.audio.convert.ui

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * 保留页面状态的 Fragment 导航：离开的页面只隐藏不销毁，返回时再显示；出栈的页面才移除。
 * 每次导航都以所给参数新建 Fragment，以目的地 id 与栈深为 tag。
 */
@Navigator.Name("keep_state_fragment")
class KeepStateFragmentNavigator(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {

    /**
     * Fragment tags in push order; the last one is the screen on top.
     */
    private val backStack = ArrayList<String>()

    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // Destination id 7 opened at depth 2 gets the tag "7@2", so the same destination can be
        // stacked twice.
        val tag = "${destination.id}@${backStack.size}"
        val transaction = manager.beginTransaction()
        // Hiding instead of removing keeps the covered fragment and its view state for
        // popBackStack to show again.
        manager.primaryNavigationFragment?.let { transaction.hide(it) }
        val fragment = manager.fragmentFactory.instantiate(context.classLoader, destination.className).also {
            it.arguments = args
            transaction.add(containerId, it, tag)
        }
        // Making the new fragment primary is what lets the next navigate find it and hide it.
        transaction.setPrimaryNavigationFragment(fragment).setReorderingAllowed(true).commitNow()
        backStack.add(tag)
        return destination
    }

    override fun popBackStack(): Boolean {
        if (backStack.isEmpty()) return false
        val tag = backStack.removeAt(backStack.size - 1)
        val transaction = manager.beginTransaction()
        manager.findFragmentByTag(tag)?.let { transaction.remove(it) }
        // previous is null once the stack is empty, and the primary fragment is then cleared.
        val previous = backStack.lastOrNull()?.let { manager.findFragmentByTag(it) }
        previous?.let { transaction.show(it) }
        transaction.setPrimaryNavigationFragment(previous).setReorderingAllowed(true).commitNow()
        return true
    }
}
