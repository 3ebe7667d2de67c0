// Stand-in for the premium helper library's settings keys: only the keys the app's code reads,
// each with the value it has when nothing was set.
package config

object PreferenceKeys {
    class Key(val name: String, val default: Boolean)

    @JvmField
    val PH_SHOW_MANAGE_SUBSCRIPTIONS_SETTINGS_ITEM = Key("show_manage_subscriptions_settings_item", true)

    @JvmField
    val PH_IS_PAYWALL_FULLSCREEN = Key("is_paywall_fullscreen", false)
}
