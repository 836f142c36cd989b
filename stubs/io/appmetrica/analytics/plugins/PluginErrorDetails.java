// Stand-in for the AppMetrica SDK class PluginErrorDetails; the app only casts to it.
package io.appmetrica.analytics.plugins;

public class PluginErrorDetails {
}
