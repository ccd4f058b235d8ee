// Stand-in for the Tealium library, which is not to be had here: a check each dispatch passes.
package com.tealium.library;

import com.tealium.internal.data.Dispatch;

public abstract class DispatchValidator {

    public abstract boolean shouldDrop(Dispatch dispatch);
}
