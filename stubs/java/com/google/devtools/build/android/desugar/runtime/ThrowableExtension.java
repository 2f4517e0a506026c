// Stand-in for the desugar runtime's ThrowableExtension, which the Android build tool injects and
// no registry serves. Only the member the app calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
