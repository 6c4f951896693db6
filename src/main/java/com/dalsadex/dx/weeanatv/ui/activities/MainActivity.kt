/*
 * Hosts the navigation graph and ties both the action bar and the bottom navigation to one
 * NavController, so tab presses and up presses move between fragments. onCreate must find the
 * NavHostFragment before it wires either bar. The same AppBarConfiguration serves both the title
 * setup and onSupportNavigateUp, so both treat the four tabs as top-level.
 */
package com.dalsadex.dx.weeanatv.ui.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import com.dalsadex.dx.weeanatv.R
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Throws if the layout has no NavHostFragment with this id, which is why setContentView
        // must come first.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment).navController
        // The four bottom tabs are top-level destinations: no up arrow on them.
        appBarConfiguration = AppBarConfiguration.Builder(
            R.id.homeFragment, R.id.searchFragment, R.id.favchannelsFragment, R.id.scheduleFragment
        ).build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        NavigationUI.setupWithNavController(findViewById<BottomNavigationView>(R.id.bottom_nav), navController)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Falls back to the activity's own up handling when the controller has nowhere to go up
        // to.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp()
    }
}
