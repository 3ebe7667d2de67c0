// Stand-in for the billing library's server-driven paywall: the screen that hosts its content.
package hosting

interface ServerDrivenHost
