// Stand-in for the billing library's relaunch paywall view model (see base.BaseViewModel).
package relaunch

import base.BaseViewModel

class RelaunchViewModel : BaseViewModel()
