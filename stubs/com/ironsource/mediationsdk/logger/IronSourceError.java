// Stand-in for IronSource's error, handed to the load-failed callbacks.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
