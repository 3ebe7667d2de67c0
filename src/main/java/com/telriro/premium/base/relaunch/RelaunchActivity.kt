/*
 * Keeps a RelaunchViewModel scoped to this activity and hands it to BaseActivity through
 * provideViewModel.
 */
package com.telriro.premium.base.relaunch

import androidx.activity.viewModels
import base.BaseActivity
import base.BaseViewModel
import relaunch.RelaunchViewModel

internal class RelaunchActivity : BaseActivity() {
    private val viewModel: RelaunchViewModel by viewModels()

    override fun provideViewModel(): BaseViewModel = viewModel
}
