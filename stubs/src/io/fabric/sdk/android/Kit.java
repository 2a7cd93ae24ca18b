// Stand-in for Fabric (crash reporting service, not served): a service that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
