// Stand-in for the Meldarix SDK, which is not to be had here: only the location this connector uses.
package ai.meldarix.sdk.internal.models.enums;

public enum MobileParameterLocations {
    tealium
}
