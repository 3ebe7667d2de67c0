package base

import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens: the back action goes through onCloseRequested. Screens that work on
 * a view model hand it in through provideViewModel.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this) { onCloseRequested() }
        provideViewModel()?.attach(this)
    }

    open fun onCloseRequested() {
        finish()
    }

    open fun provideViewModel(): BaseViewModel? = null
}
