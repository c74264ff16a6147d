/*
 * Stand-in for Longan's design package (com.dylanc.longan.design), which no registry serves:
 * dialogs, the ViewPager2 fragment adapter and its TabLayout link, as this app calls them.
 */
package com.dylanc.longan.design

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

fun Context.alert(message: CharSequence, title: CharSequence? = null, block: AlertDialog.Builder.() -> Unit = {}): AlertDialog =
    AlertDialog.Builder(this).setTitle(title).setMessage(message).apply(block).show()

fun Fragment.alert(message: CharSequence, title: CharSequence? = null, block: AlertDialog.Builder.() -> Unit = {}) =
    requireContext().alert(message, title, block)

fun AlertDialog.Builder.okButton(onClick: (DialogInterface) -> Unit) {
    setPositiveButton(android.R.string.ok) { dialog, _ -> onClick(dialog) }
}

fun AlertDialog.Builder.cancelButton(onClick: (DialogInterface) -> Unit) {
    setNegativeButton(android.R.string.cancel) { dialog, _ -> onClick(dialog) }
}

fun Fragment.selector(items: List<CharSequence>, title: CharSequence? = null, onItemSelected: (DialogInterface, Int) -> Unit): AlertDialog =
    AlertDialog.Builder(requireContext()).setTitle(title)
        .setItems(items.toTypedArray()) { dialog, which -> onItemSelected(dialog, which) }.show()

fun Fragment.singleChoiceSelector(
    items: List<CharSequence>, checkedIndex: Int, title: CharSequence? = null, onItemSelected: (DialogInterface, Int) -> Unit
): AlertDialog = AlertDialog.Builder(requireContext()).setTitle(title)
    .setSingleChoiceItems(items.toTypedArray(), checkedIndex) { dialog, which -> onItemSelected(dialog, which) }.show()

fun Fragment.FragmentStateAdapter(vararg fragments: Fragment) = object : FragmentStateAdapter(this) {
    override fun getItemCount() = fragments.size
    override fun createFragment(position: Int) = fragments[position]
}

/** ViewPager2 tags each page's fragment "f" + its item id. */
@Suppress("UNCHECKED_CAST")
fun <T : Fragment> ViewPager2.findFragment(fragmentManager: FragmentManager, position: Int): T? =
    fragmentManager.findFragmentByTag("f" + (adapter?.getItemId(position) ?: position.toLong())) as T?

fun TabLayout.setupWithViewPager2(viewPager: ViewPager2, tabConfigurationStrategy: (TabLayout.Tab, Int) -> Unit) =
    TabLayoutMediator(this, viewPager) { tab, position -> tabConfigurationStrategy(tab, position) }.attach()
