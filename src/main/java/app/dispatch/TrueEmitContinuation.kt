package app.dispatch

import kotlinx.coroutines.CoroutineScope

/**
 * Emits `true` on the consent flow of the given view model.
 */
class TrueEmitContinuation(val consentViewModel: ConsentViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        consentViewModel.consentFlow.emit(true)
    }
}
