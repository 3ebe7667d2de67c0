// Stand-in for the billing library's "start like a pro" paywall view model (see base.BaseViewModel).
package startlikepro

import base.BaseViewModel

class StartLikeProViewModel : BaseViewModel()
