/*
 * Seven-page swipeable tutorial. A ViewPager2 adapter builds one TutorialPageFragment per
 * position, each inflating its own layout. A TabLayoutMediator ties the tab strip to the pager so
 * the selected tab follows the current page, and the back button closes the screen.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.torsazo.companion.aw.R
import androidx.appcompat.app.AppCompatActivity
import app.core.TutorialPageFragment

class RecorderTutorialActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorder_tutorial)
        val pager = findViewById<ViewPager2>(R.id.pager)
        pager.adapter = object : FragmentStateAdapter(this) {
            // Positions 0 to 6 map to tutorial layouts 1 to 7. The else branch is reached only if
            // the pager asks for a position at or beyond getItemCount.
            override fun createFragment(position: Int): Fragment {
                when (position) {
                    0 -> return TutorialPageFragment.newInstance(R.layout.layout_recorder_tutorial_1)
                    1 -> return TutorialPageFragment.newInstance(R.layout.layout_recorder_tutorial_2)
                    2 -> return TutorialPageFragment.newInstance(R.layout.layout_recorder_tutorial_3)
                    3 -> return TutorialPageFragment.newInstance(R.layout.layout_recorder_tutorial_4)
                    4 -> return TutorialPageFragment.newInstance(R.layout.layout_recorder_tutorial_5)
                    5 -> return TutorialPageFragment.newInstance(R.layout.layout_recorder_tutorial_6)
                    6 -> return TutorialPageFragment.newInstance(R.layout.layout_recorder_tutorial_7)
                    else -> throw IllegalArgumentException("Error layout.")
                }
            }

            // Must equal the number of branches in createFragment; raising it without adding a
            // branch makes the new page throw.
            override fun getItemCount(): Int {
                return 7
            }
        }
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val mediator = TabLayoutMediator(tabLayout, pager, EmptyTabConfigurator)
        // attach creates one tab per adapter item and keeps tab selection and pager position in
        // step.
        mediator.attach()
        findViewById<View>(R.id.back).setOnClickListener { finish() }
    }

    /**
     * Holds no state, so one shared object serves as the strategy.
     */
    object EmptyTabConfigurator : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            // Tabs carry no text or icon.
        }
    }
}
