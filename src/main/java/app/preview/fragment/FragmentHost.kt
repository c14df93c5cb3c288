/*
 * Pairs a container view id with a FragmentManager and has no behaviour of its own.
 */
package app.preview.fragment

import androidx.fragment.app.FragmentManager

class FragmentHost(
    val containerId: Int,
    val fragmentManager: FragmentManager,
)
