package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (no registry serves Fabric): a component handed to the Fabric builder.
 */
public abstract class Kit {
}
