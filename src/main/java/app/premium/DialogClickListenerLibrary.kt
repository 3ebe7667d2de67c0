// Library kinds of DialogClickListener (the ad SDK's default kind), moved here unchanged and left out
// of the build; with them kinds 3 (app settings through the premium helper) and 4 (dialog actions),
// which nothing of the app constructs. Kind 0 (the editor's text dialog) is back in the class.
package app.premium

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import actions.DialogAction

import com.vungle.ads.internal.presenter.h_2

import dialogs.CanvasSizeDialog
import dialogs.DrawingIdsDialog

import errors.Failures

import helper.PremiumAccess

import storage.FileStore
import app.files.LongArrayTask

        when (kind) {
            3 -> {
                PremiumAccess.getInstance()

                val context = target as Context

                // Any failure while opening the settings screen is captured rather than thrown;
                // onExternalActivityStarted runs only after a successful start.
                try {
                    val intent = Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS"
                    ).apply {
                        data = Uri.parse("package:${context.packageName}")
                    }

                    context.startActivity(intent)
                    PremiumAccess.getInstance().onExternalActivityStarted()
                } catch (x: Throwable) {
                    Failures.capture(x)
                }
            }

            4 -> {
                (target as DialogAction).perform()

                // The action runs before the dialog is dismissed.
                dialog.dismiss()
            }

            else -> h_2.a(
                target as h_2,
                dialog,
                which
            )
        }
