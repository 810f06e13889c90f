// Stand-in for the vendor's singleton-holder library (not served by any registry): a small working
// replacement with only the members this project calls.
package com.tallevio.kotlin.singleton_holder

/** A lazily created, thread-safe singleton whose creator takes one argument; later arguments are ignored. */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator!!(arg).also {
            instance = it
            creator = null
        }
    }
}

/** A lazily created, thread-safe singleton, read as `instance` or `getInstance()`. */
open class SingletonHolderWithoutInit<out T>(creator: () -> T) {
    private val holder = lazy(creator)

    fun getInstance(): T = holder.value

    @get:JvmName("instance")
    val instance: T get() = holder.value
}
