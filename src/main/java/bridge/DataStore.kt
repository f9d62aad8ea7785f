package bridge

import android.webkit.JavascriptInterface
import com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy
import events.EmptyParcelable
import events.ValueMap

/**
 * The page's "NativeStore": text values that the page keeps in the SDK's key/value store, where
 * the SDK reads them too (the events take transactionId, merchantOrderId, merchantUserId from it).
 */
class DataStore : ObjectFactoryInitializationStrategy {
    /**
     * One instance serves every page. It keeps no state of its own, and reads and writes go to
     * EmptyParcelable's process-wide store.
     */
    override fun isSingleton() = true

    override fun init(factory: EmptyParcelable, initData: ValueMap) {
        // Nothing to take from the init data: the values live in the factory's process-wide store.
    }

    /** Stores [value] under [key]; null removes the key. */
    @JavascriptInterface
    fun put(key: String, value: String?) = EmptyParcelable.write(value, key)

    /** The text stored under [key], or null (values that are not text stay hidden from the page). */
    @JavascriptInterface
    fun get(key: String): String? = EmptyParcelable.read(key) as? String
}
