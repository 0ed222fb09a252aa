package androidx.navigation.x

/**
 * A function that, when invoked, always returns `false`.
 */
object e_2 : () -> Boolean {
    /**
     * Holds the constant result that invoke hands back.
     */
    fun d(): Boolean {
        return false
    }

    override fun invoke(): Boolean {
        return d()
    }
}
