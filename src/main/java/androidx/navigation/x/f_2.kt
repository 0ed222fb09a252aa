package androidx.navigation.x

/**
 * Implementation of [d_2.c_2] that delegates to a function.
 */
class f_2
/**
 * @param providerFunction the function whose result is returned
 */
constructor(
        /**
         * Called on each invocation; its return value is returned.
         */
        private val providerFunction: (() -> Boolean)
) : d_2.c_2 {

    // Calls the stored function again on every call, so each result is fresh and never cached.
    override fun a(): Boolean {
        return providerFunction.invoke()
    }

}
