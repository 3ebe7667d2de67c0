// Stand-in for the billing library's server-driven paywall: what its content reports to the host
// screen. The plain content (screens.ServerDrivenContent) reports nothing.
package callbacks

interface ServerDrivenCallbacks
