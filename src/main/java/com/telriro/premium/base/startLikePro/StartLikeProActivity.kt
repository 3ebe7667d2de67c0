/*
 * Keeps a StartLikeProViewModel scoped to this activity and hands it to BaseActivity through
 * provideViewModel.
 */
package com.telriro.premium.base.startLikePro

import androidx.activity.viewModels
import base.BaseActivity
import base.BaseViewModel
import startlikepro.StartLikeProViewModel

internal class StartLikeProActivity : BaseActivity() {
    private val viewModel: StartLikeProViewModel by viewModels()

    override fun provideViewModel(): BaseViewModel = viewModel
}
